/*
 * Stores the application context and its package name in static fields when init is called, and
 * copies that package name into the app-lock constants; init always returns true.
 */
package com.telvero.activity;

import android.content.Context;

import com.selnedor.lib.ads.AdConfig;
import com.telvero.activity.applock.AppLockConstants;

public class AppContextHolder {

    public String configKey = AdConfig.configKeyPrefix() + AdConfig.configKeyPart + AdConfig.configKeySuffix;
    public static Context context;
    public static String packageName;

    public boolean init(Context context_) {
        context = context_;
        packageName = context.getPackageName();
        AppLockConstants.lockAppPackage = packageName;
        return true;
    }
}
