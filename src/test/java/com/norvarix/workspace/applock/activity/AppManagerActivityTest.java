/*
 * Runs AppManagerActivity in Robolectric against four fake installed packages and reads its list
 * through the adapter. The tests check three things: other apps are listed with the locked ones
 * first and each group ordered by label regardless of case; a row's switch writes the lock through
 * LockedAppDao and sends its change broadcast; and Back opens MainActivity.
 */
package com.norvarix.workspace.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarix.workspace.applock.R;
import com.norvarix.workspace.applock.data.dao.LockedAppDao;
import com.norvarix.workspace.applock.ui.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void installApps() {
		// The labels mix upper and lower case, so the ordering test shows that case is ignored.
		install("com.example.zip", "zip");
		install("com.example.mail", "Mail");
		install("com.example.browser", "browser");
		install("com.example.camera", "Camera");
	}

	private void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * The adapter is set only after the list has loaded, so this polls up to 100 times, 50 ms
	 * apart (about five seconds), running pending main-looper work each time, then checks that the
	 * loading message is hidden.
	 */
	private ListView open() throws InterruptedException {
		AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
		for (int i = 0; i < 100 && activity.listView.getAdapter() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_msg).getVisibility());
		return activity.listView;
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row on each call.
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) row(list, i).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void listsOtherAppsLockedFirstEachGroupByName() throws Exception {
		// Both DAO instances open the same database file, so both locks land in one table.
		new LockedAppDao(app).lock("com.example.zip");
		new LockedAppDao(app).lock("com.example.camera");
		List<String> titles = titles(open());
		// Locked Camera and zip come first, then browser and Mail, each pair in label order
		// ignoring case. Only the first four titles are checked, and the test app's own label must
		// not appear at all.
		assertEquals(Arrays.asList("Camera", "zip", "browser", "Mail"), titles.subList(0, 4));
		assertFalse(titles.contains(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString()));
	}

	@Test
	public void switchLocksAndUnlocksApp() throws Exception {
		ListView list = open();
		int mail = titles(list).indexOf("Mail");
		ToggleButton toggle = (ToggleButton) row(list, mail).findViewById(R.id.check_box);
		assertFalse(toggle.isChecked());
		toggle.performClick();
		assertTrue(new LockedAppDao(app).getLockedApps().contains("com.example.mail"));
		// The first recorded broadcast is the one that lock sent.
		assertEquals("com.norvarix.wan.action.applock.change",
				shadowOf(app).getBroadcastIntents().get(0).getAction());

		// Reopening reloads from the database: Mail, now locked, moves to the top and its switch
		// shows as checked.
		list = open();
		assertEquals("Mail", titles(list).get(0));
		toggle = (ToggleButton) row(list, 0).findViewById(R.id.check_box);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertFalse(new LockedAppDao(app).getLockedApps().contains("com.example.mail"));
	}

	@Test
	public void backOpensSettings() throws Exception {
		AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
		activity.findViewById(R.id.back).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
