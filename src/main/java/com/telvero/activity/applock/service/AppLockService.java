/*
 * Polls the front app and covers a locked one with the unlock screen. The check runnable runs
 * checkForeground and reposts itself on handler until onDestroy removes it. The broadcast receiver
 * changes the shared state: it reloads the locked list, clears shownPackage when the unlock screen
 * is passed, and after an unlock starts watchLeave. watchLeave later clears MyApplication's
 * unlocked package so the app locks again.
 */
package com.telvero.activity.applock.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.MyApplication;
import com.telvero.activity.applock.TKUnlockAppLockPatternActivity;
import com.telvero.activity.foreground.ForegroundAppMonitor;
import com.telvero.db.applock.AppLockItemHelper;
import com.telvero.locker.LockerSettings;

import java.util.List;

/**
 * The app-lock watcher: every pollIntervalMillis ms it reads the front app and, when it is a locked
 * one, opens TKUnlockAppLockPatternActivity over it. An app unlocked there stays open until it has
 * left the front for longer than the leave time.
 */
public class AppLockService extends Service {
    /** Poll interval in ms; Save Mode lengthens it. */
    public static int pollIntervalMillis = 100;
    /** Set by the unlock screen just before it broadcasts LOCK_SERVICE_LASTTIME. */
    public static boolean justUnlocked = false;

    /**
     * Created on the thread that builds the service, so the polling, the leave delays and the
     * registered receiver all run on that one thread and share the fields below.
     */
    private final Handler handler = new Handler();
    private List<String> lockedPackages;
    /**
     * Starts empty so the equals checks work before the first read; each read is given the
     * previous value.
     */
    private String foreground = "";
    /** The locked app whose unlock screen was opened and not yet passed or left. */
    private String shownPackage;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            handler.postDelayed(this, pollIntervalMillis);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("LOCK_SERVICE_STOP".equals(action)) {
                stopSelf();
            } else if ("LOCK_SERVICE_RESTART_LOCK_DB".equals(action)) {
                lockedPackages = AppLockItemHelper.getInstance(context).getLockedPackages();
            } else if ("LOCK_SERVICE_LASTTIME".equals(action)) {
                // The flag makes this broadcast start at most one leave watch per unlock, and only
                // when the unlock screen set it.
                if (justUnlocked) {
                    justUnlocked = false;
                    watchLeave(MyApplication.getInstance().getUnlockedPackage());
                }
            } else {
                // "finish": the unlock screen was passed
                shownPackage = null;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        pollIntervalMillis = LockerSettings.getInstance(this).isSaveModeAppLock() ? 1000 : 100;
        // Must be loaded before the first check is posted below, since checkForeground reads it.
        lockedPackages = AppLockItemHelper.getInstance(this).getLockedPackages();
        IntentFilter filter = new IntentFilter("LOCK_SERVICE_LASTTIME");
        filter.addAction("LOCK_SERVICE_STOP");
        filter.addAction("LOCK_SERVICE_RESTART_LOCK_DB");
        filter.addAction("finish");
        registerReceiver(receiver, filter);
        // From Android 8 a started service is kept in the foreground with a notification, so a
        // minimal-importance channel is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("applock", getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            startForeground(2207, new NotificationCompat.Builder(this, "applock")
                    .setSmallIcon(android.R.drawable.ic_lock_lock).setContentTitle(getString(R.string.app_name)).build());
        }
        AppLockController.setServiceRunning(true);
        handler.post(check);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: the system restarts the service after killing it; the intent is not read.
        return START_STICKY;
    }

    private void checkForeground() {
        foreground = ForegroundAppMonitor.readForegroundPackage(this, foreground);
        // Once the front app differs from the one whose screen was opened, that screen is
        // forgotten, so returning to the app later shows it again.
        if (!foreground.equals(shownPackage)) {
            shownPackage = null;
        }
        // Example: locked list [a, b], front app a, no unlocked package: the screen opens and
        // shownPackage becomes a, and later polls still on a skip it. If a is the unlocked
        // package, nothing opens.
        if (shownPackage == null && lockedPackages.contains(foreground)
                && !foreground.equals(MyApplication.getInstance().getUnlockedPackage())) {
            shownPackage = foreground;
            startActivity(new Intent(this, TKUnlockAppLockPatternActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("lock_package_name", foreground));
        }
    }

    /** Locks packageName again once it has been away from the front for the leave time. */
    private void watchLeave(final String packageName) {
        // On any message from the monitor it waits the leave time, then looks at the last polled
        // front app. If packageName is in front again the watch starts over; otherwise the unlock
        // is dropped, but only if it still belongs to this package.
        new ForegroundAppMonitor(this, packageName, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (packageName.equals(foreground)) {
                            watchLeave(packageName);
                        } else if (packageName.equals(MyApplication.getInstance().getUnlockedPackage())) {
                            MyApplication.getInstance().setUnlockedPackage(null);
                        }
                    }
                }, MyApplication.getInstance().getLeaveTimeMillis());
                return true;
            }
        }));
    }

    @Override
    public void onDestroy() {
        // Drops the pending check and any leave delays so nothing runs after the service is gone.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        AppLockController.setServiceRunning(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
