package com.telvero.model;

import android.graphics.Bitmap;

/**
 * One tile of the lock-style grid: the style id stored by LockerSettings (-1 = no passcode), its
 * node drawables and the preview name, or a native-ad tile.
 */
public class LockStyle {
    private final int styleId;
    private final int markRes;
    private final int borderRes;
    private final int centerRes;
    private final boolean enabled;
    private final String imageDemoPath;
    private boolean nativeAds;
    private String adTitle;
    private Bitmap adIcon;

    public LockStyle(int styleId, int markRes, int borderRes, int centerRes, boolean enabled, String imageDemoPath) {
        this.styleId = styleId;
        this.markRes = markRes;
        this.borderRes = borderRes;
        this.centerRes = centerRes;
        this.enabled = enabled;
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
