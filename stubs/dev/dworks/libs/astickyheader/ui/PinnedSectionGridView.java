package dev.dworks.libs.astickyheader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Stand-in for the AStickyHeader library (not served): a GridView that remembers its requested
 * column count, so the sectioned adapter can lay out rows before the first layout pass.
 */
public class PinnedSectionGridView extends GridView {
    private int requestedColumns;

    public PinnedSectionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    public int getRequestedColumns() {
        return getNumColumns() > 0 ? getNumColumns() : Math.max(1, requestedColumns);
    }
}
