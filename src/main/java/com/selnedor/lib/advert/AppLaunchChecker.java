package com.selnedor.lib.advert;

import android.content.Context;

import com.selnedor.lib.ads.AdConfig;

/** Whether the remote config lets the wallpaper page show its floating icon ad. */
public class AppLaunchChecker {

    private final Context context;

    public AppLaunchChecker(Context context) {
        this.context = context;
    }

    public boolean isIconAdEnabled() {
        return new AdConfig(context).isIconAdEnabled();
    }
}
