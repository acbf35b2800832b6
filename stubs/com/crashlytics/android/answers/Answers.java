package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the Answers kit (com.crashlytics.android.answers.Answers): events are
 * written to the log instead of being sent.
 */
public class Answers {
    private static Answers instance;

    public Answers() {
        instance = this;
    }

    /** The kit handed to Fabric, or null before the app started it. */
    public static Answers getInstance() {
        return instance;
    }

    public void logEvent(String event) {
        Log.i("Answers", event);
    }
}
