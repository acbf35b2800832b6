/*
 * Shows a grid of promoted free apps and feeds it from several sources in turn. onCreate reads
 * launch options, then loadAppExchange serves the list from the static apps cache, or else from
 * the local database for the configured app type. It asks the server for a fresh list when the
 * stored timestamp is over two days old or nothing was found. A usable server reply is saved to
 * the database and shown; a failed or unusable one falls back to a per-category exchange file and
 * then to a bundled asset. Each of these paths ends in refreshGrid, which rebuilds the adapter
 * over the current apps list.
 */
package com.selnedor.lib.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.mikhaellopez.circularimageview.FreeAppAdapter;
import com.mikhaellopez.circularimageview.FullScreenAdsExchange;
import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.Logger;
import com.selnedor.lib.api.APIServices;
import com.selnedor.lib.api.RequestCallback;
import com.selnedor.lib.api.response.ResponseAppExchange;
import com.selnedor.lib.ads.AdConfig;
import com.selnedor.lib.config.AdConstants;
import com.selnedor.lib.data.FreeApp;
import com.selnedor.lib.exchange.AppExchangeService;
import com.selnedor.lib.exchange.AppFilter;
import com.selnedor.lib.model.PopupAd;
import com.selnedor.lib.model.api.AppExchange;
import com.selnedor.lib.util.AppLauncher;
import com.selnedor.lib.util.AssetReader;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class FreeApp_Activity extends Activity {
    public static String KEY_EXIT_ON_BACK = "exitOnBack";
    public static String KEY_SHOW_ADMOB = "showAdmob";
    public static String KEY_SHOW_STARAPP_ADS = "showStarappAds";
    public static String KEY_APP_TYPE = "BK_APPType";
    int exitOnBack;
    int showAdmob;
    int showStarappAds;
    String appType = "-1";
    FreeAppAdapter adapter;
    GridView gridView;
    Context context;
    /**
     * Static, so the loaded list outlives this activity and is reused by later instances in the
     * same process; this code replaces it rather than editing it.
     */
    private static List<FreeApp> apps = new ArrayList<>();
    static String LAST_UPDATE_KEY_PREFIX = "LAST_UPDATE_APP_EXCHANGE_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.activity_ads_1_);
        context = this;
        loadAppExchange();
        // This adapter wraps the list as it stands after loadAppExchange; later loads replace apps
        // and go through refreshGrid instead.
        adapter = new FreeAppAdapter(context, apps);
        gridView = findViewById(R.id.gridViewAppExchangeCollection);
        gridView.setAdapter(adapter);

        findViewById(R.id.nav_freeapp_rate_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Opens the store page for this app's own package.
        findViewById(R.id.nav_freeapp_rate_r).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLauncher.openStore(getApplicationContext(),getPackageName());
            }
        });
    }

    public void readIntentExtras() {
        try {
            Intent intent = getIntent();
            // Missing int extras default to 0. A missing app type makes getStringExtra return
            // null, which replaces the -1 default.
            exitOnBack = intent.getIntExtra(KEY_EXIT_ON_BACK, 0);
            showAdmob = intent.getIntExtra(KEY_SHOW_ADMOB, 0);
            showStarappAds = intent.getIntExtra(KEY_SHOW_STARAPP_ADS, 0);
            appType = intent.getStringExtra(KEY_APP_TYPE);
        } catch (Exception err) {
            System.out.println(err);
        }

    }

    private void loadAppExchange() {
        // A non-empty list kept from an earlier instance skips both the database read and the
        // server check.
        if (apps != null && apps.size() > 0) {
            refreshGrid();
            return;
        }
        // Database entries for the configured app type are filtered and converted to grid items
        // before the staleness check, so the grid can start from them while the request runs.
        apps = toAdItems(AppFilter.filter(
                AppExchange.getItems(AppExchangeService.getInstance(context).getDatabase(), 0, 100,
                        AdConfig.getInstance(context).getAppType())));
        // auto refresh every 2 days
        // The key is per app type, e.g. LAST_UPDATE_APP_EXCHANGE_ followed by the type. The
        // default 0 makes the first run count as stale.
        long lastTimeItUpdated = AdConfig.getInstance(context).getLong(LAST_UPDATE_KEY_PREFIX + AdConfig.getInstance(context).getAppType(), 0L);
        // 172800000 ms is 48 × 3600 × 1000, two days; the absolute difference also treats a stored
        // time in the future as stale, and an empty list forces a request whatever its age.
        if ((Math.abs(lastTimeItUpdated - System.currentTimeMillis()) > 172800000L) || (apps == null || apps.size() == 0)) {
            APIServices.getAppExchange(AdConfig.getInstance(context).getAppType(), 10, new RequestCallback() {

                @Override
                public void onResponse(Object responseData) {
                    handleResponse((ResponseAppExchange) responseData);
                }

                @Override
                public void onFailure(String errorMessage, String[] errors) {
                    // The toast is wrapped so a failure to show it cannot stop the fallback load
                    // below.
                    try {
                        Toast.makeText(context, " errorMessage " + errorMessage,
                                Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    loadAdsFromFile();
                }

                public void handleResponse(ResponseAppExchange response) {
                    // A null reply, an error flag or a null item list each count as unusable and
                    // go to the file fallback.
                    if (response != null && !response.isHasError()
                            && response.getItems() != null) {
                        List<AppExchange> appExchanges = response.getItems();
                        // The unfiltered reply is stored, and filtering is applied only to what is
                        // shown.
                        AppExchange.saveItems(AppExchangeService.getInstance(context).getDatabase(), appExchanges,
                                AdConfig.getInstance(context).getAppType());
                        Logger.log("APIServices.getAdExchange:size" + appExchanges.size());
                        List<AppExchange> appExchangeFiltered = AppFilter.filter(appExchanges);
                        Logger.log("APIServices.getAdExchange:size filtered" + appExchangeFiltered.size());
                        apps = toAdItems(appExchangeFiltered);
                        refreshGrid();
                        // save update time
                        // The timestamp is written only after a usable response, so failures are
                        // retried on the next open.
                        AdConfig.getInstance(context).putLong(LAST_UPDATE_KEY_PREFIX + AdConfig.getInstance(context).getAppType(), System.currentTimeMillis());
                    }else{
                        loadAdsFromFile();
                    }
                }
            });
        } else {
            refreshGrid();
        }
    }

    private void loadAdsFromFile() {
        Logger.logWithTag("loadAdsFromFile", "loadAdsData");
        // The first fallback source is the exchange file chosen by this app's package category,
        // read with no category filter.
        List<PopupAd> appList = AppExchangeService.loadAppExchanges(context.getApplicationContext(),
                getAppExchangeFileName(context.getApplicationContext().getPackageName()), null, null);
        Logger.logWithTag("LeftMenu", "1appList = " + appList.size());
        Logger.log("getExitAppAppExchangeFileByAppPackage(activity.getApplicationContext().getPackageName())= " + getAppExchangeFileName(context.getApplicationContext().getPackageName()));
        try {
            // An empty file result switches to the bundled asset list, and downloadFile is called
            // with the same file name that the lookup above read.
            if (appList == null || appList.size() == 0) {
                //Load ads from asset
                List<PopupAd> assetApps = AssetReader.readApps(context, "app_exchange_app_icon.json");
                Logger.logWithTag("LeftMenu", "loadAppExchangeAsset appList = " + apps.size());
                new AppExchangeService(context.getApplicationContext()).downloadFile(
                        new Handler(),
                        getAppExchangeFileName(context.getApplicationContext().getPackageName()), 10000, null);
                apps = toAssetAdItems(AppFilter.filter(assetApps));
            } else {
                apps = toAssetAdItems(AppFilter.filter(appList));
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        refreshGrid();
    }

    public static String getAppExchangeFileName(String packageName) {
        // Categories 1 to 4 pick their own file; any other value, e.g. 0 or 5, gets the
        // cooperation file, as 1 does.
        switch (FullScreenAdsExchange.categoryOf(packageName)) {
            case 1:
                return AdConstants.APP_EXCHANGE_COOPERATION;
            case 2:
                return AdConstants.APP_EXCHANGE_EMAIL;
            case 3:
                return AdConstants.APP_EXCHANGE_MESSENGER;
            case 4:
                return AdConstants.APP_EXCHANGE_UTILITY;
            default:
                return AdConstants.APP_EXCHANGE_COOPERATION;
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // HELPER
    // ///////////////////////////////////////////////////////////////////////////
    private static List<FreeApp> toAdItems(List<AppExchange> returnedList) {
        // Copies the server fields into grid items, using the app image for both image and icon;
        // null or empty input gives an empty list, never null.
        List<FreeApp> freeApps = new ArrayList<FreeApp>();
        if (returnedList != null && returnedList.size() > 0) {
            for (AppExchange exAd : returnedList) {
                FreeApp item = new FreeApp();
                item.setPackageName(exAd.getApp_packagename());
                item.setImage(exAd.getApp_image());
                item.setIcon(exAd.getApp_image());
                item.setMessageVi(exAd.getMessage_vietnam());
                item.setMessageEn(exAd.getMessage_english());
                item.setName(exAd.getApp_name());
                item.setNameVi(exAd.getApp_name_vi());
                freeApps.add(item);
            }
        }
        return freeApps;
    }

    private static List<FreeApp> toAssetAdItems(List<PopupAd> returnedList) {
        // Same mapping as toAdItems, for entries read from the exchange file or the asset.
        List<FreeApp> freeApps = new ArrayList<FreeApp>();
        if (returnedList != null && returnedList.size() > 0) {
            for (PopupAd exAd : returnedList) {
                FreeApp item = new FreeApp();
                item.setPackageName(exAd.getPackageName());
                item.setImage(exAd.getImage());
                item.setIcon(exAd.getImage());
                item.setMessageVi(exAd.getMessageVi());
                item.setMessageEn(exAd.getMessageEn());
                item.setName(exAd.getName());
                item.setNameVi(exAd.getNameVi());
                freeApps.add(item);
            }
        }
        return freeApps;
    }

    private void refreshGrid() {
        try {
            // A new adapter is built each time because apps is replaced by a new list rather than
            // changed, so an old adapter would still hold the old list; the grid is also made
            // visible.
            adapter = new FreeAppAdapter(this, apps);
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
