/*
 * Holds one installed app's label, package name, icon and two install flags; AppSelection.loadApps
 * fills it in. The two flags have setters only and are read back only through toString.
 */
package com.norvarix.workspace.applock.model;

import android.graphics.drawable.Drawable;

/**
 * 应用程序信息封装类
 */
public final class AppInfo {

	private String name;// 应用程序名称
	private String packageName;// 应用程序包名
	private Drawable icon;// 应用程序图标

	public final Drawable getIcon() {
		return icon;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String pname) {
		this.packageName = pname;
	}

	public final void setInRom(boolean inrom) {
		this.inRom = inrom;
	}

	public final void setUserApp(boolean userapp) {
		this.userApp = userapp;
	}

	@Override
	public final String toString() {
		return "AppInfo [name=" + name + ", packname=" + packageName
				+ ", inRom=" + inRom + ", userApp=" + userApp + "]";
	}

	/**
	 * True when the app is not on external storage, as set by AppSelection.
	 */
	private boolean inRom;// 标志是否安装在手机内存 true为手机内存
	/**
	 * True when the app is not a system app.
	 */
	private boolean userApp;
}
