package com.crashlytics.android.a;

import android.util.Log;

/**
 * Stand-in for the Answers kit (com.crashlytics.android.answers.Answers, obfuscated as a.b_2): events are
 * written to the log instead of being sent.
 */
public class b_2 {
    private static b_2 instance;

    public b_2() {
        instance = this;
    }

    /** The kit handed to Fabric, or null before the app started it. */
    public static b_2 getInstance() {
        return instance;
    }

    public void logEvent(String event) {
        Log.i("Answers", event);
    }
}
