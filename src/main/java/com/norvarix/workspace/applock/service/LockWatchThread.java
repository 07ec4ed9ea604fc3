/*
 * Polls every 200 ms while service.running is set, and waits on service.monitor while
 * service.suspended is set; an interrupt in either wait ends the thread.
 */
package com.norvarix.workspace.applock.service;

/**
 * Watches the app on top and has the lock window shown over a locked one, unless it is the package
 * last unlocked or its delay has not run out.
 */
final class LockWatchThread extends Thread {

	private static final long INTERVAL_MILLIS = 200;

	private final AppLockService service;

	LockWatchThread(AppLockService service) {
		this.service = service;
	}

	@Override
	public void run() {
		while (service.running) {
			synchronized (service.monitor) {
				if (service.suspended) {
					try {
						service.monitor.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
			String top = AppLockService.getTopPackageName(service);
			// Leaving the current package calls rememberUnlockedPackage before the lock check
			// runs.
			if (service.currentPackage != null && !service.currentPackage.equals(top)) {
				AppLockService.rememberUnlockedPackage(service);
			}
			if (service.lockedApps.contains(top) && !top.equals(service.currentPackage)) {
				Long until = service.unlockedUntil.get(top);
				// An entry in unlockedUntil is a deadline in ms: with it 5000 ms ahead the app
				// stays open; once it has passed, the entry is dropped and a lock task is posted.
				if (until == null || until < System.currentTimeMillis()) {
					service.unlockedUntil.remove(top);
					AppLockService.postLockTask(service, top);
				}
			}
			try {
				sleep(INTERVAL_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
