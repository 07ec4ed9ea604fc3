/*
 * Without ShadowLibUtils the app's identity checks fail, so the lock overlay refuses to show for a
 * package and PswActivity finishes as soon as it is set up.
 */
package com.norvarix.workspace.applock.service;

import static org.junit.Assert.*;

import android.content.Context;
import com.norvarix.workspace.applock.activity.PswActivity;
import com.norvarix.workspace.applock.lock.window.LockOverlay;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class IntegrityCheckTest {
	@Test
	public void checksRefuseWithoutIdentity() {
		Context ctx = RuntimeEnvironment.getApplication();
		LockOverlay overlay = new LockOverlay(ctx);
		overlay.show(ctx, "com.example.locked");
		assertFalse(overlay.isShown());
		assertTrue(Robolectric.buildActivity(PswActivity.class).setup().get().isFinishing());
	}
}
