/*
 * Stores the launch statistics and the update prompt of the remote config in the private
 * app_config preferences file. getInstance builds a new wrapper on each call over that same file,
 * so instances share state only through the preferences. Writes use apply, which persists them in
 * the background, while reads see the new value at once.
 */
package com.selnedor.lib.config;

import android.content.Context;
import android.content.SharedPreferences;

/** Launch counters and the update info of the remote config, kept in SharedPreferences. */
public class AppConfig {

    public static int debugMode = 0;

    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static AppConfig getInstance(Context context) {
        return new AppConfig(context);
    }

    /** Counts one launch; the first one also stamps the first launch time. */
    public void countLaunch() {
        // On a fresh install the count goes from 0 to 1 and the first launch time is stamped.
        // Later calls only raise the count, for example 4 to 5.
        SharedPreferences.Editor editor = prefs.edit().putInt("launch_count", getLaunchCount() + 1);
        // 0 is the value for a key never stored, so only the first counted launch sets the time,
        // and it is not overwritten afterwards.
        if (getFirstLaunchTime() == 0L) {
            editor.putLong("first_launch_time", System.currentTimeMillis());
        }
        editor.apply();
    }

    public void countMoreApps() {
        // Same read-plus-one pattern as the launch count, starting from 0 when the key was never
        // stored.
        prefs.edit().putInt("more_apps_count", getMoreAppsCount() + 1).apply();
    }

    public int getLaunchCount() {
        return prefs.getInt("launch_count", 0);
    }

    public long getFirstLaunchTime() {
        return prefs.getLong("first_launch_time", 0L);
    }

    public int getMoreAppsCount() {
        return prefs.getInt("more_apps_count", 0);
    }

    /**
     * A null argument makes putString remove that key, so the matching getter falls back to the
     * empty string.
     */
    public void setUpdate(String packageName, String message, String messageVi) {
        prefs.edit().putString("update_package_name", packageName).putString("update_message", message)
                .putString("update_message_vi", messageVi).apply();
    }

    public String getUpdatePackageName() {
        // Empty string until a config has been applied or when the config gave no package name.
        return prefs.getString("update_package_name", "");
    }

    public String getUpdateMessage() {
        return prefs.getString("update_message", "");
    }

    public String getUpdateMessageVi() {
        return prefs.getString("update_message_vi", "");
    }
}
