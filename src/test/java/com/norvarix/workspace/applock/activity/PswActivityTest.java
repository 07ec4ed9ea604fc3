/*
 * Robolectric tests for PswActivity, the screen that sets up and checks the PIN or pattern. start
 * builds it with an optional request_extra. Without one, the activity follows what is stored and
 * sets a new PIN when none exists. keys taps the digit keys, draw turns a list of grid cells into
 * one touch gesture, and idle moves the main looper on by 200 ms so delayed resets after a retry
 * or an error run before the next input. openedMain is the success test: MainActivity was started
 * and this activity is finishing. ShadowLibUtils is installed so the activity's identity check
 * lets it run.
 */
package com.norvarix.workspace.applock.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvarix.workspace.applock.R;
import com.norvarix.workspace.applock.SettingItem;
import com.norvarix.workspace.applock.ShadowLibUtils;
import com.norvarix.workspace.applock.ui.PatternCell;
import com.norvarix.workspace.applock.ui.PatternChecker;
import com.norvarix.workspace.applock.ui.PatternDisplayMode;
import com.norvarix.workspace.applock.util.AppLockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLibUtils.class, instrumentedPackages = ShadowLibUtils.LIB)
public class PswActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private PswActivity start(Integer request) {
		Intent i = new Intent(ctx, PswActivity.class);
		// A null request leaves the extra unset rather than putting 0, so the activity takes its
		// path for when nothing was requested.
		if (request != null) i.putExtra("request_extra", request);
		return Robolectric.buildActivity(PswActivity.class, i).setup().get();
	}

	// digit keys; -1 is the delete key
	private static void keys(Activity a, int... digits) {
		// pinIds is indexed by digit value, so d is the digit that the key enters. For example, 1,
		// 2, -1, 3 enters 1, then 2, deletes the 2 and enters 3, giving "13".
		for (int d : digits) a.findViewById(d < 0 ? R.id.cancel : PswActivity.pinIds[d]).performClick();
	}

	private static void draw(Activity a, int... cells) {
		View v = a.findViewById(R.id.lock_pattern);
		// The padded content area is split into a 3x3 grid, and cell c lies in column c % 3 and
		// row c / 3. Cell 5 is touched at its centre, x = left + 2.5w and y = top + 1.5h.
		float w = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
		float h = (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			float x = v.getPaddingLeft() + (cells[i] % 3 + 0.5f) * w;
			float y = v.getPaddingTop() + (cells[i] / 3 + 0.5f) * h;
			// Only the first cell gets DOWN and the rest get MOVE. The extra UP at the last cell's
			// point ends the gesture so the view judges the whole pattern.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
			if (i == cells.length - 1)
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	private static List<PatternCell> cells(int... cells) {
		List<PatternCell> l = new ArrayList<>();
		// PatternCell.of takes row then column, the same layout that draw uses.
		for (int c : cells) l.add(PatternCell.of(c / 3, c % 3));
		return l;
	}

	private static void idle() {
		// Advances the clock by 200 ms and runs every task due by then. Tests call it between
		// attempts so the entry is ready for more keys.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static boolean openedMain(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// The intent is consumed, so a second call after a success returns false.
		return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())
				&& a.isFinishing();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void firstLaunchSetsPinTwiceWithRetryAndDelete() {
		PswActivity a = start(null);
		// 1, 2, delete, 3, 4, 5 leaves "1345" as the first PIN. Four digits complete an entry.
		keys(a, 1, 2, -1, 3, 4, 5);
		idle();
		// "1346" does not match the first entry, so the retry tip shows, nothing is saved and
		// nothing opens.
		keys(a, 1, 3, 4, 6);
		assertEquals(a.getString(R.string.retry_pin), text(a, R.id.pin_tips));
		assertFalse(openedMain(a));
		idle();
		keys(a, 1, 3, 4, 5);
		assertEquals("1345", SettingItem.getPrefString(ctx, "key_passwords", ""));
		// the toast tells that the PIN is saved, but never shows it
		assertFalse(ShadowToast.getTextOfLatestToast().contains("1345"));
		assertTrue(openedMain(a));
	}

	@Test
	public void storedPinWrongThenRight() {
		// A stored PIN makes start(null) check the PIN instead of setting one. "2581" is then
		// wrong.
		SettingItem.putPrefString(ctx, "key_passwords", "2580");
		PswActivity a = start(null);
		keys(a, 2, 5, 8, 1);
		assertEquals(a.getString(R.string.pin_not_right), text(a, R.id.pin_tips));
		assertFalse(openedMain(a));
		idle();
		keys(a, 2, 5, 8, 0);
		assertTrue(openedMain(a));
	}

	@Test
	public void randomKeyboardKeysEnterTheDigitsTheyShow() {
		// The key name "key_random_keyborad" is kept as the app spells it.
		SettingItem.putPrefString(ctx, "key_passwords", "2580");
		SettingItem.putPrefBoolean(ctx, "key_random_keyborad", true);
		PswActivity a = start(null);
		for (char c : "2580".toCharArray()) {
			// pinBackgrounds is indexed by digit, so a key's background resource tells which digit
			// it shows. Clicking the key with digit c's background must enter c even after the
			// keys are shuffled.
			int bg = PswActivity.pinBackgrounds[c - '0'];
			for (int id : PswActivity.pinIds) {
				View key = a.findViewById(id);
				if (shadowOf(key.getBackground()).getCreatedFromResId() == bg) key.performClick();
			}
		}
		assertTrue(openedMain(a));
	}

	@Test
	public void newPatternTooShortThenMismatchThenConfirmed() {
		SettingItem.putPrefString(ctx, "key_passwords", "1234");
		// Request 4 sets a new pattern even though a PIN is stored. Two cells are below the
		// minimum of 4.
		PswActivity a = start(4);
		draw(a, 0, 1);
		assertEquals(a.getString(R.string.pattern_too_short, 4), text(a, R.id.pattern_text));
		draw(a, 0, 1, 2, 5);
		a.findViewById(R.id.confirm_btn).performClick();
		// The confirmation differs from the first pattern only in its last cell (4 instead of 5),
		// and that is enough to be refused.
		draw(a, 0, 1, 2, 4);
		assertEquals(a.getString(R.string.pattern_confirm_wrong), text(a, R.id.pattern_text));
		draw(a, 0, 1, 2, 5);
		a.findViewById(R.id.confirm_btn).performClick();
		// Saving the pattern also empties key_passwords, so the PIN no longer applies. The default
		// "x" proves the key was written as "", not removed.
		assertFalse(SettingItem.getPrefString(ctx, "key_lock_pattern", "").isEmpty());
		assertEquals("", SettingItem.getPrefString(ctx, "key_passwords", "x"));
		assertTrue(PatternChecker.isPatternCorrect(cells(0, 1, 2, 5)));
		assertTrue(openedMain(a));
	}

	@Test
	public void storedPatternWrongThenRight() throws Exception {
		// saveLockPattern stores the cells, and a non-empty key_lock_pattern makes the pattern the
		// active lock type.
		new PatternChecker(ctx).saveLockPattern(cells(0, 3, 6, 7));
		SettingItem.putPrefString(ctx, "key_lock_pattern", "pattern");
		PswActivity a = start(null);
		draw(a, 0, 1, 2, 5);
		// displayMode is private, so it is read by reflection to check that the view shows the
		// wrong-pattern state.
		Field mode = a.lockPatternView.getClass().getDeclaredField("displayMode");
		mode.setAccessible(true);
		assertEquals(PatternDisplayMode.Wrong, mode.get(a.lockPatternView));
		assertEquals(a.getString(R.string.pattern_incorrect), text(a, R.id.pattern_text));
		assertFalse(openedMain(a));
		draw(a, 0, 3, 6, 7);
		assertTrue(openedMain(a));
	}

	@Test
	public void passwordTypeAndShuffleDigits() {
		// The type is 0 with nothing stored and 2 with only a pattern. It becomes 1 once a PIN is
		// also stored, so a PIN takes precedence when both exist.
		assertEquals(0, AppLockSettings.getPasswordType(ctx));
		SettingItem.putPrefString(ctx, "key_lock_pattern", "pattern");
		assertEquals(2, AppLockSettings.getPasswordType(ctx));
		SettingItem.putPrefString(ctx, "key_passwords", "1234");
		assertEquals(1, AppLockSettings.getPasswordType(ctx));
		// The order is random, so the check runs 20 times. Sorting shows each result is a
		// permutation of 0 to 9 with no duplicates or gaps.
		for (int n = 0; n < 20; n++) {
			Integer[] d = AppLockSettings.shuffleDigits(10);
			Arrays.sort(d);
			assertArrayEquals(new Integer[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, d);
		}
	}
}
