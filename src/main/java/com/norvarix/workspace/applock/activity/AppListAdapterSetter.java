/*
 * Runs on the UI thread once AppListLoader has filled appList. It installs the list adapter and
 * then hides the loading view so the list shows.
 */
package com.norvarix.workspace.applock.activity;

import android.view.View;

import com.norvarix.workspace.applock.R;

final class AppListAdapterSetter implements Runnable {

    private AppListLoader loader;

    AppListAdapterSetter(AppListLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        // 设置APP列表适配器
        loader.activity.listView.setAdapter(new AppListAdapter(loader.activity, loader.activity, loader.activity.appList, R.layout.app_list));
        // 隐藏加载视图
        loader.activity.loadingView.setVisibility(View.INVISIBLE);
    }

}
