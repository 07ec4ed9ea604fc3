package com.norvarix.workspace.applock.apps;

import java.util.Comparator;

import com.norvarix.workspace.applock.model.AppInfo;

/**
 * Orders locked apps by lower-cased name. A null name throws.
 */
final class SelectedAppComparator implements Comparator {

	@Override
	public final int compare(Object src, Object target) {
		AppInfo src1 = (AppInfo) src;
		AppInfo target1 = (AppInfo) target;
		return src1.getName().toLowerCase()
				.compareTo(target1.getName().toLowerCase());
	}
}
