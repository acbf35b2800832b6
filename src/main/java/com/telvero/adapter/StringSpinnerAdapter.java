/*
 * Spinner adapter over a fixed string array that builds a new TextView on every call and never
 * reuses convertView. The closed spinner shows the selected string centered at 16sp with a down
 * arrow on its right. The open list shows each string vertically centered at 18sp. Both use the
 * gray_800 color.
 */
package com.telvero.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.locker.WallpaperUtils;

public class StringSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private String[] items;
    private final Context context;

    public StringSpinnerAdapter(Context context, String[] items){
        this.items = items;
        this.context = context;
    }


    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        TextView txt = new TextView(context);
        // setPadding takes raw pixels, while setTextSize with a single argument uses sp.
        txt.setPadding(16, 16, 16, 16);
        txt.setTextSize(18);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setText(items[position]);
        txt.setTextColor(WallpaperUtils.getColorCompat(context, R.color.gray_800));
        return txt;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        TextView txt = new TextView(context);
        txt.setGravity(Gravity.CENTER);
        txt.setPadding(16, 16, 16, 16);
        txt.setTextSize(16);
        // The arguments are left, top, right and bottom drawable ids, where 0 means none, so only
        // the arrow on the right is drawn.
        txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
        txt.setText(items[i]);
        txt.setTextColor(WallpaperUtils.getColorCompat(context, R.color.gray_800));
        return txt;
    }




}
