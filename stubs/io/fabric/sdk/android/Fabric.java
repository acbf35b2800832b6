package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric): the crash-reporting / analytics host is not
 * served here. {@code Fabric.with(Context, kits...)} does nothing.
 */
public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
