package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdSize, under the name the app's code uses (d); c is the one size it picks. */
public final class d {
    public static final d c = new d();

    private d() {
    }
}
