package com.telvero.locker;

import android.content.Context;

public interface ContextCallback {
    void onContextAvailable(Context context);
}
