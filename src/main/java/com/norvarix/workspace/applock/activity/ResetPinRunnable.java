/*
 * Runnable posted by PswActivity.scheduleReset 100 ms after a four-digit entry is handled. It
 * zeroes enteredCount, empties enteredPin and turns every indicator back to its unfilled image,
 * keeping the count, the buffer and the dots in step.
 */
package com.norvarix.workspace.applock.activity;

import android.widget.ImageView;

import com.norvarix.workspace.applock.R;

import java.util.Iterator;

final class ResetPinRunnable implements Runnable {

    private PswActivity activity;

    ResetPinRunnable(PswActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.enteredCount = 0;
        activity.enteredPin.delete(0, activity.enteredPin.length());

        Iterator<ImageView> i = activity.pinIndicators.iterator();
        while (i.hasNext()) {
            ImageView imageView = i.next();
            imageView.setImageResource(R.drawable.pin_btn_normal);
        }
    }
}
