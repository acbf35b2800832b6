/*
 * Picks the settings screen by Android version and starts it from the given activity.
 */
package com.selnedor.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** Opens the system screen where the user grants notification access. */
public class NotificationHelper {
    public static void openNotificationSettings(Activity activity) {
        // Notification listener settings exist only from API 18, so older versions get the
        // accessibility settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            activity.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
        } else {
            activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }
    }
}
