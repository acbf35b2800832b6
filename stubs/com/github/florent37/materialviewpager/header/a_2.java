package com.github.florent37.materialviewpager.header;

/**
 * Stand-in for MaterialViewPager's HeaderDesign (the library is not served here): the colour that a page gives
 * its header (the header shows no image). The name and the factory `a` are the obfuscated ones the app calls.
 */
public class a_2 {
    public final int colorRes;

    private a_2(int colorRes) {
        this.colorRes = colorRes;
    }

    /** HeaderDesign.fromColorResAndUrl. */
    public static a_2 a(int colorRes, String imageUrl) {
        return new a_2(colorRes);
    }
}
