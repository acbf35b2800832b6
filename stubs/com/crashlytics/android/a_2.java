package com.crashlytics.android;

/** Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics, obfuscated as a_2): nothing is reported. */
public class a_2 {
}
