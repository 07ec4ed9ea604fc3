/*
 * Swaps in a new list from lockStore on any broadcast rather than changing the old one; the watch
 * thread reads lockedApps anew on each pass.
 */
package com.norvarix.workspace.applock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LockChangeReceiver extends BroadcastReceiver {

	private final AppLockService service;

	LockChangeReceiver(AppLockService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.lockedApps = service.lockStore.getLockedApps();
	}
}
