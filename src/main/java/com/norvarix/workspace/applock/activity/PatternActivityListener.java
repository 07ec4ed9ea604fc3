/*
 * Reacts to pattern-entry events from PswActivity's lock pattern view, reading and writing the
 * activity's fields directly. When requestMode is not 4, a finished pattern is checked with
 * PatternChecker and either opens MainActivity or shows an error and schedules a clear. In mode 4
 * it drives the two-step set-up flow: it stores the first valid pattern, then compares the second
 * against it, moving the activity on through setStage.
 */
package com.norvarix.workspace.applock.activity;

import com.norvarix.workspace.applock.R;
import com.norvarix.workspace.applock.ui.PatternCell;
import com.norvarix.workspace.applock.ui.PatternChecker;
import com.norvarix.workspace.applock.ui.PatternDisplayMode;
import com.norvarix.workspace.applock.ui.PatternListener;
import com.norvarix.workspace.applock.util.AppLockSettings;

import java.util.ArrayList;
import java.util.List;

final class PatternActivityListener implements PatternListener
{
		
	private PswActivity activity;
	
	PatternActivityListener(PswActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onPatternStart() {
		// Cancels any pending clear from an earlier wrong attempt so it cannot wipe the new
		// stroke; both buttons stay disabled until a pattern is finished.
		activity.lockPatternView.removeCallbacks(activity.clearPatternRunnable);
		activity.patternText.setText(R.string.pattern_recoding_inprogress);
		activity.retryButton.setEnabled(false);
		activity.confirmButton.setEnabled(false);
	}

	@Override
	public final void onPatternCleared() {
		activity.lockPatternView.removeCallbacks(activity.clearPatternRunnable);
	}

	@Override
	public final void onPatternDetected(List<PatternCell> pattern) {

		// A null pattern is ignored, leaving stage and text as they were.
		if (pattern == null)
			return;

		// 登陆模式
		if (activity.requestMode != 4) {		
			if (PatternChecker.isPatternCorrect(pattern)) {
				AppLockSettings.openActivity(activity, MainActivity.class, true);
			} else {
				// Fewer than four cells, for example a 3-cell pattern, gets the too-short message.
				// Either message is followed by the Wrong display and a delayed clear.
				if (pattern.size() < 4) {
					activity.patternText.setText(R.string.pattern_incorrect_too_short);
				} else {
					activity.patternText.setText(R.string.pattern_incorrect);
				}
				activity.lockPatternView.setDisplayMode(PatternDisplayMode.Wrong);
				activity.scheduleClearPattern();
			}
			return;
		} else {
			if((activity.stage == PatternStage.NeedToConfirm)||(activity.stage == PatternStage.ConfirmWrong)) {
				// The confirm stages need the first pattern saved by the FirstChoiceValid branch
				// below, so reaching them without it means the stages ran out of order.
				if (activity.savedPattern == null) {
					throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
				}
				// List.equals compares cell by cell in order, so the same cells drawn in another
				// order count as a mismatch.
				if (activity.savedPattern.equals(pattern)) {
					activity.setStage(PatternStage.ChoiceConfirmed);
				} else {
					// NeedToConfirm -> ConfirmWrong
					activity.setStage(PatternStage.ConfirmWrong);
				}
			} else if (activity.stage == PatternStage.Introduction
					|| activity.stage == PatternStage.ChoiceTooShort) {
				if (pattern.size() < 4) {
					// Introduction -> ChoiceTooShort
					activity.setStage(PatternStage.ChoiceTooShort);
				} else {
					// Copies into a new list, so the saved choice is not the same list object the
					// view passed in.
					activity.savedPattern = new ArrayList<>(pattern);
					activity.setStage(PatternStage.FirstChoiceValid);
				}
			} else {
				// Any other stage, such as FirstChoiceValid or ChoiceConfirmed, is not expected to
				// accept drawing and fails loudly.
				throw new IllegalStateException("Unexpected stage " + activity.stage + " when "
						+ "entering the pattern.");
			}
		}
	}
	}
