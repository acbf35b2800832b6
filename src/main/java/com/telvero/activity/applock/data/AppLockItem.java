package com.telvero.activity.applock.data;

import android.content.pm.ApplicationInfo;

/**
 * One row of the app-lock list: the package, its stored lock flag and the ApplicationInfo that
 * AppLockAdapter fills in the background.
 */
public class AppLockItem {
    private String packageName;
    private boolean locked;
    private ApplicationInfo applicationInfo;

    public AppLockItem(String packageName, boolean locked) {
        this.packageName = packageName;
        this.locked = locked;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }
}
