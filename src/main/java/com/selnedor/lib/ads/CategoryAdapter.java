/*
 * Binds a list of exchange ads to cards in a RecyclerView, using a large card layout for the first
 * row and a small one for the rest; each card shows the ad's English message and its image loaded
 * by URL.
 */
package com.selnedor.lib.ads;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.download.UrlConstants;
import com.selnedor.lib.model.PopupAd;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    List<PopupAd> items;

    public CategoryAdapter(List<PopupAd> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 gets type 0 (big card) and every other row gets type 1 (small card);
        // onCreateViewHolder handles only these two values.
        if (position == 0)
            return 0;
        else
            return 1;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_big, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_small, parent, false);
                break;
        }
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // A new AQuery bound to the row's root is made for each bind; the stored image path is
        // turned into a full URL first and loaded into the icon with a fade-in.
        AQuery imageLoader = new AQuery(holder.root);
        holder.title.setText(items.get(position).getMessageEn());
        imageLoader.id(holder.icon).image(UrlConstants.resolve(items.get(position).getImage()), false, true,
                100, 0, null, AQuery.FADE_IN_FILE,
                0f);

    }
}
