/*
 * Fills an adapter view with one tile per PopupAd. The label gets the app name. The image is
 * fetched through AQuery from the ad's resolved image URL. Tapping the image opens the store page
 * of that ad's package. Tiles are recycled through convertView.
 */
package com.mikhaellopez.circularimageview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnedor.lib.download.UrlConstants;
import com.selnedor.lib.model.PopupAd;
import com.selnedor.lib.util.AppLauncher;

import java.util.List;

/**
 * Tiles of the full-screen exchange dialog: name and image of each promoted app; a tap opens its store page.
 */
public class FullScreenAppAdapter extends BaseAdapter {
    Context context;
    List<PopupAd> items;
    FullScreenAdsExchange.AdsListener listener;

    public FullScreenAppAdapter(Context context, List<PopupAd> items, FullScreenAdsExchange.AdsListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the position, not the ad, when items
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is offered for reuse. A reused view still has its
        // label, image and click listener rewritten below, so nothing from its previous position
        // stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_apps, parent, false);
        }
        final PopupAd ad = items.get(position);
        ((TextView) convertView.findViewById(R.id.grid_item_label)).setText(ad.getName());
        ImageView icon = convertView.findViewById(R.id.grid_item_image);
        // The image is cached in memory and on file and decoded to a target width of 100 px, with
        // no fallback image and no preset.
        new AQuery(convertView).id(icon).image(UrlConstants.resolve(ad.getImage()), true, true, 100, 0, null, AQuery.FADE_IN_FILE, 0f);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ad is captured per getView call, so each tile opens the package of its own
                // position even after the view is reused.
                AppLauncher.openStore(context, ad.getPackageName());
            }
        });
        return convertView;
    }
}
