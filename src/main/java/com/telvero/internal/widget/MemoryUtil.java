package com.telvero.internal.widget;

import android.content.Context;

import com.telvero.MyApplication;

/**
 * Frees image caches when building a node grid takes too long.
 */
public class MemoryUtil {
    public static void releaseMemory(Context context) {
        MyApplication.getInstance().clearMemoryCache();
        System.gc();
    }
}
