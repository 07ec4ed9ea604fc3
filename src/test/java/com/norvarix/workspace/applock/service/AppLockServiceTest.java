/*
 * Tests AppLockService's watch loop from end to end. start stores a delay choice, locks packages,
 * installs APP as the foreground process, and creates the service on a base context whose outer
 * context is the service. The watch thread runs on its own, so the tests poll. shownAfter waits
 * for the lock window, await waits for service fields, and quiet holds s.monitor so the thread
 * cannot show the window again while an unlock runs. stop destroys the service after each test so
 * that its thread and receivers do not reach into the next test.
 */
package com.norvarix.workspace.applock.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.*;
import android.content.pm.*;
import android.os.*;
import android.view.*;
import android.widget.ImageView;
import android.widget.TextView;
import com.norvarix.workspace.applock.*;
import com.norvarix.workspace.applock.activity.PswActivity;
import com.norvarix.workspace.applock.data.dao.LockedAppDao;
import com.norvarix.workspace.applock.ui.*;
import com.norvarix.workspace.applock.util.AppLockSettings;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLibUtils.class, instrumentedPackages = ShadowLibUtils.LIB)
public class AppLockServiceTest {
	/**
	 * APP is installed and can be locked. OTHER is only ever made the foreground process to move
	 * APP off the top.
	 */
	static final String APP = "com.example.locked", OTHER = "com.example.other";
	final Context ctx = RuntimeEnvironment.getApplication();
	AppLockService s;

	@After
	public void stop() {
		if (s != null) s.onDestroy();
	}

