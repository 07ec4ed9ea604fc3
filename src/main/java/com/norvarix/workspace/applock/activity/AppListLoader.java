/*
 * Background thread that reads the locked packages and builds the app list from them. It then
 * hands off to AppListAdapterSetter through runOnUiThread, because views may only be touched on
 * the UI thread.
 */
package com.norvarix.workspace.applock.activity;

import com.norvarix.workspace.applock.data.dao.LockedAppDao;
import com.norvarix.workspace.applock.apps.AppSelection;

// 加载APP列表
final class AppListLoader extends Thread {

    AppManagerActivity activity;

    AppListLoader(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.lockStore = new LockedAppDao(activity);
        activity.lockedApps = activity.lockStore.getLockedApps();
        activity.appList = AppSelection.loadApps(activity, activity.lockedApps);
        // 加载完成
        activity.runOnUiThread(new AppListAdapterSetter(this));
    }
}
