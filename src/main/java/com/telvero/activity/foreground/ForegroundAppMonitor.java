package com.telvero.activity.foreground;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.selnedor.lib.Logger;

/**
 * Polls every 200 ms on the Looper of the thread that builds it, until the foreground package
 * differs from targetPackage. It then sends message 1 to resultHandler once and stops polling.
 */
public class ForegroundAppMonitor {

    Handler handler = new Handler();
    Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            String foregroundPackage = getForegroundPackage();
            // An empty string from a failed lookup also counts as a change, so any error ends
            // monitoring with the same message.
            if (!foregroundPackage.equals(targetPackage)) {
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
    Handler resultHandler;

    public ForegroundAppMonitor(Context context, String targetPackage, Handler resultHandler) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.targetPackage = targetPackage;
        this.resultHandler = resultHandler;
        scheduleCheck();
    }

    private void scheduleCheck() {
        handler.postDelayed(checkRunnable, 200);
    }

    private String getForegroundPackage() {
        try{
            if(Build.VERSION.SDK_INT < 21) {
                // Before API 21 the top task's activity is read; getRunningTasks(1) asks for at
                // most one task.
                return activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            }
            else{
                for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                    // Only processes hosting exactly one package count, and the first such entry
                    // in list order wins.
                    if (appProcess.pkgList.length == 1) {
                        return appProcess.pkgList[0];
                    }
                }
            }
        }catch (Exception e){
            Logger.logException(e);
        }
        return "";
    }
}
