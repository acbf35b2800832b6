package io.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric, obfuscated as io.a.a.a.c): the crash-reporting /
 * analytics host is not served here. {@code a(Context, kits...)} = {@code Fabric.with}: records the kits.
 */
public class c {
    private static c instance;
    private final List<Object> kits = new ArrayList<>();

    public static synchronized c a(Context context, Object... kits) {
        if (instance == null) instance = new c();
        for (Object kit : kits) {
            if (!instance.kits.contains(kit)) instance.kits.add(kit);
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }
}
