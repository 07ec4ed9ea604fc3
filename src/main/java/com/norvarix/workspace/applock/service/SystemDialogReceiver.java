/*
 * Reads the broadcast's reason extra: only the homekey and recentapps reasons hide lockManager's
 * window, and any other reason, or none, is ignored.
 */
package com.norvarix.workspace.applock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Home or Recents takes the locked app off the screen, so the lock window goes too.
 */
final class SystemDialogReceiver extends BroadcastReceiver {

	private final AppLockService service;

	SystemDialogReceiver(AppLockService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String reason = intent.getStringExtra("reason");
		if ("homekey".equals(reason) || "recentapps".equals(reason)) {
			service.lockManager.hide();
		}
	}
}
