/*
 * Dialog button listener that closes MainActivity whichever button was pressed, since the which
 * argument is not read.
 */
package com.norvarix.workspace.applock.activity;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {

    private MainActivity activity;

    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
