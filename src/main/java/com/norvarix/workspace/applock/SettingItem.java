/*
 * Static helpers read and write single values in the preferences file named after the package plus
 * "_preferences", opened with mode 0, and each write commits synchronously. Instances are the rows
 * of the settings list: an icon, a title, a description, whether a divider follows, and an
 * optional AppSelection whose key and default back a toggle.
 */
package com.norvarix.workspace.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.norvarix.workspace.applock.apps.AppSelection;

public class SettingItem {

    public static SharedPreferences getPrefs(Context c) {
		return c.getSharedPreferences(c.getPackageName() + "_preferences", 0);
	}
    
	public static String getPrefString(Context c, String key, String def) {
		return getPrefs(c).getString(key, def);
	}
	
	public static void putPrefString(Context c, String key, String val) {
		SharedPreferences.Editor editor = getPrefsEditor(c);
		editor.putString(key, val);
		editor.commit();
	}
	
	public static int getPrefInt(Context c, String key,  int defVal) {
		return getPrefs(c).getInt(key, defVal);
	}
	
	public static boolean getPrefBoolean(Context c, String key,  boolean defVal) {
		return getPrefs(c).getBoolean(key, defVal);
	}
	
	public static void putPrefBoolean(Context c, String key, boolean val) {
		SharedPreferences.Editor editor = getPrefsEditor(c);
		editor.putBoolean(key, val);
		editor.commit();
	}
	
	public static SharedPreferences.Editor getPrefsEditor(Context c) {
		return getPrefs(c).edit();
	}

	/**
	 * When non-null, the row shows a toggle bound to this selection's preference key; when null,
	 * it shows an arrow instead.
	 */
	public AppSelection setting;
	Drawable icon;
	private String title;
	private String desc;
	private boolean showLine;
	
	public SettingItem() {
		
	}
	
	public SettingItem(Drawable icon, String title, String desc, boolean showLine, AppSelection setting) {
		this.icon = icon;
		this.title = title;
		this.desc = desc;
		this.showLine = showLine;
		this.setting = setting;
	}

	public final String getTitle() {
		return title;
	}

	public final String getDesc() {
		return desc;
	}

	public final boolean isShowLine() {
		return showLine;
	}
	
}
