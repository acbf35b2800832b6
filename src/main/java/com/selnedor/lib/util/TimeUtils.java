package com.selnedor.lib.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;

/**
 * How long ago a notification was posted, for the lock-screen list.
 */
public class TimeUtils {
    /** Exactly R.string.notify_just_now under one minute; NotificationCenter compares against it. */
    public static String getTimePassedFormatted(Context context, long postTimeMillis) {
        long now = System.currentTimeMillis();
        if (now - postTimeMillis < DateUtils.MINUTE_IN_MILLIS) {
            return context.getString(R.string.notify_just_now);
        }
        return DateUtils.getRelativeTimeSpanString(postTimeMillis, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
