/*
 * Reads and writes three remote-config values in the private file "app_preferences"; getters
 * return "" or false when nothing was stored, and setters save asynchronously with apply().
 */
package com.selnedor.lib.config;

import android.content.Context;
import android.content.SharedPreferences;

/** The wallpaper part of the remote config: album ids (comma-separated), the app-exchange id, the reload flag. */
public class AppPreferences {

    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call; every instance reads the same file, so a value set
     * through one is seen by the others.
     */
    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    public String getAlbums() {
        return prefs.getString("albums", "");
    }

    public void setAlbums(String albums) {
        // A null album list is stored as "", the same value the getter returns when nothing was
        // saved.
        prefs.edit().putString("albums", albums == null ? "" : albums).apply();
    }

    public String getAppId() {
        return prefs.getString("app_id", "");
    }

    public void setAppId(String appId) {
        prefs.edit().putString("app_id", appId).apply();
    }

    public boolean isForceReload() {
        return prefs.getBoolean("force_reload", false);
    }

    public void setForceReload(boolean forceReload) {
        prefs.edit().putBoolean("force_reload", forceReload).apply();
    }
}
