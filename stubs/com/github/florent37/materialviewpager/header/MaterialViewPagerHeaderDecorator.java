package com.github.florent37.materialviewpager.header;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for MaterialViewPager's MaterialViewPagerHeaderDecorator (the library is not served here).
 * The real one leaves room under a header that overlaps the list; in the stand-in the header sits above
 * the pager, so the list needs no offset.
 */
public class MaterialViewPagerHeaderDecorator extends RecyclerView.ItemDecoration {
}
