/*
 * Orders apps by display name, ignoring letter case, so uppercase names do not sort ahead of
 * lowercase ones.
 */
package com.norvarix.workspace.applock.apps;

import java.util.Comparator;

import com.norvarix.workspace.applock.model.AppInfo;

/**
 * 应用程序的名称排序
 */
final class AppNameComparator implements Comparator<AppInfo> {

	@Override
	public final int compare(AppInfo lhs, AppInfo rhs) {
		return lhs.getName().toLowerCase()
				.compareTo(rhs.getName().toLowerCase());
	}

}
