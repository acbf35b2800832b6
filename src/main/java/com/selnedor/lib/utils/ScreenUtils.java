/*
 * Returns the display size in pixels from the resources' DisplayMetrics, with width as x and
 * height as y.
 */
package com.selnedor.lib.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen helpers.
 */
public class ScreenUtils {
    /** The display size in pixels. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
