/*
 * Fills a grid with promoted apps, one tile per PopupAd, each showing the app name and a remote
 * icon. getView inflates a tile only when no recycled view is offered and keeps its label and icon
 * in a TileHolder stored as the view's tag, so later binds skip findViewById. Tapping an icon
 * opens the store page for that ad's package.
 */
package com.mikhaellopez.circularimageview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnedor.lib.model.PopupAd;

import com.androidquery.AQuery;
import com.selnedor.lib.download.UrlConstants;
import com.selnedor.lib.util.AppLauncher;

import java.util.List;

public class AppTileAdapter extends BaseAdapter {

    Context context;

    List<PopupAd> items;

    /**
     * context must be an Activity, because getView casts it to reach the layout inflater.
     */
    public AppTileAdapter(Context context, List<PopupAd> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PopupAd ad = items.get(position);
        // A null entry returns convertView unchanged, with nothing bound.
        if (ad != null) {
            AQuery imageLoader = new AQuery(convertView);
            TileHolder holder;
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_apps, parent, false);
                holder = new TileHolder();
                holder.label = convertView.findViewById(R.id.grid_item_label);
                holder.icon = convertView.findViewById(R.id.grid_item_image);
                convertView.setTag(holder);
            } else {
                holder = (TileHolder) convertView.getTag();
            }
            holder.label.setText(ad.getName());
            // The icon URL passes through UrlConstants.resolve before AQuery loads it with a
            // fade-in.
            imageLoader.id(holder.icon)
                    .image(UrlConstants.resolve(items.get(position).getImage()), true, true,
                            100, 0, null, AQuery.FADE_IN_FILE, 0.0f);
            // The listener is replaced on every bind, so a recycled tile opens the package of its
            // current ad rather than the one it showed before.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLauncher.openStore(context, ad.getPackageName());
                }
            });
        }

        return convertView;
    }

    static class TileHolder {
        TextView label;
        ImageView icon;
    }
}
