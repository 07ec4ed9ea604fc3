/*
 * Holds a preference key with its default value, and separately builds the list of apps offered
 * for locking. loadApps walks the installed packages, skips this app's own package and wraps each
 * of the rest in an AppInfo. It puts the locked apps first and the unlocked apps after them, each
 * group sorted by name without regard to case.
 */
package com.norvarix.workspace.applock.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.norvarix.workspace.applock.model.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pairs a setting's preference key with the value it has before one is stored.
 */
public class AppSelection {
	public String prefKey;
	public boolean defaultValue;

	public AppSelection(String prefKey, boolean defaultValue) {
		this.prefKey = prefKey;
		this.defaultValue = defaultValue;
	}

	/**
	 * 获取已安装的应用列表,已加锁的应用排在前面
	 */
	public static List loadApps(Context ctx, List<String> lockedList) {
		PackageManager pm = ctx.getPackageManager();
		List<PackageInfo> pinfos = pm.getInstalledPackages(0);

		List<AppInfo> apps = new ArrayList<AppInfo>();
		List<AppInfo> lockeds = new ArrayList<AppInfo>();
		List<AppInfo> unlockeds = new ArrayList<AppInfo>();
		String selfPackName = ctx.getPackageName();

		for (PackageInfo pinfo : pinfos) {
			// This app's own package never appears in the list.
			if (selfPackName.equals(pinfo.packageName)) {
				continue;
			}

			AppInfo ainfo = new AppInfo();
			String pkgname = pinfo.packageName;
			Drawable icon = pinfo.applicationInfo.loadIcon(pm);
			String name = pinfo.applicationInfo.loadLabel(pm).toString();
			int fgs = pinfo.applicationInfo.flags;
			// A clear FLAG_SYSTEM bit marks a user-installed app.
			if ((fgs & ApplicationInfo.FLAG_SYSTEM) == 0) {// 非系统程序
				ainfo.setUserApp(true);
			} else {
				ainfo.setUserApp(false);
			}
			// A clear FLAG_EXTERNAL_STORAGE bit means the app is in internal storage.
			if ((fgs & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {// 安装在手机内存
				ainfo.setInRom(true);
			} else {
				ainfo.setInRom(false);// 安装在sdcard
			}

			ainfo.setPackageName(pkgname);
			ainfo.setIcon(icon);
			ainfo.setName(name);

			// Matching is exact on the package name, with a linear scan of lockedList for each
			// package.
			if (lockedList.contains(pkgname)) {
				lockeds.add(ainfo);
			} else {
				unlockeds.add(ainfo);
			}

		}

		// An empty locked group is simply skipped; the unlocked group is sorted even when empty.
		if (lockeds.size() > 0) {
			Collections.sort(lockeds, new SelectedAppComparator());
			apps.addAll(lockeds);
		}

		Collections.sort(unlockeds, new AppNameComparator());
		apps.addAll(unlockeds);
		return apps;
	}
}
