package com.crashlytics.android.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Answers kit (com.crashlytics.android.answers.Answers, obfuscated as a.b_2): events are
 * written to the log and kept in memory instead of being sent.
 */
public class b_2 {
    private static b_2 instance;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public b_2() {
        instance = this;
    }

    /** The kit handed to Fabric, or null before the app started it. */
    public static b_2 getInstance() {
        return instance;
    }

    public void logEvent(String event) {
        events.add(event);
        Log.i("Answers", event);
    }

    public List<String> getEvents() {
        return events;
    }
}
