/*
 * Watches whether one package stays in front. The constructor schedules a check 200 ms later on a
 * Handler. Each check reads the foreground package and either reschedules itself for another 200
 * ms or, once a different package is in front, sends message 1 to the caller's resultHandler and
 * stops. lastForeground carries the previous answer between checks, so the usage-events lookup,
 * which looks back only 10 seconds, can fall back to it.
 */
package com.telvero.activity.foreground;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.selnedor.lib.Logger;

public class ForegroundAppMonitor {

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the monitor must be
     * created on a thread that has one.
     */
    Handler handler = new Handler();
    Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            String foregroundPackage = getForegroundPackage();
            // A failed read returns "", which never equals a non-empty targetPackage, so an
            // exception ends monitoring and is reported as the target having left.
            if (!foregroundPackage.equals(targetPackage)) {
                // Only one message per monitor: this branch does not reschedule.
                resultHandler.sendEmptyMessage(1);
            }
            else {
                handler.postDelayed(checkRunnable, 200);
            }
        }
    };

    ActivityManager activityManager;
    Context context;
    String targetPackage;
    String lastForeground;
    Handler resultHandler;

    public ForegroundAppMonitor(Context context, String targetPackage, Handler resultHandler) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.targetPackage = targetPackage;
        // Seeded with the target so that, when no move-to-foreground event falls in the window,
        // the target counts as still in front.
        lastForeground = targetPackage;
        this.resultHandler = resultHandler;
        scheduleCheck();
    }

    private void scheduleCheck() {
        handler.postDelayed(checkRunnable, 200);
    }

    private String getForegroundPackage() {
        try{
            lastForeground = readForegroundPackage(context, lastForeground);
            return lastForeground;
        }catch (Exception e){
            Logger.logException(e);
        }
        return "";
    }

    /**
     * The front app's package: before API 21 the top task's activity (getRunningTasks(1) asks for
     * at most one task); from API 21 the last activity moved to the front in the past 10 seconds
     * by the usage events (Usage Access), or current when nothing moved. (From API 22
     * getRunningAppProcesses lists only this app's own processes.)
     */
    public static String readForegroundPackage(Context context, String current) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getPackageName();
        }
        UsageStatsManager usageStats = (UsageStatsManager) context.getSystemService("usagestats");
        long now = System.currentTimeMillis();
        UsageEvents events = usageStats.queryEvents(now - 10000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        // Events are read in time order and each MOVE_TO_FOREGROUND overwrites current, so the
        // last one wins. For example, target then another app yields the other app; no such event
        // returns current unchanged.
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                current = event.getPackageName();
            }
        }
        return current;
    }
}
