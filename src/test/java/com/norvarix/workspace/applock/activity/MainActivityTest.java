/*
 * Robolectric tests that drive MainActivity's settings list the way a user would and check what
 * follows: stored preferences, stopped or started services, launched intents, dialogs and
 * broadcasts. Each test first calls start, which sets the SIM operator before the activity is
 * built, because the operator decides whether an "Applock Pro" row comes first and whether back
 * asks to rate. Rows are found by their visible title. So titles, row, click and toggle read the
 * adapter afresh each time, and row leaves its position in pos for the click that follows.
 */
package com.norvarix.workspace.applock.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.norvarix.workspace.applock.DeviceAdminPolicy;
import com.norvarix.workspace.applock.R;
import com.norvarix.workspace.applock.SettingItem;
import com.norvarix.workspace.applock.service.AppLockService;
import com.norvarix.workspace.applock.util.AppLockSettings;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The application context that the activity also uses, so preferences written or read through
	 * it are the same ones the activity sees.
	 */
	Context app = RuntimeEnvironment.getApplication();
	MainActivity a;
	ListView lv;
	int pos;

	/**
	 * sim has to run before the activity is built, because the operator is read during setup: ""
	 * gives no pro row, while "310260" puts "Applock Pro" at position 0.
	 */
	void start(String op) {
		sim(op);
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		lv = a.findViewById(R.id.list);
	}

	void sim(String op) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(op);
	}

	/**
	 * Each position gets a freshly inflated view, and rows whose bg view is not visible are
	 * recorded as "-". That keeps one entry per adapter position, so indexOf on the list is also a
	 * ListView position.
	 */
	List<String> titles() {
		List<String> t = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			t.add(v.findViewById(R.id.bg).getVisibility() == View.VISIBLE
					? ((TextView) v.findViewById(R.id.title)).getText().toString() : "-");
		}
		return t;
	}

	/**
	 * An unknown title leaves pos at -1, so a misspelt title shows up here and not as a click on
	 * some other row.
	 */
	View row(String title) {
		pos = titles().indexOf(title);
		return lv.getAdapter().getView(pos, null, lv);
	}

	/**
	 * The same pos is passed as both position and id, matching what the adapter's rows report.
	 */
	void click(String title) {
		lv.performItemClick(row(title), pos, pos);
	}

	/**
	 * Switch rows are changed through their check_box, not by clicking the row, and that is what
	 * writes their preference key.
	 */
	void toggle(String title) {
		row(title).findViewById(R.id.check_box).performClick();
	}

	/**
	 * Takes the next queued intent off the shadow's list, so each call returns a later start, and
	 * null once none is left.
	 */
	Intent next() {
		return shadowOf(a).getNextStartedActivity();
	}

	AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void rowsShowAndSwitchStoresKey() {
		start("");
		// With an empty operator there is no pro row. The two "-" entries are the non-title rows
		// between the groups.
		assertEquals("[App lock, Lock app, Delay lock, -, Vibration, Lock type, Random keyboard,"
				+ " Hide pattern path, Wallpaper, Uninstall protection, -, Share, More apps]", titles().toString());
		toggle("Vibration");
		// The default true passed here makes the assertion prove that the toggle wrote false, not
		// that the key was simply missing.
		assertFalse(SettingItem.getPrefBoolean(app, "key_vibrate", true));
		assertFalse(((android.widget.CheckBox) row("Vibration").findViewById(R.id.check_box)).isChecked());
	}

	@Test
	public void appLockSwitchStopsAndStartsService() {
		start("");
		// App lock starts out enabled, so the first toggle stops AppLockService and the second
		// starts it again.
		toggle("App lock");
		assertEquals(AppLockService.class.getName(),
				shadowOf(a.getApplication()).getNextStoppedService().getComponent().getClassName());
		toggle("App lock");
		assertEquals(AppLockService.class.getName(),
				shadowOf(a.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void lockTypeDialogStartsPswActivity() {
		start("");
		// Item 0 of the lock type dialog asks PswActivity for mode 1 and item 1 for mode 4. The
		// dialog is opened anew on each pass because choosing an item closes it.
		int[] modes = {1, 4};
		for (int i = 0; i < 2; i++) {
			click("Lock type");
			assertTrue(dialog().isShowing());
			shadowOf(dialog()).clickOnItem(i);
			Intent in = next();
			assertEquals(PswActivity.class.getName(), in.getComponent().getClassName());
			assertEquals(modes[i], in.getIntExtra("request_extra", 0));
		}
	}

	@Test
	public void delayLockStoresChoiceAndBroadcasts() {
		start("");
		click("Delay lock");
		shadowOf(dialog()).clickOnItem(2);
		// The stored value is the choice index, not a time. AppLockServiceTest shows that index 2
		// means 60000 ms.
		assertEquals(2, SettingItem.getPrefInt(app, "key_delay_lock", 0));
		List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
		assertEquals("com.norvarix.wan.action.delay_time.change", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void lockAppAndWallpaperOpenActivities() {
		start("");
		click("Lock app");
		assertEquals(AppManagerActivity.class.getName(), next().getComponent().getClassName());
		click("Wallpaper");
		assertEquals(WallpaperActivity.class.getName(), next().getComponent().getClassName());
		// a summary row drawn into a recycled title row opens nothing
		int summary = titles().indexOf("-");
		// The Lock app row's view is passed as convertView for the summary position, so the click
		// must be judged by position and not by what the reused view showed before.
		lv.performItemClick(lv.getAdapter().getView(summary, row("Lock app"), lv), summary, summary);
		assertNull(next());
	}

	@Test
	public void uninstallProtectionAsksForDeviceAdmin() {
		start("");
		toggle("Uninstall protection");
		Intent in = next();
		assertEquals("android.app.action.ADD_DEVICE_ADMIN", in.getAction());
		assertEquals(new ComponentName(app, DeviceAdminPolicy.class),
				in.getParcelableExtra("android.app.extra.DEVICE_ADMIN"));
	}

	@Test
	public void shareAndMoreAppsStartIntents() {
		start("");
		click("Share");
		Intent in = next();
		assertEquals(Intent.ACTION_SEND, in.getAction());
		// The shared text ends with a store id built from this app's own package name.
		assertTrue(in.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
		click("More apps");
		in = next();
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertTrue(in.getDataString().startsWith("market://"));
	}

	@Test
	public void backWithoutProRowClosesAtOnce() {
		start("");
		// Without the pro row no rate dialog is involved, so back finishes the activity straight
		// away.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void proRowOpensStoreAndBackAsksToRate() {
		start("310260");
		assertEquals("Applock Pro", titles().get(0));
		click("Applock Pro");
		assertEquals("market://details?id=com.norvarix.workspace.applock.pro", next().getDataString());
		a.onBackPressed();
		assertFalse(a.isFinishing());
		// The negative button finishes the activity without setting key_rated. The looper idle
		// lets the posted finish take effect before it is checked.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertFalse(SettingItem.getPrefBoolean(app, "key_rated", false));

		// The second start keeps the preferences from the first, and key_rated is still false, so
		// back shows the rate dialog again.
		start("310260");
		a.onBackPressed();
		// The positive button stores key_rated as true and opens the store page for this app's
		// package, not the pro package.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SettingItem.getPrefBoolean(app, "key_rated", false));
		assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
	}

	@Test
	public void checkOtherBeanRules() {
		// Neither an empty operator nor "46001" counts, and a false result writes no
		// key_other_bean at all.
		for (String op : new String[] {"", "46001"}) {
			sim(op);
			assertFalse(AppLockSettings.checkOtherBean(app));
			assertFalse(SettingItem.getPrefs(app).contains("key_other_bean"));
		}
		sim("310260");
		assertTrue(AppLockSettings.checkOtherBean(app));
		assertTrue(SettingItem.getPrefBoolean(app, "key_other_bean", false));
		// This runs after true has already been stored, so it cannot tell whether "46000" alone
		// would count.
		sim("46000");
		assertTrue(AppLockSettings.checkOtherBean(app));
	}
}
