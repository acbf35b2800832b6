/*
 * Grid adapter that shows each AppLatest as a name label, a remotely loaded image and a button
 * that opens the app by its package name. Views are recycled through a ViewHolder kept as the
 * row's tag. setApps only swaps the backing list, so callers follow it with notifyDataSetChanged,
 * as AppsFragment does. The context must be an Activity, because inflation casts it.
 */
package com.selnedor.lib.apps;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.download.UrlConstants;
import com.selnedor.lib.model.api.AppLatest;
import com.selnedor.lib.util.AppLauncher;

import java.util.List;

public class AppGridAdapter extends BaseAdapter {

    Context context;
    List<AppLatest> apps;

    public AppGridAdapter(Context context, List<AppLatest> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setApps(List<AppLatest> apps) {
        this.apps = apps;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For a null entry nothing is inflated or bound, and convertView is returned as it came
        // in.
        final AppLatest app = apps.get(position);

        if (app != null) {
            AQuery loader = new AQuery(convertView);

            ViewHolder mHolder;
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_apps_gris, parent, false);
                mHolder = new ViewHolder();

                mHolder.label = convertView.findViewById(R.id.grid_item_label);
                mHolder.installButton = convertView.findViewById(R.id.btnInstallApp);
                mHolder.image = convertView.findViewById(R.id.grid_item_image);
                mHolder.container = convertView.findViewById(R.id.item_free_app_container);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }


            mHolder.label.setText(app.getApp_name());
            // Loads the resolved image URL with memory cache off, file cache on, target width 100,
            // no fallback resource or preset, and a file fade-in.
            loader.id(mHolder.image).image(UrlConstants.resolve(apps.get(position).getApp_image()), false, true, 100, 0, null,
                    AQuery.FADE_IN_FILE, 0F);

            // The listener is set again on every bind, so a recycled button opens the app of its
            // current row.
            mHolder.installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty package name shows a toast instead of launching anything.
                    if (app.getApp_packagename() != null && app.getApp_packagename().length() > 0)
                        AppLauncher.openApp(context, app.getApp_packagename());
                    else
                        Toast.makeText(context, "Item package invalid", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the adapter's data is reached only through getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    class ViewHolder {
        TextView label;
        ImageView image;
        Button installButton;
        LinearLayout container;
    }
}
