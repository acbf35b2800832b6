package com.github.florent37.materialviewpager.header;

/**
 * Stand-in for MaterialViewPager's HeaderDesign (the library is not served here): the colour that a page gives
 * its header (the header shows no image).
 */
public class HeaderDesign {
    public final int colorRes;

    private HeaderDesign(int colorRes) {
        this.colorRes = colorRes;
    }

    public static HeaderDesign fromColorResAndUrl(int colorRes, String imageUrl) {
        return new HeaderDesign(colorRes);
    }
}
