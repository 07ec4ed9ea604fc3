/*
 * On any broadcast it receives, has AppLockService reload the delay time for its service through
 * the static reloadDelayTime.
 */
package com.norvarix.workspace.applock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DelayChangeReceiver extends BroadcastReceiver {

	private final AppLockService service;

	DelayChangeReceiver(AppLockService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLockService.reloadDelayTime(service);
	}
}
