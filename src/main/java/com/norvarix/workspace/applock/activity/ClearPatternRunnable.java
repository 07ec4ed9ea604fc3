/*
 * Runnable posted by PswActivity.scheduleClearPattern that wipes the drawn pattern from its
 * LockPatternView after the delay.
 */
package com.norvarix.workspace.applock.activity;

final class ClearPatternRunnable implements Runnable {

    private PswActivity activity;

    ClearPatternRunnable(PswActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.lockPatternView.clearPattern();
    }

}
