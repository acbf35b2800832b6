package io.a.a.a;

import android.content.Context;

/**
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric, obfuscated as io.a.a.a.c): the crash-reporting /
 * analytics host is not served here. {@code a(Context, kits...)} = {@code Fabric.with}: does nothing.
 */
public class c {
    public static void a(Context context, Object... kits) {
    }
}
