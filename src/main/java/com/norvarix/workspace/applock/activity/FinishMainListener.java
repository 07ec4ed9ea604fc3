/*
 * View click listener that finishes MainActivity when the view is tapped.
 */
package com.norvarix.workspace.applock.activity;

import android.view.View;

final class FinishMainListener implements View.OnClickListener {

    private MainActivity activity;

    FinishMainListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
