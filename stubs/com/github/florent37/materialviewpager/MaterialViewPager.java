package com.github.florent37.materialviewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.materialviewpager.header.HeaderDesign;

/**
 * Stand-in for florent37's MaterialViewPager (the library is not served here): a coloured header with a
 * title strip, above a ViewPager. On each page change the listener gives the header design of that page.
 */
public class MaterialViewPager extends LinearLayout {

    public interface Listener {
        HeaderDesign getHeaderDesign(int page);
    }

    private final LinearLayout header;
    private final TitleStrip titleStrip;
    private final ViewPager viewPager;
    private Listener listener;

    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        header.setGravity(Gravity.BOTTOM);
        // The library reads header settings such as colour and height from the XML attributes and
        // collapses the header as the page content scrolls, but here the attributes only reach
        // LinearLayout, and the header keeps a fixed 120dp minimum height that never collapses.
        header.setMinimumHeight(dp(120));
        titleStrip = new TitleStrip(context);
        header.addView(titleStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyHeaderChanged();
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TitleStrip getPagerTitleStrip() {
        return titleStrip;
    }

    public void setMaterialViewPagerListener(Listener listener) {
        this.listener = listener;
        notifyHeaderChanged();
    }

    /** Paints the header with the design of the current page. */
    public void notifyHeaderChanged() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (listener == null || adapter == null || adapter.getCount() == 0) {
            return;
        }
        HeaderDesign design = listener.getHeaderDesign(viewPager.getCurrentItem());
        if (design != null) {
            header.setBackgroundColor(ContextCompat.getColor(getContext(), design.colorRes));
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The tab strip (PagerSlidingTabStrip in the library): one title per page; a tap selects the page. */
    public static class TitleStrip extends HorizontalScrollView {
        private final LinearLayout tabs;

        TitleStrip(Context context) {
            super(context);
            tabs = new LinearLayout(context);
            addView(tabs);
        }

        public void setViewPager(final ViewPager pager) {
            tabs.removeAllViews();
            PagerAdapter adapter = pager.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                final int page = i;
                TextView tab = new TextView(getContext());
                tab.setText(adapter.getPageTitle(i));
                tab.setTextColor(Color.WHITE);
                tab.setPadding(24, 24, 24, 24);
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(page);
                    }
                });
                tabs.addView(tab);
            }
            select(pager.getCurrentItem());
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            });
        }

        private void select(int position) {
            for (int i = 0; i < tabs.getChildCount(); i++) {
                ((TextView) tabs.getChildAt(i)).setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }
}
