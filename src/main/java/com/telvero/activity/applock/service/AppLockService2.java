/*
 * Keeps an in-memory copy of the app rows from AppLockItemHelper's database. init and addApps
 * reload the whole list, while lockApp and unlockApp write one row and patch the cached items
 * instead of reloading.
 */
package com.telvero.activity.applock.service;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.telvero.activity.applock.data.AppLockItem;
import com.telvero.db.applock.AppLockItemHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored list of lockable apps and their lock state (kept in AppLockItemHelper's database).
 */
public class AppLockService2 {
    private final AppLockItemHelper helper;
    /**
     * Empty until init runs, so getAppItems is never null before that.
     */
    private List<AppLockItem> appItems = new ArrayList<>();

    public AppLockService2(Context context) {
        helper = AppLockItemHelper.getInstance(context);
    }

    public void init() {
        appItems = helper.getApps();
    }

    public List<AppLockItem> getAppItems() {
        return appItems;
    }

    /** Stores each launcher app once, unlocked, in the order given. */
    public void addApps(List<ResolveInfo> apps) {
        for (ResolveInfo info : apps) {
            helper.addApp(info.activityInfo.packageName);
        }
        init();
    }

    public void lockApp(String packageName) {
        setLocked(packageName, true);
    }

    public void unlockApp(String packageName) {
        setLocked(packageName, false);
    }

    private void setLocked(String packageName, boolean locked) {
        helper.setLocked(packageName, locked);
        // Every cached item with that package is updated, keeping the list in step with the row
        // just written.
        for (AppLockItem item : appItems) {
            if (item.getPackageName().equals(packageName)) {
                item.setLocked(locked);
            }
        }
    }
}
