package com.telvero.locker;

import com.crashlytics.android.answers.Answers;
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
            Answers answers = Answers.getInstance();
            if (answers != null) answers.logEvent(event);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
