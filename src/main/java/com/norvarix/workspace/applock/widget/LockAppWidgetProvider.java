/*
 * Provides a home-screen widget: on each update, every widget gets a layout whose tapped view
 * opens the password screen; the other callbacks only log.
 */
package com.norvarix.workspace.applock.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.norvarix.workspace.applock.R;
import com.norvarix.workspace.applock.activity.PswActivity;

public class LockAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        Log.d("LockerAppWidgetProvider", "onUpdate");
        for (int appWidgetId : appWidgetIds) {
            Log.d("LockerAppWidgetProvider", "updateAppWidget appWidgetId=" + appWidgetId);
            // A fresh RemoteViews is built per id, so each update sends the full layout and click
            // binding.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
            // Request code 0 with an identical intent means every widget shares one equivalent
            // PendingIntent.
            views.setOnClickPendingIntent(R.id.widget_id, PendingIntent.getActivity(context,0,new Intent(context, PswActivity.class),0));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // No per-widget state is kept, so there is nothing to clean up here.
        Log.d("LockerAppWidgetProvider", "onDeleted");
    }

    @Override
    public void onEnabled(Context context) {
        Log.d("LockerAppWidgetProvider", "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        Log.d("LockerAppWidgetProvider", "onDisabled");
    }

}
