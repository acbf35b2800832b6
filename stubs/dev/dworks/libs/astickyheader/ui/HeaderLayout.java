package dev.dworks.libs.astickyheader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the AStickyHeader library (not served): a section header that measures itself at
 * the full width of the grid row instead of one column.
 */
public class HeaderLayout extends FrameLayout {
    private int headerWidth;

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderWidth(int width) {
        headerWidth = width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (headerWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
