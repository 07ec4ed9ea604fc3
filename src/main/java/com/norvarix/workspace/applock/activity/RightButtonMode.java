package com.norvarix.workspace.applock.activity;

import com.norvarix.workspace.applock.R;

/**
 * The states of the right button.
 */
enum RightButtonMode {
	
	//继续
	Continue(R.string.pattern_continue_text, true),
	//继续
	ContinueDisabled(R.string.pattern_continue_text, false),
	//确认
	Confirm(R.string.pattern_confirm, true),
	//确认
	ConfirmDisabled(R.string.pattern_confirm, false),
	//确定
	Ok(android.R.string.ok, true);

	/**
	 * @param text The displayed text for this mode.
	 * @param enabled Whether the button should be enabled.
	 */
	RightButtonMode(int text, boolean enabled) {
		// Each disabled variant keeps the label of its enabled twin. Ok uses the platform's own
		// string.
		this.text = text;
		this.enabled = enabled;
	}

	final int text;
	final boolean enabled;
}
