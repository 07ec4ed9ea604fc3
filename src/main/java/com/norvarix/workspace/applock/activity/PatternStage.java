/*
 * Each stage bundles the header text, the modes of the left and right buttons, and whether the
 * grid takes input, so a screen can set all of them from one value.
 */
package com.norvarix.workspace.applock.activity;

import com.norvarix.workspace.applock.R;

/**
 * The steps of choosing a new pattern: draw, Continue, draw again, Confirm.
 */
enum PatternStage {

	Introduction(R.string.pattern_intro, LeftButtonMode.Cancel, RightButtonMode.ContinueDisabled, true),
	// The header takes the minimum number of cells through a %d.
	ChoiceTooShort(R.string.pattern_too_short, LeftButtonMode.Retry, RightButtonMode.ContinueDisabled, true),
	/**
	 * After a valid first pattern and after a matching confirm, the grid stops taking input and
	 * only the buttons act.
	 */
	FirstChoiceValid(R.string.pattern_entered, LeftButtonMode.Retry, RightButtonMode.Continue, false),
	NeedToConfirm(R.string.pattern_need_to_confirm, LeftButtonMode.Cancel, RightButtonMode.ConfirmDisabled, true),
	ConfirmWrong(R.string.pattern_confirm_wrong, LeftButtonMode.Cancel, RightButtonMode.ConfirmDisabled, true),
	ChoiceConfirmed(R.string.pattern_confirmed, LeftButtonMode.Cancel, RightButtonMode.Confirm, false);

	PatternStage(int headerMessage, LeftButtonMode leftMode, RightButtonMode rightMode, boolean patternEnabled) {
		this.headerMessage = headerMessage;
		this.leftMode = leftMode;
		this.rightMode = rightMode;
		this.patternEnabled = patternEnabled;
	}

	/**
	 * A string resource id for the header.
	 */
	final int headerMessage;
	final LeftButtonMode leftMode;
	final RightButtonMode rightMode;
	final boolean patternEnabled;
}
