// Stand-in: the app checks its signing key and package name against an identity that its own
// source keeps out of reach, and this build has no such identity. Each method returns a lone NUL
// character, which no package name or signature begins with, so every one of those checks refuses.
package com.norvarix.workspace.applock.lib;

public final class LibUtils {

	private static final String NO_IDENTITY = "\u0000";

	// The start of the signing key's modulus, checked before the lock watch starts.
	public static String getApp() {
		return NO_IDENTITY;
	}

	// The package name that the lock window is shown for.
	public static String findApp() {
		return NO_IDENTITY;
	}

	// The package name that PswActivity runs as.
	public static String getAppLock() {
		return NO_IDENTITY;
	}
}