	void start(int delay, String... locked) {
		// The delay choice, the locked packages and the foreground process are all set before
		// onCreate, so the service starts from them.
		SettingItem.getPrefsEditor(ctx).putInt("key_delay_lock", delay).commit();
		for (String p : locked) new LockedAppDao(ctx).lock(p);
		PackageInfo pi = new PackageInfo();
		pi.packageName = APP;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = APP;
		shadowOf(ctx.getPackageManager()).installPackage(pi);
		top(APP);
		// As on a device, the service's own base context has it as outer context, so that the
		// lock window's views get it from getContext() (Robolectric shares the app's otherwise).
		AppLockService svc = Robolectric.buildService(AppLockService.class).get();
		Context base = ctx.createConfigurationContext(ctx.getResources().getConfiguration());
		ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ClassParameter.from(Context.class, svc));
		// onCreate is called by hand only after mBase is replaced, so everything it creates sees
		// this base context.
		ReflectionHelpers.setField(ContextWrapper.class, svc, "mBase", base);
		s = svc;
		s.onCreate();
	}

	void top(String p) {
		// Replaces the whole process list with a single foreground process p, which
		// getTopPackageName then reports as the top package.
		shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(List.of(process(p, RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
	}

	static RunningAppProcessInfo process(String p, int importance) {
		RunningAppProcessInfo info = new RunningAppProcessInfo(p, 1, new String[] {p});
		info.importance = importance;
		return info;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Polls up to n*50ms until the window's state is want; returns the final state.
	boolean shownAfter(boolean want, int n) throws Exception {
		// Stops as soon as the state matches and returns the state either way. So
		// assertFalse(shownAfter(true, 20)) waits about 1 s to show that the window stayed hidden.
		for (int i = 0; i < n && s.lockManager.isShown() != want; i++) {
			Thread.sleep(50);
			idle();
		}
		return s.lockManager.isShown();
	}

	void await(java.util.function.BooleanSupplier c) throws Exception {
		// Sleeps without idling the looper, for fields that the watch thread itself changes. It
		// gives up after 60 × 50 ms = 3 s.
		for (int i = 0; i < 60 && !c.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(c.getAsBoolean());
	}

	// The EnterPwdView in the lock window.
	View lockView() {
		List<View> v = ((ShadowWindowManagerImpl) Shadow.extract(s.getSystemService(Context.WINDOW_SERVICE))).getViews();
		// The last view added to the window manager is the lock window's root, and its first child
		// is the lock view.
		return ((ViewGroup) v.get(v.size() - 1)).getChildAt(0);
	}

	// Holds the watch thread at its monitor so that no lock task is posted while r unlocks.
	void quiet(Runnable r) throws Exception {
		// With the monitor held, the sleep and idle let work already posted finish. Then r runs
		// and the second idle handles what r posted, all before the watch thread can check again.
		synchronized (s.monitor) {
			Thread.sleep(100);
			idle();
			r.run();
			idle();
		}
	}

	void pin(View w, String digits) {
		// The lock window uses the same digit key ids as PswActivity, indexed by digit.
		for (char d : digits.toCharArray()) w.findViewById(PswActivity.pinIds[d - '0']).performClick();
	}

	@Test
	public void startsForegroundAndReloadsOnBroadcasts() {
		start(0);
		assertNotNull(shadowOf(s).getLastForegroundNotification());
		// Changing the stored delay does nothing until the broadcast arrives. Choice 2 then
		// becomes 60000 ms, and the broadcast also clears every unlockedUntil entry.
		SettingItem.getPrefsEditor(ctx).putInt("key_delay_lock", 2).commit();
		s.unlockedUntil.put(APP, 1L);
		ctx.sendBroadcast(new Intent("com.norvarix.wan.action.delay_time.change"));
		idle();
		assertEquals(60000, s.delayLockTime);
		assertTrue(s.unlockedUntil.isEmpty());
		// The new lock reaches lockedApps after the looper idles, with no broadcast sent by the
		// test.
		new LockedAppDao(ctx).lock(APP);
		idle();
		assertEquals(List.of(APP), s.lockedApps);
	}

	@Test
	public void pinUnlocksWhileOnTopAndBackGoesHome() throws Exception {
		SettingItem.putPrefString(ctx, "key_passwords", "1234");
		start(0, APP);
		assertTrue(shownAfter(true, 60));
		View w = lockView();
		ImageView icon = w.findViewById(R.id.iv_icon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertNotNull(icon.getDrawable());
		// A wrong PIN leaves the window shown.
		pin(w, "0000");
		assertTrue(s.lockManager.isShown());
		quiet(() -> pin(w, "1234"));
		// After the correct PIN the window stays hidden while APP is still on top.
		assertFalse(shownAfter(true, 20));
		top(OTHER);
		// With delay 0, leaving APP clears currentPackage, so coming back to it locks again.
		await(() -> s.currentPackage == null);
		top(APP);
		assertTrue(shownAfter(true, 60));
		View root = lockView();
		// Back as DOWN then UP hides the window and starts the home screen. The window returns
		// because APP is still the top package.
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(s.lockManager.isShown());
		assertTrue(shadowOf(s).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(shownAfter(true, 60));
		// The "homekey" reason also hides the window, and quiet keeps the watch thread from
		// showing it again before the check.
		quiet(() -> ctx.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey")));
		assertFalse(s.lockManager.isShown());
	}

	@Test
	public void delayKeepsAppOpenUntilExpiredAndScreenOffRelocks() throws Exception {
		SettingItem.putPrefString(ctx, "key_passwords", "1234");
		// Delay choice 1 is 30000 ms.
		start(1, APP);
		assertTrue(shownAfter(true, 60));
		quiet(() -> pin(lockView(), "1234"));
		top(OTHER);
		// Leaving APP after an unlock records an expiry time for it.
		await(() -> s.unlockedUntil.containsKey(APP));
		top(APP);
		assertFalse(shownAfter(true, 20));
		// An expiry of 0 is already past, so the next check locks APP again.
		s.unlockedUntil.put(APP, 0L);
		assertTrue(shownAfter(true, 60));
		quiet(() -> pin(lockView(), "1234"));
		assertFalse(shownAfter(true, 10));
		// Turning the screen off and on locks APP again even though the delay has not run out.
		ctx.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ctx.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertTrue(shownAfter(true, 60));
	}

	@Test
	public void patternUnlocks() throws Exception {
		new PatternChecker(ctx).saveLockPattern(List.of(PatternCell.of(0, 0), PatternCell.of(1, 1), PatternCell.of(2, 2)));
		SettingItem.putPrefString(ctx, "key_lock_pattern", "pattern");
		start(0, APP);
		assertTrue(shownAfter(true, 60));
		View p = lockView().findViewById(R.id.lock_pattern);
		// If layout gave the pattern view no size, it gets a 300x300 frame so draw's coordinates
		// land inside cells.
		if (p.getWidth() == 0) p.layout(0, 0, 300, 300);
		// The top row (0,0) (0,1) (0,2) does not match the saved diagonal.
		draw(p, 0, 0, 0, 1, 0, 2);
		assertTrue(s.lockManager.isShown());
		assertEquals(ctx.getString(R.string.pattern_incorrect),
				((TextView) lockView().findViewById(R.id.pattern_text)).getText().toString());
		quiet(() -> draw(p, 0, 0, 1, 1, 2, 2));
		assertFalse(s.lockManager.isShown());
	}

	// DOWN on the first cell, MOVE to each next one, UP on the last.
	static void draw(View p, int... rc) {
		float w = p.getWidth() / 3f, h = p.getHeight() / 3f;
		int n = rc.length / 2;
		for (int i = 0; i <= n; i++) {
			// rc holds row,column pairs, so n cells give n + 1 events: DOWN (0) on the first cell,
			// MOVE (2) on each later one, and UP (1) repeating the last cell. Three cells give
			// DOWN c0, MOVE c1, MOVE c2, UP c2. Columns set x and rows set y.
			int k = 2 * Math.min(i, n - 1), a = i == 0 ? 0 : i == n ? 1 : 2;
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, (rc[k + 1] + .5f) * w, (rc[k] + .5f) * h, 0));
		}
	}

	@Test
	public void topPackageIsTheForegroundProcess() {
		// The service is built without onCreate, so only activityManager is set, by hand.
		AppLockService b = Robolectric.buildService(AppLockService.class).get();
		b.activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// The cached process is skipped and only the foreground one counts as top.
		shadowOf(b.activityManager).setProcesses(List.of(process(OTHER, RunningAppProcessInfo.IMPORTANCE_CACHED),
				process(APP, RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
		assertEquals(APP, AppLockService.getTopPackageName(b));
		// on API 21 the task list holds only this app's own tasks; the processes still tell
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is forced to 21 and restored in finally so that later tests see the real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
		try {
			assertEquals(APP, AppLockService.getTopPackageName(b));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void delayChoicesAndRememberUnlocked() throws Exception {
		// Each choice index maps to milliseconds: 0 is 0, 1 is 30 s, and so on up to 30 min, and
		// the last choice gives -1.
		int[] ms = {0, 30000, 60000, 300000, 600000, 1800000, -1};
		for (int i = 0; i < ms.length; i++) {
			SettingItem.getPrefsEditor(ctx).putInt("key_delay_lock", i).commit();
			assertEquals(ms[i], AppLockSettings.getDelayLockMillis(ctx));
		}
		AppLockService b = Robolectric.buildService(AppLockService.class).get();
		b.delayLockTime = 30000;
		b.currentPackage = APP;
		// Records the current time plus delayLockTime for currentPackage and then clears
		// currentPackage.
		AppLockService.rememberUnlockedPackage(b);
		Long first = b.unlockedUntil.get(APP);
		assertNull(b.currentPackage);
		assertTrue(first > System.currentTimeMillis() + 29000);
		Thread.sleep(5);
		b.currentPackage = APP;
		AppLockService.rememberUnlockedPackage(b);
		// A second call for an app that is already recorded leaves its first expiry unchanged.
		assertEquals(first, b.unlockedUntil.get(APP));
		b.delayLockTime = 0;
		b.currentPackage = APP;
		// With delay 0 nothing is recorded, but currentPackage is still cleared.
		AppLockService.rememberUnlockedPackage(b);
		assertNull(b.currentPackage);
		assertTrue(b.unlockedUntil.isEmpty());
	}
}
