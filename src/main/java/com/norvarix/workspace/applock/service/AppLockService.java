/*
 * Runs in the foreground and keeps the state that app locking needs: the locked package list, the
 * relock delay, and when each unlocked package must be locked again. onCreate builds the lock
 * overlay, registers receivers for screen on and off, lock-list changes, delay changes and
 * system-dialog closes, and loads the locked list from LockedAppDao. It starts the watch thread
 * only if the signing-certificate check passes. The helper classes get this service passed in and
 * change its package-private fields through the static methods. onDestroy clears running and
 * unregisters the receivers.
 */
package com.norvarix.workspace.applock.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.norvarix.workspace.applock.R;
import com.norvarix.workspace.applock.data.dao.LockedAppDao;
import com.norvarix.workspace.applock.lock.window.LockOverlay;
import com.norvarix.workspace.applock.lib.LibUtils;
import com.norvarix.workspace.applock.util.AppLockSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppLockService extends Service {

    /**
     * The overlay that shows the lock screen; helper classes reach it through getLockManager.
     */
    LockOverlay lockManager;
    ActivityManager activityManager;
    /**
     * Read once in onCreate; later changes arrive through lockChangeReceiver.
     */
    List<String> lockedApps;
    private ScreenReceiver screenReceiver;
    private LockChangeReceiver lockChangeReceiver;
    private DelayChangeReceiver delayChangeReceiver;
    LockedAppDao lockStore;
    /**
     * Relock delay in milliseconds from getDelayLockMillis: 0 means lock again at once, -1 means
     * stay unlocked.
     */
    int delayLockTime;
    /**
     * Package just unlocked, set by setCurrentPackage and cleared by rememberUnlockedPackage.
     */
    String currentPackage;
    boolean running;

    /**
     * Maps a package name to the wall-clock millisecond at which its unlock expires.
     */
    HashMap<String, Long> unlockedUntil = new HashMap<String, Long>();
    /**
     * Created when the service is constructed, so it is bound to that thread's looper;
     * postLockTask runs LockRunnable there.
     */
    Handler handler = new Handler();

    private Thread watchThread = new LockWatchThread(this);
    /**
     * Its object is the lock that setSuspended notifies when resuming.
     */
    String monitor = "";
    boolean suspended = false;

    private BroadcastReceiver dialogReceiver = new SystemDialogReceiver(this);

    @Override
    public void onCreate() {
        lockManager = new LockOverlay(this);

        screenReceiver = new ScreenReceiver(this);
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenFilter);

        lockChangeReceiver = new LockChangeReceiver(this);
        IntentFilter lockFilter = new IntentFilter("com.norvarix.wan.action.applock.change");
        registerReceiver(lockChangeReceiver, lockFilter);

        delayChangeReceiver = new DelayChangeReceiver(this);
        IntentFilter delayFilter = new IntentFilter("com.norvarix.wan.action.delay_time.change");
        registerReceiver(delayChangeReceiver, delayFilter);

        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        lockStore = new LockedAppDao(this);
        lockedApps = lockStore.getLockedApps();
        running = true;

        // The watch thread is created with the service but is started only when the
        // signing-certificate modulus starts with LibUtils.getApp(); otherwise it never runs.
        if (AppLockSettings.getSignatureHash(this).startsWith(LibUtils.getApp())) {
            watchThread.start();
        }

        String packageName = getPackageName();
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        String param = null;
        // API 9 and later use the standard app-details settings action with a package URI. Older
        // versions open the settings app's InstalledAppDetails class directly, with an extra whose
        // key depends on whether the level is 8.
        if (apiLevel >= 9) { // 2.3 and above
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else { // below 2.3
            param = apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName";

            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(param, packageName);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Tapping the notification opens this app's details screen in system settings.
        PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        String ticker = getString(R.string.app_name);
        builder.setContentIntent(pintent).setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis())
                        .setAutoCancel(false).setContentTitle(ticker)
                        .setContentText("You can touch it to close notification").setPriority(Notification.PRIORITY_MIN);
        Notification n = builder.build();
        // This assignment replaces any flags the builder set.
        n.flags = Notification.FLAG_FOREGROUND_SERVICE;
        startForeground(-1, n);

        IntentFilter dialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(dialogReceiver, dialogFilter);

        delayLockTime = AppLockSettings.getDelayLockMillis(this);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cleared before the receivers are unregistered.
        running = false;
        try {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;

            unregisterReceiver(lockChangeReceiver);
            lockChangeReceiver = null;

            unregisterReceiver(dialogReceiver);
            dialogReceiver = null;

            unregisterReceiver(delayChangeReceiver);
            delayChangeReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate the service on its own after it is killed.
        return START_NOT_STICKY;
    }

    static void postLockTask(AppLockService service, String packageName) {
        service.handler.post(new LockRunnable(service, packageName));
    }

    static void reloadDelayTime(AppLockService service) {
        service.delayLockTime = AppLockSettings.getDelayLockMillis(service);
        // Clearing drops deadlines built from the old delay, so every package follows the new
        // value from then on.
        service.unlockedUntil.clear();
    }

    // Keeps the current package unlocked until the delay runs out; -1 means practically forever.
    static void rememberUnlockedPackage(AppLockService service) {
        // Example: with a 30000 ms delay and currentPackage "x" at time T, x unlocks until
        // T+30000; a package already in the map keeps its first deadline and is not extended. With
        // -1 the added span is Integer.MAX_VALUE ms, about 24.8 days.
        if (service.delayLockTime == 0) {
            service.currentPackage = null;
            service.unlockedUntil.clear();
        } else {
            if (service.currentPackage != null && !service.unlockedUntil.containsKey(service.currentPackage)) {
                service.unlockedUntil.put(service.currentPackage, System.currentTimeMillis()
                        + (service.delayLockTime == -1 ? Integer.MAX_VALUE : service.delayLockTime));
            }
            service.currentPackage = null;
        }
    }

    static String getTopPackageName(AppLockService service) {
        // API 21 and later return the first foreground process that has exactly one package, or ""
        // if none. Older versions read the top activity of the most recent task.
        if (Build.VERSION.SDK_INT >= 21) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator =
                    service.activityManager.getRunningAppProcesses().iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && info.pkgList.length == 1) {
                    return info.pkgList[0];
                }
            }
            return "";
        }
        return service.activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
    }

    public final LockOverlay getLockManager() {
        return lockManager;
    }

    public final void setSuspended(boolean suspend) {
        // Resuming wakes every thread waiting on monitor; suspending only sets the flag.
        if (!suspend) {
            synchronized (monitor) {
                monitor.notifyAll();
            }
        }
        suspended = suspend;
    }

    public final void setCurrentPackage(String packageName) {
        currentPackage = packageName;
    }

}
