/*
 * Starts AppLockService when this receiver gets a broadcast, unless the stored "key_enable" flag
 * is false. Because the default is true, the service also starts when the flag was never saved.
 */
package com.norvarix.workspace.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvarix.workspace.applock.SettingItem;
import com.norvarix.workspace.applock.service.AppLockService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SettingItem.getPrefBoolean(context, "key_enable", true)) {
            Intent i = new Intent(context, AppLockService.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(i);
        }
    }

}
