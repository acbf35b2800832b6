/*
 * Fills a grid with free-app tiles, each showing a name, an icon and an install button. getView
 * inflates a tile only when no recycled view is offered and caches its four views in a
 * FreeAppHolder tag. The install button picks between the store page and the app's own link, based
 * on the link and the Android version.
 */
package com.mikhaellopez.circularimageview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnedor.lib.data.FreeApp;

import com.androidquery.AQuery;
import com.selnedor.lib.download.UrlConstants;
import com.selnedor.lib.util.AppLauncher;

import java.util.List;

public class FreeAppAdapter extends BaseAdapter {

    Context context;

    List<FreeApp> items;

    static class FreeAppHolder {
        TextView label;
        ImageView icon;
        LinearLayout container;
        Button installButton;
    }

    /**
     * context must be an Activity, since getView casts it to inflate tiles.
     */
    public FreeAppAdapter(Context context, List<FreeApp> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FreeApp app = items.get(position);
        // A null entry returns convertView unchanged, with nothing bound.
        if (app != null) {
            AQuery imageLoader = new AQuery(convertView);
            FreeAppHolder holder;
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater()
                        .inflate(R.layout.item_apps_gris, parent, false);
                holder = new FreeAppHolder();
                holder.label = convertView.findViewById(R.id.grid_item_label);
                holder.icon = convertView.findViewById(R.id.grid_item_image);
                holder.container = convertView.findViewById(R.id.item_free_app_container);
                holder.installButton = convertView.findViewById(R.id.btnInstallApp);

                convertView.setTag(holder);
            } else {
                // A recycled tile keeps its holder, so only its contents and click listener are
                // rebound below.
                holder = (FreeAppHolder) convertView.getTag();
            }
            holder.label.setText(app.getName());
            // The image URL is resolved through UrlConstants before AQuery loads it with a
            // fade-in.
            imageLoader.id(holder.icon)
                    .image(UrlConstants.resolve(items.get(position).getImageUrl()), false, true, 100, 0, null, AQuery.FADE_IN_FILE, 0.0f);

            // The listener is set on every bind, so a recycled tile acts on its current app.
            holder.installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a non-empty link, Android versions above KITKAT_WATCH (API 21 and up)
                    // still open the store page, and only older versions open the link. With no
                    // link the store page always opens. Exceptions are caught only in the link
                    // branch.
                    if (app.getLink() != null && app.getLink().length() > 0) {
                        try {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                                AppLauncher.openStore(context, app.getPackageName());
                            } else {
                                AppLauncher.openLink(context, app.getLink());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else
                        AppLauncher.openStore(context, app.getPackageName());
                }
            });
        }
        return convertView;
    }

}
