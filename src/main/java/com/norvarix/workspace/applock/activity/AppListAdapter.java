/*
 * Binds each AppInfo row of the app-lock list with its icon, name and a toggle showing whether
 * that package is locked. Lock state is read from the owning AppManagerActivity's lockedApps.
 * Toggles report back to that activity, which tells rows apart by the package name stored in each
 * toggle's tag.
 */
package com.norvarix.workspace.applock.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.norvarix.workspace.applock.R;
import com.norvarix.workspace.applock.adapter.LayoutItemAdapter;
import com.norvarix.workspace.applock.adapter.ViewHolder;
import com.norvarix.workspace.applock.model.AppInfo;
import com.norvarix.workspace.applock.ui.ToggleButton;

import java.util.List;

final class AppListAdapter extends LayoutItemAdapter {

    private AppManagerActivity activity;

    public AppListAdapter(AppManagerActivity activity, Context context, List data, int resource) {
        super(context, data, R.layout.app_list);
        this.activity = activity;
    }

    @Override
    public final void bindView(ViewHolder viewHolder, Object data, Context context) {
        AppInfo appInfo = (AppInfo) data;
        Drawable icon = appInfo.getIcon();
        ImageView iconView = (ImageView) viewHolder.findView(R.id.icon);
        iconView.setImageDrawable(icon);
        viewHolder.setText(R.id.title, appInfo.getName());
        ToggleButton toggleButton = (ToggleButton) viewHolder.findView(R.id.check_box);
        // Checked only when the package name is in lockedApps, and this lookup runs again on every
        // bind.
        toggleButton.setChecked(activity.lockedApps.contains(appInfo.getPackageName()));
        toggleButton.setTag(appInfo.getPackageName());
        toggleButton.setToggleListener(activity);
    }
}
