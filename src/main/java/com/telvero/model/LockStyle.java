package com.telvero.model;

import android.graphics.Bitmap;

/**
 * One tile of the lock-style grid: the style id stored by LockerSettings (-1 = no passcode) and the
 * preview name, or a native-ad tile. The node drawables and the enabled flag are not kept: nothing reads them.
 */
public class LockStyle {
    private final int styleId;
    private final String imageDemoPath;
    private boolean nativeAds;
    private String adTitle;
    private Bitmap adIcon;

    public LockStyle(int styleId, int markRes, int borderRes, int centerRes, boolean enabled, String imageDemoPath) {
        this.styleId = styleId;
        this.imageDemoPath = imageDemoPath;
    }

    public void setNativeAds(boolean nativeAds) {
        this.nativeAds = nativeAds;
    }

    public boolean isNativeAds() {
        return nativeAds;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public Bitmap getAdIcon() {
        return adIcon;
    }

    public String getImageDemoPath() {
        return imageDemoPath;
    }

    public int getStyleId() {
        return styleId;
    }
}
