/*
 * Starts the home screen in a new task and then hides the overlay once Back is released.
 */
package com.norvarix.workspace.applock.lock.window;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

/**
 * Back on the lock window goes to the home screen and hides the window.
 */
final class LockKeyListener implements View.OnKeyListener {

	private final LockOverlay overlay;
	private final Context context;

	LockKeyListener(LockOverlay overlay, Context context) {
		this.overlay = overlay;
		this.context = context;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Only the release acts, but both down and up return true, so Back never reaches the view
		// below; other keys return false and pass on.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(home);
			overlay.hide();
		}
		return true;
	}
}
