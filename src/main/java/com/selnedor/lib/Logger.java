/*
 * Static helpers that write to Android's Log under the tag Locker or a given tag. The debug-level
 * calls all go through log and are dropped while debug is false. info and error always print.
 * Every Throwable overload ends in error(Throwable), which also logs the stack trace.
 */
package com.selnedor.lib;

import android.util.Log;

public class Logger {
    public static final String TAG = "Locker";
    /**
     * A mutable switch checked on each call. Setting it to false silences log, logWithTag and
     * debug, but not info or error.
     */
    public static boolean debug = true;

    public static void log(String msg) {
        // String.valueOf turns a null message into the text null instead of handing null to Log.
        if (debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void log(Throwable t) {
        error(t);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logError(Throwable t) {
        error(t);
    }

    public static void logException(Throwable t) {
        error(t);
    }
}
