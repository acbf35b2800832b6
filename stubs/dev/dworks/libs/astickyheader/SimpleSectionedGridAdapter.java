package dev.dworks.libs.astickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import dev.dworks.libs.astickyheader.ui.HeaderLayout;
import dev.dworks.libs.astickyheader.ui.PinnedSectionGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AStickyHeader library (not served). Wraps a grid adapter and puts a
 * full-width header row before each section: the header takes the first column, invisible
 * fillers take the rest of its row and pad the last row of the section before it.
 */
public class SimpleSectionedGridAdapter extends BaseAdapter {
    private static final int ITEM = 0, HEADER = 1, HEADER_FILLER = 2, ITEM_FILLER = 3;

    public static class Section {
        final int firstPosition;
        final CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    private final Context context;
    private final BaseAdapter baseAdapter;
    private final int sectionLayoutRes, headerLayoutId, headerTextViewId;
    private GridView gridView;
    private Section[] sections = new Section[0];
    /** For each row position: {kind, base position or section index}. */
    private final List<int[]> rows = new ArrayList<>();

    public SimpleSectionedGridAdapter(Context context, BaseAdapter baseAdapter, int sectionLayoutRes,
                                      int headerLayoutId, int headerTextViewId) {
        this.context = context;
        this.baseAdapter = baseAdapter;
        this.sectionLayoutRes = sectionLayoutRes;
        this.headerLayoutId = headerLayoutId;
        this.headerTextViewId = headerTextViewId;
        baseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setSections(Section... sections) {
        this.sections = sections;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        buildRows();
        super.notifyDataSetChanged();
    }

    private int columns() {
        if (gridView instanceof PinnedSectionGridView) return ((PinnedSectionGridView) gridView).getRequestedColumns();
        return gridView == null || gridView.getNumColumns() < 1 ? 1 : gridView.getNumColumns();
    }

    private void buildRows() {
        rows.clear();
        int cols = columns();
        int s = 0;
        for (int pos = 0; pos <= baseAdapter.getCount(); pos++) {
            while (s < sections.length && sections[s].firstPosition == pos) {
                while (rows.size() % cols != 0) rows.add(new int[]{ITEM_FILLER, pos - 1});
                rows.add(new int[]{HEADER, s});
                for (int i = 1; i < cols; i++) rows.add(new int[]{HEADER_FILLER, s});
                s++;
            }
            if (pos < baseAdapter.getCount()) rows.add(new int[]{ITEM, pos});
        }
    }

    @Override
    public int getCount() {
        if (rows.isEmpty() && baseAdapter.getCount() > 0) buildRows();
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        int[] row = rows.get(position);
        return row[0] == ITEM ? baseAdapter.getItem(row[1]) : null;
    }

    @Override
    public long getItemId(int position) {
        // The library's adapter passes item ids through from the wrapped adapter and gives headers
        // their own ids, but here each id is just the row position, so ids move whenever sections
        // or items shift.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position)[0];
    }

    @Override
    public boolean isEnabled(int position) {
        return rows.get(position)[0] == ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] row = rows.get(position);
        switch (row[0]) {
            case ITEM:
                return baseAdapter.getView(row[1], convertView, parent);
            case ITEM_FILLER:
                View filler = baseAdapter.getView(row[1], null, parent);
                filler.setVisibility(View.INVISIBLE);
                return filler;
            default:
                View header = convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(sectionLayoutRes, parent, false);
                ((TextView) header.findViewById(headerTextViewId)).setText(sections[row[1]].title);
                View layout = header.findViewById(headerLayoutId);
                if (row[0] == HEADER && layout instanceof HeaderLayout) {
                    ((HeaderLayout) layout).setHeaderWidth(parent.getWidth());
                }
                header.setVisibility(row[0] == HEADER ? View.VISIBLE : View.INVISIBLE);
                return header;
        }
    }
}
