/*
 * Dialog button listener that records key_rated as true in preferences, calls AppLinks.rateApp
 * with MainActivity, then finishes that activity, whichever button was pressed.
 */
package com.norvarix.workspace.applock.activity;

import android.content.DialogInterface;

import com.norvarix.workspace.applock.SettingItem;
import com.norvarix.workspace.applock.util.AppLinks;

final class RateDialogListener implements DialogInterface.OnClickListener {

    private MainActivity activity;

    RateDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingItem.putPrefBoolean(activity, "key_rated", true);
        AppLinks.rateApp(activity);
        activity.finish();
    }
}
