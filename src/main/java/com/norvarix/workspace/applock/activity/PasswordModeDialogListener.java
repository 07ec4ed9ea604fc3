/*
 * Dialog item listener that opens PswActivity in a setup mode chosen by the tapped item. Index 0
 * sends request_extra 1 for the numeric PIN keypad, and any other index sends 4 for the pattern
 * screen.
 */
package com.norvarix.workspace.applock.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class PasswordModeDialogListener implements DialogInterface.OnClickListener {

    private MainActivity activity;

    PasswordModeDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity, PswActivity.class);

        if (which == 0) {
            // 密码
            intent.putExtra("request_extra", 1);
        } else {
            // 图案
            intent.putExtra("request_extra", 4);
        }

        activity.startActivity(intent);
    }
}
