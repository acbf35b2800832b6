/*
 * Reads the pixel at (5, 5) of a bitmap as an ARGB color.
 */
package com.j.loading;

import android.graphics.Bitmap;

public class PixelProbe {

    public static int getCornerPixel(Bitmap bitmap) {
        return bitmap.getPixel(5, 5);
    }

}
