/*
 * Carries one package name to lockManager.show, so that the lock window can be shown later, when
 * the runnable runs.
 */
package com.norvarix.workspace.applock.service;

final class LockRunnable implements Runnable {

	private final AppLockService service;
	private final String packageName;

	LockRunnable(AppLockService service, String packageName) {
		this.service = service;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		service.lockManager.show(service, packageName);
	}
}
