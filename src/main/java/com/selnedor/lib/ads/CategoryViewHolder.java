/*
 * Keeps one category-store card and its title and icon views, looked up once, so an adapter can
 * bind them without searching the layout again.
 */
package com.selnedor.lib.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.R;

/**
 * One app card of the category store (list_item_card_small / list_item_card_big).
 */
public class CategoryViewHolder extends RecyclerView.ViewHolder {
    View root;
    TextView title;
    ImageView icon;

    public CategoryViewHolder(View view) {
        super(view);
        root = view;
        title = view.findViewById(R.id.card_title);
        icon = view.findViewById(R.id.card_icon);
    }
}
