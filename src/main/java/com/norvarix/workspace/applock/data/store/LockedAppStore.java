/*
 * Adds, removes and lists locked package names; LockedAppDao keeps them in SQLite.
 */
package com.norvarix.workspace.applock.data.store;

import java.util.List;

/**
 * The package names of the apps that AppLockService locks.
 */
public interface LockedAppStore {

	List<String> getLockedApps();

	void lock(String packageName);

	void unlock(String packageName);
}
