/*
 * Shows the latest apps in a grid. The list comes from memory first, then from the local database
 * when it was refreshed recently, and otherwise from the network. The item list is static, so it
 * outlives the fragment, and a later onCreateView reuses it without any lookup. A network result
 * is saved to the database under "LASTEST", filtered and shown, and it sets the last-update time
 * that the freshness check reads.
 */
package com.selnedor.lib.apps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.Logger;
import com.selnedor.lib.api.APIServices;
import com.selnedor.lib.api.RequestCallback;
import com.selnedor.lib.api.response.ResponseAppLatest;
import com.selnedor.lib.ads.AdConfig;
import com.selnedor.lib.data.AppDatabase;
import com.selnedor.lib.exchange.AppFilter;
import com.selnedor.lib.model.api.AppLatest;

import java.util.LinkedList;
import java.util.List;

public class AppsFragment extends Fragment {

    /**
     * Shared by every instance; loadItems replaces it with new lists and hands the adapter the
     * current one each time.
     */
    private static List<AppLatest> items = new LinkedList<AppLatest>();

    private LayoutInflater layoutInflater;
    Context context;
    AppGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getContext();
        layoutInflater = inflater;
        View rootView = layoutInflater.inflate(R.layout.fragment_tools, container, false);
        // The adapter must exist before loadItems runs, because every branch of loadItems calls
        // it.
        adapter = new AppGridAdapter(context, items);
        loadItems();
        GridView gridView = rootView.findViewById(R.id.gridViewTools);
        gridView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    public void loadItems() {
        // A non-empty list in memory takes priority over both the database and the network.
        if (items.size() > 0) {
            adapter.setApps(items);
            adapter.notifyDataSetChanged();
            return;
        }

        items.clear();
        // Replaces the shared list with the stored "LASTEST" rows; the filter is applied next.
        items = AppLatest.getItems(AppDatabase.getInstance(context).getDatabase(), 0, 100, "LASTEST");
        items = AppFilter.filter(items);
        // The database copy is used only if the last fetch is within 43200000 ms (12 hours) in
        // either direction and the filtered list is non-empty. Because of abs, a clock set back
        // also counts as recent. Otherwise the network is asked.
        //Min diff= 3600 * 1000 * 12
        if (Math.abs(AdConfig.getInstance(context)
                .getLong("LAST_UPDATE_APP_LASTEST", 0L) - System.currentTimeMillis()) <= 43200000L
                && items != null && items.size() != 0) {
            adapter.setApps(items);
            adapter.notifyDataSetChanged();
        } else {
            // Asks for 40 items; the raw callback type hands the result over as Object, which is
            // cast to ResponseAppLatest.
            APIServices.getAppLatest(40, new RequestCallback() {
                @Override
                public void onResponse(Object result) {
                    handleAppLatest((ResponseAppLatest) result);
                }

                public void handleAppLatest(ResponseAppLatest response) {
                    // A null response, an error flag or a missing list all end in a toast and
                    // leave the grid as it was.
                    if (response == null || response.isHasError() || response.getItems() == null) {
                        Toast.makeText(context, "Network Error. Please try again later",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<AppLatest> list = response.getItems();
                    // The unfiltered list is saved, so the filter runs again on each database
                    // read.
                    AppLatest.saveItems(AppDatabase.getInstance(context).getDatabase(), list, "LASTEST");
                    items = AppFilter.filter(list);
                    adapter.setApps(items);
                    adapter.notifyDataSetChanged();

                    //update
                    // The timestamp is written only after a successful fetch.
                    AdConfig.getInstance(context).putLong("LAST_UPDATE_APP_LASTEST", System.currentTimeMillis());
                }

                @Override
                public void onFailure(String errorMessage, String[] errors) {
                    // An exception while showing the toast is only printed and logged with the
                    // error message.
                    try {
                        // The same error toast as an error response, while the screen is up.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            handleAppLatest(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.log(" errorMessage " + errorMessage);
                    }
                }
            });
        }

    }
}
