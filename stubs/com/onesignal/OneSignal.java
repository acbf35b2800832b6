package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK (com.onesignal.OneSignal): no push service here.
 * {@code OneSignal.startInit(Context)} returns a Builder whose {@code init()} does nothing.
 */
public class OneSignal {
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
        }
    }
}
