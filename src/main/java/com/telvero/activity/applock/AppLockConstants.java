/*
 * Holds a package name string and the external storage path, read once at class load.
 */
package com.telvero.activity.applock;

import android.os.Environment;

public class AppLockConstants {

    public static String lockAppPackage = "com.telvero.apps.patternlock";

    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
}
