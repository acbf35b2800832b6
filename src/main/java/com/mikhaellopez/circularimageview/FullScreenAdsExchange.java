/*
 * Shows a full-screen dialog with a grid of promoted apps and reports its shown and closed events
 * to an optional AdsListener. show builds the dialog and, when online, calls loadAds, which first
 * reuses the static appList, then reads the database for the full-screen placement. It asks the
 * server when the stored fetch time is over 48 hours old or the database gave nothing. A failed or
 * empty server answer falls back to loadAdsFromFile, which tries the exchange service and then a
 * bundled asset. Every path ends in bindGrid, which shuffles appList into a FullScreenAppAdapter.
 */
package com.mikhaellopez.circularimageview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.lib.Logger;
import com.selnedor.lib.api.APIServices;
import com.selnedor.lib.api.RequestCallback;
import com.selnedor.lib.api.response.ResponseAppExchange;
import com.selnedor.lib.ads.AdConfig;
import com.selnedor.lib.config.AdConstants;
import com.selnedor.lib.exchange.AppFilter;
import com.selnedor.lib.exchange.AppExchangeService;
import com.selnedor.lib.model.PopupAd;
import com.selnedor.lib.model.api.AppExchange;
import com.selnedor.lib.util.AssetReader;
import com.selnedor.lib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Full-screen promoted-apps grid. appList is static, so every instance shares it; gridView and
 * context belong to the instance, so the Activity goes when its dialog does.
 */
public class FullScreenAdsExchange {
    GridView gridView;

    Context context;

    private static List<PopupAd> appList;

    /**
     * Joined with placementId to form the AdConfig key that holds the last server fetch time in
     * milliseconds.
     */
    static String lastUpdatePrefix = "LAST_UPDATE_APP_EXCHANGE_";
    String tag = FullScreenAdsExchange.class.getSimpleName();
    /**
     * Null until the first loadAds, which fills it from AdConfig's full-screen placement; it then
     * keys the database read, the server request and the timestamp.
     */
    String placementId = null;

    public interface AdsListener {
        void onShown();
        void onClosed();
        void onError(String error);
    }

    /**
     * Null skips the callbacks; it is also handed to each grid adapter.
     */
    AdsListener listener;

