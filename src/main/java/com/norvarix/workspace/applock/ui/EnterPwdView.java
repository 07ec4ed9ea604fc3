/*
 * Builds the lock window's content from the saved settings: password type 1 inflates the PIN
 * keypad, any other value the pattern grid, and both take the chosen background. PIN key clicks
 * collect digits in enteredPin, which is checked once as many digits as there are indicators have
 * been typed; a finished pattern goes to PatternChecker. A match hands packageName to the service
 * that is this view's context and hides its lock window, so setPackageName must be called before
 * input arrives.
 */
package com.norvarix.workspace.applock.ui;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarix.workspace.applock.R;
import com.norvarix.workspace.applock.SettingItem;
import com.norvarix.workspace.applock.activity.PswActivity;
import com.norvarix.workspace.applock.activity.WallpaperActivity;
import com.norvarix.workspace.applock.service.AppLockService;
import com.norvarix.workspace.applock.util.AppLockSettings;

import java.util.List;

/**
 * The lock window's content: the PIN keypad or the pattern grid, whichever lock is set. A right PIN
 * or pattern unlocks the package for the AppLockService that inflated this view.
 */
public class EnterPwdView extends FrameLayout implements View.OnClickListener, PatternListener {

	/**
	 * Read once at construction; it drives both the 30 ms key buzz and the grid's haptic feedback.
	 */
	private final boolean vibrate;
	private String packageName;
	/**
	 * Null for the fixed layout, where key i enters digit i; otherwise a shuffled order from
	 * AppLockSettings.shuffleDigits(10).
	 */
	private Integer[] keypadDigits;
	private final StringBuilder enteredPin = new StringBuilder();
	private TextView pinTips;
	private LockPatternView lockPatternView;

	public EnterPwdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		boolean pin = AppLockSettings.getPasswordType(context) == 1;
		inflate(context, pin ? R.layout.pwd : R.layout.pattern_layout, this);
		// The stored background index picks an entry of WallpaperActivity.wallpapers, and is 0
		// when none is stored.
		findViewById(R.id.bg).setBackgroundResource(
				WallpaperActivity.wallpapers[SettingItem.getPrefInt(context, "key_background", 0)]);
		vibrate = SettingItem.getPrefBoolean(context, "key_vibrate", true);
		if (pin) {
			keypadDigits = SettingItem.getPrefBoolean(context, "key_random_keyborad", false)
					? AppLockSettings.shuffleDigits(10) : null;
			for (int i = 0; i < PswActivity.pinIds.length; i++) {
				View key = findViewById(PswActivity.pinIds[i]);
				key.setBackgroundResource(PswActivity.pinBackgrounds[digitOf(i)]);
				key.setOnClickListener(this);
			}
			findViewById(R.id.cancel).setOnClickListener(this);
			pinTips = (TextView) findViewById(R.id.pin_tips);
			showEnteredCount();
		} else {
			// The object is built only for its side effect: the constructor sets the static
			// pattern file that isPatternCorrect reads.
			new PatternChecker(context);
			lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
			lockPatternView.setOnPatternListener(this);
			lockPatternView.setFeedbackEnabled(vibrate);
			lockPatternView.setPathHidden(SettingItem.getPrefBoolean(context, "key_hide_draw_path", false));
			// Retry and Confirm are for choosing a pattern; unlocking needs neither.
			findViewById(R.id.retry_btn).setVisibility(View.GONE);
			findViewById(R.id.confirm_btn).setVisibility(View.GONE);
		}
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	// The digit that key i enters: the one its background shows.
	private int digitOf(int key) {
		// For example, if keypadDigits[0] is 7, key 0 wears pinBackgrounds[7] and appends 7.
		return keypadDigits == null ? key : keypadDigits[key].intValue();
	}

	private void showEnteredCount() {
		for (int i = 0; i < PswActivity.pinIndicatorIds.length; i++) {
			((ImageView) findViewById(PswActivity.pinIndicatorIds[i])).setImageResource(
					i < enteredPin.length() ? R.drawable.pin_btn_press : R.drawable.pin_btn_normal);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			// Cancel removes the last digit and does nothing when the entry is empty.
			if (enteredPin.length() > 0) {
				enteredPin.deleteCharAt(enteredPin.length() - 1);
			}
		} else {
			if (vibrate) {
				((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
			}
			for (int i = 0; i < PswActivity.pinIds.length; i++) {
				if (PswActivity.pinIds[i] == v.getId()) {
					enteredPin.append(digitOf(i));
				}
			}
			// With four indicators, for example, the fourth digit triggers the check; right or
			// wrong, the entry is then emptied so the next try starts fresh.
			if (enteredPin.length() == PswActivity.pinIndicatorIds.length) {
				if (enteredPin.toString().equals(SettingItem.getPrefString(getContext(), "key_passwords", ""))) {
					unlock();
				} else {
					pinTips.setText(R.string.pin_not_right);
				}
				enteredPin.setLength(0);
			}
		}
		showEnteredCount();
	}

	private void unlock() {
		// Throws ClassCastException unless the view was inflated with an AppLockService as its
		// context.
		AppLockService service = (AppLockService) getContext();
		service.setCurrentPackage(packageName);
		service.getLockManager().hide();
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternDetected(List<PatternCell> pattern) {
		if (PatternChecker.isPatternCorrect(pattern)) {
			unlock();
		} else {
			TextView patternText = (TextView) findViewById(R.id.pattern_text);
			patternText.setText(R.string.pattern_incorrect);
			patternText.setVisibility(View.VISIBLE);
			lockPatternView.setDisplayMode(PatternDisplayMode.Wrong);
			// The wrong pattern stays red for two seconds; clearPattern then empties the grid and
			// turns it back to the Correct look.
			lockPatternView.postDelayed(lockPatternView::clearPattern, 2000L);
		}
	}
}
