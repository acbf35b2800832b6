package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK (com.onesignal.OneSignal, obfuscated as aj): no push service here.
 * {@code aj.b(ctx)} = {@code OneSignal.startInit(Context)}, {@code .a()} = {@code Builder.init()}.
 */
public class aj {
    public static Builder b(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void a() {
        }
    }
}
