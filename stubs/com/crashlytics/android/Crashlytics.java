package com.crashlytics.android;

/** Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics): nothing is reported. */
public class Crashlytics {
}
