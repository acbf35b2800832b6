package com.telvero.activity.applock.blur;

import android.graphics.Bitmap;

/**
 * Blur for the unlock screen's background.
 */
public class BitmapScaler {

    /**
     * Box blur over a window of 2 * radius + 1 pixels, rows then columns; edge pixels are repeated,
     * so a radius larger than the bitmap works. Blurs the given bitmap itself when
     * canReuseInBitmap is true (it must then be mutable), otherwise a copy.
     */
    public static Bitmap fastBlur(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? source : source.copy(source.getConfig(), true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurLines(pixels, w, h, 1, w, radius);
        blurLines(pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each of `lines` lines of `length` pixels; pixel i of line l is at l * lineStep + i * step.
     */
    private static void blurLines(int[] pixels, int length, int lines, int step, int lineStep, int radius) {
        int window = 2 * radius + 1;
        int[] out = new int[length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int[] sum = new int[4];
            for (int k = -radius; k <= radius; k++) {
                add(sum, pixels[base + clamp(k, length) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                out[i] = (sum[0] / window) << 24 | (sum[1] / window) << 16 | (sum[2] / window) << 8 | sum[3] / window;
                add(sum, pixels[base + clamp(i - radius, length) * step], -1);
                add(sum, pixels[base + clamp(i + radius + 1, length) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                pixels[base + i * step] = out[i];
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xff);
        sum[2] += sign * ((color >> 8) & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
