/*
 * Checks two entry points. Each home screen widget's button opens PswActivity, and BootReceiver
 * starts AppLockService after boot only while key_enable is not false.
 */
package com.norvarix.workspace.applock.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import com.norvarix.workspace.applock.R;
import com.norvarix.workspace.applock.SettingItem;
import com.norvarix.workspace.applock.activity.PswActivity;
import com.norvarix.workspace.applock.receiver.BootReceiver;
import com.norvarix.workspace.applock.service.AppLockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndBootTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void eachWidgetOpensTheLockScreen() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Two widgets are made so the click intent is checked separately for each id.
		int[] ids = widgets.createWidgets(LockAppWidgetProvider.class, R.layout.widget, 2);
		for (int id : ids) {
			widgets.getViewFor(id).findViewById(R.id.widget_id).performClick();
			assertEquals(PswActivity.class.getName(),
					shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void bootStartsServiceOnlyWhileEnabled() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// The boot broadcast goes through the registered receiver and is delivered when the looper
		// idles. With no key_enable stored the service starts, so being enabled is the default.
		app.sendBroadcast(boot);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppLockService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		SettingItem.putPrefBoolean(app, "key_enable", false);
		// onReceive is called directly here. With key_enable false it starts no service.
		new BootReceiver().onReceive(app, boot);
		assertNull(shadowOf(app).getNextStartedService());
	}
}
