package com.telvero.activity.applock.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.selnedor.lib.Logger;

/**
 * App-lock helpers: the "watcher running" flag and the alert sound of the unlock screen.
 */
public class AppLockController {
    private static boolean serviceRunning = false;

    private final Context context;
    private MediaPlayer player;

    public AppLockController(Context context) {
        this.context = context;
    }

    public static void setServiceRunning(boolean running) {
        serviceRunning = running;
    }

    /** Plays the default alarm sound, unless it is still playing. */
    public void playAlertSound() {
        try {
            if (player == null) {
                player = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            }
            if (player != null && !player.isPlaying()) {
                player.start();
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
