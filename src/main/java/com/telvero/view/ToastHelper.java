/*
 * Two one-line wrappers that show a short toast from literal text or from a string resource id;
 * both need a thread with a looper, normally the main thread.
 */
package com.telvero.view;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int stringRes) {
        Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
    }
}
