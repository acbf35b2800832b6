package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdSize: BANNER is the one size the app picks. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
