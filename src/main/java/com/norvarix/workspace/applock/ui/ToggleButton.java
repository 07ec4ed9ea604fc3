/*
 * performClick lets CheckBox flip the state first, then stores the new value under prefKey unless
 * the row is in admin mode, and tells toggleListener in either case.
 */
package com.norvarix.workspace.applock.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.norvarix.workspace.applock.SettingItem;

/**
 * A row's switch. Only a user's click stores the new state under the preference key and tells the
 * listener; setChecked from code does neither.
 */
public class ToggleButton extends CheckBox {

	private String prefKey;
	// The uninstall-protection row: its state comes from the device admin, so clicks store nothing.
	private boolean admin;
	private ToggleListener toggleListener;

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A row's mode is whichever of setPrefKey and setAdminChecked ran last, which matters when a
	 * list row is reused.
	 */
	public void setPrefKey(String prefKey) {
		this.prefKey = prefKey;
		this.admin = false;
	}

	public void setAdminChecked(boolean checked) {
		this.admin = true;
		setChecked(checked);
	}

	public void setToggleListener(ToggleListener toggleListener) {
		this.toggleListener = toggleListener;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (prefKey != null && !admin) {
			SettingItem.putPrefBoolean(getContext(), prefKey, isChecked());
		}
		if (toggleListener != null) {
			toggleListener.onToggleChanged(this, isChecked());
		}
		return handled;
	}
}
