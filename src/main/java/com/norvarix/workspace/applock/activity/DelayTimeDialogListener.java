/*
 * Dialog item listener that stores the chosen delay-lock index on MainActivity and in preferences,
 * then broadcasts a change action. For example, tapping the third item stores 2.
 */
package com.norvarix.workspace.applock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norvarix.workspace.applock.SettingItem;

final class DelayTimeDialogListener implements DialogInterface.OnClickListener {

    private MainActivity activity;

    DelayTimeDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.delayLockIndex = which;
        SharedPreferences.Editor editor = SettingItem.getPrefsEditor(activity);
        editor.putInt("key_delay_lock", activity.delayLockIndex);
        // commit writes synchronously, so the value is already stored before any receiver of the
        // broadcast below reads it.
        editor.commit();

        activity.sendBroadcast(new Intent("com.norvarix.wan.action.delay_time.change"));
    }
}
