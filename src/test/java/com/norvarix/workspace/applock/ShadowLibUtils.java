/*
 * Robolectric calls these static methods in place of LibUtils's own, so findApp and getAppLock
 * answer with the test application's package name.
 */
package com.norvarix.workspace.applock;

import com.norvarix.workspace.applock.lib.LibUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets a test begin behind the app's integrity checks: the identity it answers is this build's
 * own. Use with @Config(shadows = ShadowLibUtils.class, instrumentedPackages = LIB).
 */
@Implements(LibUtils.class)
public class ShadowLibUtils {

	/**
	 * This goes in instrumentedPackages, so Robolectric loads LibUtils through its instrumenting
	 * class loader, where the shadow applies.
	 */
	public static final String LIB = "com.norvarix.workspace.applock.lib";

	@Implementation
	protected static String getApp() {
		return "";
	}

	@Implementation
	protected static String findApp() {
		return RuntimeEnvironment.getApplication().getPackageName();
	}

	@Implementation
	protected static String getAppLock() {
		return RuntimeEnvironment.getApplication().getPackageName();
	}
}
