/*
 * A Binder that holds the AppLockService it was made for.
 */
package com.norvarix.workspace.applock.service;

import android.os.Binder;

final class LocalBinder extends Binder {

	private final AppLockService service;

	LocalBinder(AppLockService service) {
		this.service = service;
	}
}
