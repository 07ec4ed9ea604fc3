/*
 * Sorts locked apps by display name without regard to case, the same ordering used for unlocked
 * apps.
 */
package com.norvarix.workspace.applock.apps;

import java.util.Comparator;

import com.norvarix.workspace.applock.model.AppInfo;

final class SelectedAppComparator implements Comparator<AppInfo> {

	@Override
	public final int compare(AppInfo src, AppInfo target) {
		return src.getName().toLowerCase()
				.compareTo(target.getName().toLowerCase());
	}
}
