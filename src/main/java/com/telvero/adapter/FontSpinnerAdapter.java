/*
 * Spinner adapter over a list of fonts. The first entry is shown as a plain label in the default
 * typeface. Every other entry is an asset file name under fonts/ and is drawn in its own font. A
 * new row is inflated on every getView call.
 */
package com.telvero.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;

public class FontSpinnerAdapter extends BaseAdapter {
    Context context;
    String[] fonts;

    public FontSpinnerAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int position) {
        return fonts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row = mInflater.inflate(R.layout.item_font_spinner, parent, false);
        TextView mTextView = row.findViewById(R.id.fontNameTextView);
        String item = "";
        Typeface typeFace;
        if (position == 0) {
            item = fonts[position];
            typeFace = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        } else {
            // Entries after the first must contain a dot. The label is the part before it, so
            // "Roboto-Light.ttf" becomes "Roboto-Light".
            item = fonts[position].substring(0, fonts[position].indexOf('.'));
            // The typeface is loaded from assets again on every call.
            typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts[position]);
        }
        mTextView.setTypeface(typeFace);
        mTextView.setText(item);

        return row;
    }
}
