/*
 * Builds app store intents: a shared text with this app's store web page, the store page of any
 * package, and the publisher's app search. init must run before shareApp or rateApp, since both
 * read appPackage from it.
 */
package com.norvarix.workspace.applock.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Links into the app store, which handles each intent started here.
 */
public final class AppLinks {

	private static final String STORE_PAGE = "market://details?id=";
	private static final String STORE_WEB_PAGE = "https://play.google.com/store/apps/details?id=";
	private static final String MAKER_APPS = "market://search?q=pub:Norvarix";

	private static String appPackage;

	public static void init(Activity activity) {
		appPackage = activity.getPackageName();
	}

	public static void shareApp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, STORE_WEB_PAGE + appPackage);
		activity.startActivity(intent);
	}

	public static void openStorePage(Activity activity, String packageName) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + packageName)));
	}

	public static void rateApp(Activity activity) {
		openStorePage(activity, appPackage);
	}

	public static void openMoreApps(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MAKER_APPS));
		// It takes a Context rather than an Activity, so it needs FLAG_ACTIVITY_NEW_TASK to start
		// an activity from outside one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
