/*
 * Clearing unlockedUntil and currentPackage makes every locked app ask again once the screen is
 * back. Any other broadcast it receives resumes the watch.
 */
package com.norvarix.workspace.applock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off forgets what was unlocked and pauses the watch; screen on resumes it.
 */
final class ScreenReceiver extends BroadcastReceiver {

	private final AppLockService service;

	ScreenReceiver(AppLockService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			service.unlockedUntil.clear();
			service.currentPackage = null;
			service.setSuspended(true);
		} else {
			service.setSuspended(false);
		}
	}
}
