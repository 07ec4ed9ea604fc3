/*
 * ToggleButton calls this after each click, passing the new checked state.
 */
package com.norvarix.workspace.applock.ui;

public interface ToggleListener {

	void onToggleChanged(ToggleButton toggleButton, boolean isChecked);
}
