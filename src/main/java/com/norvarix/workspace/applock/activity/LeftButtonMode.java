package com.norvarix.workspace.applock.activity;

import com.norvarix.workspace.applock.R;

/**
 * The states of the left button.
 */
enum LeftButtonMode {
	
	//取消
	Cancel(R.string.pattern_cancel_text, true),
	//取消
	CancelDisabled(R.string.pattern_cancel_text, false),
	//重试
	Retry(R.string.pattern_retry_text, true),
	//重试
	RetryDisabled(R.string.pattern_retry_text, false),
	//不显示
	Gone(-1, false);

	/**
	 * @param text The displayed text for this mode.
	 * @param enabled Whether the button should be enabled.
	 */
	LeftButtonMode(int text, boolean enabled) {
		// text is a string resource id. Gone carries -1 because it has no label, and -1 is not a
		// valid resource id.
		this.text = text;
		this.enabled = enabled;
	}

	final int text;
	final boolean enabled;
}
