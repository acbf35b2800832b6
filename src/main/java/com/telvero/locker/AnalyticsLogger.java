package com.telvero.locker;

import com.crashlytics.android.a.b_2;
import com.selnedor.lib.Logger;

/** Forwards analytics events to the Answers kit that MyApplication starts; never throws. */
public class AnalyticsLogger {
    public static void logEvent(String name) {
        send(name);
    }

    public static void logEvent(String name, String value, String type) {
        send(name + " " + type + "=" + value);
    }

    public static void logContent(String name, String type, String id, String extra) {
        send(name + " " + type + " " + id + " " + extra);
    }

    private static void send(String event) {
        try {
            b_2 answers = b_2.getInstance();
            if (answers != null) answers.logEvent(event);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