    /**
     * onShown fires right after dialog.show, even when offline with the grid hidden; onClosed
     * fires on any dismiss, including the back key.
     */
    public void show(final Context context, String title) {
        try {
            Logger.info("FullScreenAdsExchange showad");
            this.context = context;
            final Dialog dialog = new Dialog(this.context, R.style.DialogFullScreenSlideAnim);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.full_screen_ads_exchange);

            // dismiss() fires the OnDismissListener set below, which tells listener.onClosed().
            dialog.findViewById(R.id.dialog_confim_oke)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null)
                        listener.onClosed();
                }
            });
            TextView textViewMessage = dialog.findViewById(R.id.ExitTitle);

            gridView = dialog.findViewById(R.id.gridTop);

            // Offline, the grid is hidden and the title is left unchanged.
            if (NetworkUtils.isConnected(context)) {
                if (title != null && title.length() > 0) {
                    textViewMessage.setText(title);
                }
                loadAds();
            } else {
                gridView.setVisibility(View.GONE);
            }

            dialog.show();

            if (listener != null)
                listener.onShown();

        } catch (Exception ex) {
            Logger.error(ex.toString());

        }
    }

    private void loadAds() {

        // A non-empty shared list from an earlier show is reused without reading the database or
        // the server.
        if (appList != null && appList.size() > 0) {
            bindGrid();
            return;
        }
        if (placementId == null)
            placementId = AdConfig.getInstance(context).getFullScreenPlacement();

        // appList is replaced by the database rows even when a fetch follows, so those rows stay
        // in appList if the server call fails.
        appList = AppFilter.toPopupAds(AppFilter.filter(
                AppExchange.getItems(AppExchangeService.getInstance(context).getDatabase(), 0, 20, placementId)));
        // refresh from the server when the cache is older than 48 hours or empty
        if (!(Math.abs(AdConfig.getInstance(context).getLong(lastUpdatePrefix + placementId, 0L)
                - System.currentTimeMillis()) <= 172800000L)
                || appList == null || appList.size() == 0) {

            // Requests 20 apps for the placement; results are filtered and bound before the fetch
            // time is stamped.
            APIServices.getAppExchange(placementId, 20, new RequestCallback() {
                @Override
                public void onResponse(Object obResponseAppExchange) {
                    handleResponse((ResponseAppExchange) obResponseAppExchange);
                }

                public void handleResponse(ResponseAppExchange responseAppExchange) {
                    if (responseAppExchange != null && !responseAppExchange.isHasError() && responseAppExchange.getItems() != null) {
                        final List<AppExchange> exchanges = responseAppExchange.getItems();
                        // cache to disk
                        AppExchange.saveItems(AppExchangeService.getInstance(context).getDatabase(), exchanges, placementId);
                        Logger.debug(tag, "APIServices.getAdExchange:size" + exchanges.size());
                        List<AppExchange> listFilter = AppFilter.filter(exchanges);
                        Logger.debug(tag, "APIServices.getAdExchange:size filtered" + listFilter.size());
                        appList = AppFilter.toPopupAds(listFilter);
                        bindGrid();
                        AdConfig.getInstance(context).putLong(lastUpdatePrefix + placementId, System.currentTimeMillis());
                    } else {
                        loadAdsFromFile();
                    }
                }

                @Override
                public void onFailure(String errorMessage, String[] allValues) {
                    // Failures show the raw error message as a long toast before falling back.
                    Toast.makeText(context, " errorMessage " + errorMessage, Toast.LENGTH_LONG).show();
                    loadAdsFromFile();
                }
            });

        } else {
            bindGrid();
        }
    }

    /**
     * Unlike the exit dialog's fallback, this binds even when appList already has entries.
     */
    private void loadAdsFromFile() {
        Logger.debug("loadAdsFromFile", "loadAdsData");

        if (appList == null || appList.size() == 0) {
            appList = new ArrayList<PopupAd>();
            appList.clear();

            // Passes the full-screen ad unit for this app's category.
            appList = AppExchangeService.loadAppExchanges(context, adUnitFor(context.getPackageName()), null, null);

            if (appList == null || appList.size() == 0) {
                Logger.debug(tag, "mAppList empty, load from asset file");
                appList = AssetReader.readApps(context, "app_exchange_fullscreen.json");
                new AppExchangeService(context).downloadFile(new Handler(), adUnitFor(context.getPackageName()), 10 * 1000, null);
            }

        }
        bindGrid();

    }

    /**
     * Shuffles appList in place, so tile order changes per bind. A null appList or gridView
     * throws, and the exception is caught and printed.
     */
    private void bindGrid() {
        try {
            Collections.shuffle(appList, new Random(System.nanoTime()));
            gridView.setAdapter(new FullScreenAppAdapter(context, appList, listener));
            gridView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks are ordered and the first match wins, so "patternlock" gives 1 before any other test.
     * "ielts_game" gives 3 because the English test comes before games, and "wordfile" gives 2
     * because "file" is tested before "word". No match gives 1. A null name throws.
     */
    public static int categoryOf(String packageName) {
        if (packageName.contains("patternlock")) {
            return 1;
        }
        if (packageName.contains("english") || packageName.contains("ielts")) {
            return 3;
        }
        if (packageName.contains("tool") || packageName.contains("compass") || packageName.contains("file")
                || packageName.contains("sms")) {
            return 2;
        }
        if (packageName.contains("game") || packageName.contains("trieuphu") || packageName.contains("word")) {
            return 4;
        }
        return 1;
    }

    /**
     * Same category mapping as ExitDialog.exitAdUnitFor, but returns the full-screen ad units.
     */
    public static String adUnitFor(String packageName) {
        switch (categoryOf(packageName)) {
            case 1:
            default: {
                return AdConstants.FULLSCREEN_DEFAULT;
            }
            case 2: {
                return AdConstants.FULLSCREEN_TOOLS;
            } case 3: {
                return AdConstants.FULLSCREEN_ENGLISH;
            } case 4: {
                return AdConstants.FULLSCREEN_GAMES;
            }
        }
    }
}
