/*
 * Click listener that leaves the app manager by opening MainActivity through
 * AppLockSettings.openActivity, passing true as its last argument.
 */
package com.norvarix.workspace.applock.activity;

import android.view.View;

import com.norvarix.workspace.applock.util.AppLockSettings;

final class BackToMainListener implements View.OnClickListener {

    private AppManagerActivity activity;

    BackToMainListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppLockSettings.openActivity(activity, MainActivity.class, true);
    }
}
