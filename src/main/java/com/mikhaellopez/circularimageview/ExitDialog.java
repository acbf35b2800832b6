/*
 * Shows an exit confirmation dialog that can also list promoted apps in a grid. show builds the
 * dialog and, when the device is online and exit ads are enabled, calls loadApps. loadApps reuses
 * the static appList if it has entries; otherwise it asks the server when the stored fetch time is
 * over 48 hours old, or reads the local database. A failed or empty server answer falls back to
 * loadAppsFromFile, which tries the exchange service and then a bundled asset. Each path ends in
 * showApps, which binds appList to gridView or hides the grid.
 */
package com.mikhaellopez.circularimageview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.lib.Logger;
import com.selnedor.lib.api.APIServices;
import com.selnedor.lib.api.RequestCallback;
import com.selnedor.lib.api.response.ResponseAppExchange;
import com.selnedor.lib.ads.AdConfig;
import com.selnedor.lib.config.AdConstants;
import com.selnedor.lib.config.AppConfig;
import com.selnedor.lib.exchange.AppFilter;
import com.selnedor.lib.exchange.AppExchangeService;
import com.selnedor.lib.model.PopupAd;
import com.selnedor.lib.model.api.AppExchange;
import com.selnedor.lib.util.AppLauncher;
import com.selnedor.lib.util.AssetReader;
import com.selnedor.lib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Exit confirmation with a promoted-apps grid. All state is static, so a second show replaces
 * gridView, messageView and context; closing the dialog releases the Activity and its views.
 */
public class ExitDialog {
    /**
     * Set by show and cleared on dismiss; showApps writes to it, so it must be set when a load
     * finishes.
     */
    static GridView gridView;

    /**
     * The showing Activity while a dialog is open, the application context afterwards.
     */
    static Context context;

    /**
     * True for 2000 ms after the first back release; a second release inside that window finishes
     * the Activity.
     */
    static boolean backPressed = false;

    static TextView messageView;

    /**
     * Shared across shows; once it has entries, loadApps binds it without any fetch or database
     * read.
     */
    private static List<PopupAd> appList;

    /**
     * Joined with the exit placement id to form the AdConfig key that holds the last server fetch
     * time in milliseconds.
     */
    static String lastUpdatePrefix = "LAST_UPDATE_APP_EXCHANGE_";

    /**
     * Only reloads when appList is null or empty, because loadAppsFromFile does nothing otherwise.
     */
    static void refresh() {
        loadAppsFromFile();
    }

    /**
     * context must be an Activity, since the back key and the confirm button cast it to finish it.
     * title and text are applied only when the device is online.
     */
    public static void show(final Context context, String title, String text) {

        try {
            Logger.info("exitApp");
            ExitDialog.context = context;
            AppConfig.getInstance(context).countMoreApps();
            // Connectivity is checked once here; it decides whether the more-apps button and grid
            // are shown at all.
            boolean isConnected = NetworkUtils.isConnected(ExitDialog.context);
            backPressed = false;
            final Dialog dialog = new Dialog(ExitDialog.context, R.style.DialogSlideAnim);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exit_app_lib);

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (keyEvent.getAction() != KeyEvent.ACTION_UP) return false;

                    // Key-downs pass, so the dialog tracks the press. A back release while
                    // backPressed is set finishes the activity and returns false so the dialog
                    // also handles the key and closes. Otherwise it sets the flag, shows the toast
                    // and consumes the event, and the flag clears after 2000 ms. context must be
                    // an Activity.
                    if (i == KeyEvent.KEYCODE_BACK) {
                        if (backPressed) {
                            ((Activity) ExitDialog.context).finish();
                            return false;
                        } else {
                            backPressed = true;
                            Toast.makeText(ExitDialog.context, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    backPressed = false;
                                }
                            }, 2000);
                            return true;
                        }
                    } else {
                        return false;
                    }

                }
            });

            // Once closed, the dialog lets go of the Activity and its views; a server answer
            // that arrives later loads with the application context.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ExitDialog.context = ExitDialog.context.getApplicationContext();
                    gridView = null;
                    messageView = null;
                }
            });

            dialog.findViewById(R.id.dialog_confim_back).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.dialog_confim_oke).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((Activity) ExitDialog.context).finish();
                }
            });

            Button dialogButton = dialog.findViewById(
                    R.id.dialog_confim_moreapp);

            TextView textViewMessage = dialog.findViewById(R.id.ExitTitle);
            messageView = dialog.findViewById(R.id.textViewMessage);
            gridView = dialog.findViewById(R.id.grid);

            // Offline, the button and grid are hidden and a fixed confirm-exit message replaces
            // any text.
            if (isConnected) {
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AppLauncher.openStore(ExitDialog.context, ExitDialog.context.getPackageName());
                    }
                });

                if (title != null && title.length() > 0) {
                    textViewMessage.setText(title);
                }

                if (text != null && text.length() > 0)
                    messageView.setText(text);

                AppExchangeService exchangeManager = new AppExchangeService(ExitDialog.context);

                // loadApps may finish later on the server callback, after the dialog is already on
                // screen.
                if (exchangeManager.isExitAdsEnabled())
                    loadApps();
                else {
                    gridView.setVisibility(View.GONE);
                    dialogButton.setVisibility(View.GONE);
                    messageView.setText(R.string.confirm_exit_app);
                    Toast.makeText(context, "Show back off", Toast.LENGTH_SHORT).show();
                }

            } else {
                dialogButton.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                messageView.setText(R.string.confirm_exit_app);
            }

            dialog.show();

        } catch (Exception ex) {
            Logger.error(ex.toString());

        }
    }

    private static void loadApps() {

        if (appList != null && appList.size() > 0) {
            showApps();
            return;
        }
        // refresh from the server when the cache is older than 48 hours
        if ((Math.abs(AdConfig.getInstance(context).getLong(lastUpdatePrefix + AdConfig.getInstance(context).getExitPlacement(), 0L)
                - System.currentTimeMillis()) > 172800000L)) {

            // Requests 12 apps for the exit placement; the callback rebinds through showApps.
            APIServices.getAppExchange(AdConfig.getInstance(context).getExitPlacement(), 12, new RequestCallback() {
                @Override
                public void onResponse(Object obResponseAppExchange) {
                    handleResponse((ResponseAppExchange) obResponseAppExchange);
                }

                @Override
                public void onFailure(String errorMessage, String[] allValues) {
                    loadAppsFromFile();
                }

                public void handleResponse(ResponseAppExchange responseAppExchange) {
                    // A null answer, an error flag or a null item list falls back to
                    // loadAppsFromFile.
                    if (responseAppExchange != null && !responseAppExchange.isHasError() && responseAppExchange.getItems() != null) {
                        List<AppExchange> exchanges = responseAppExchange.getItems();
                        // cache to disk
                        AppExchange.saveItems(AppExchangeService.getInstance(context).getDatabase(), exchanges, AdConfig.getInstance(context).getExitPlacement());
                        AdConfig.getInstance(context).putLong(lastUpdatePrefix + AdConfig.getInstance(context).getExitPlacement(), System.currentTimeMillis());
                        // AppFilter.filter runs before conversion, so only the entries it keeps
                        // reach the grid.
                        appList = toItems(AppFilter.filter(exchanges));
                        showApps();
                    } else {
                        loadAppsFromFile();
                    }
                }
            });

        } else {
            // Cache still fresh: apps come from the database rows for the exit placement, filtered
            // and converted the same way as a server answer.
            appList = toItems(AppFilter.filter(AppExchange.getItems(AppExchangeService.getInstance(context).getDatabase(), 0, 20, AdConfig.getInstance(context).getExitPlacement())));
            showApps();
        }
    }

    /**
     * Acts only when appList is null or empty; otherwise it returns without binding anything.
     */
    private static void loadAppsFromFile() {

        if (appList == null || appList.size() == 0) {

            appList = new ArrayList<PopupAd>();
            appList.clear();

            // First source is the exchange service, keyed by the exit ad unit for this app's
            // category.
            appList = AppExchangeService.loadAppExchanges(context, exitAdUnitFor(context.getPackageName()), null, "app_exchange_exit.json");

            if (appList == null || appList.size() == 0) {

                // Last source is the bundled asset; the download started next only runs in the
                // background, so this show still uses the asset list.
                appList = AssetReader.readApps(context, "app_exchange_exit.json");
                new AppExchangeService(context).downloadFile(new Handler(), exitAdUnitFor(context.getPackageName()), 10 * 1000, null);
            }
            showApps();
        }
    }

    /**
     * Copies names, messages, package and image into PopupAd objects; null or empty input gives an
     * empty list, never null.
     */
    private static List<PopupAd> toItems(List<AppExchange> exchanges) {
        List<PopupAd> adList = new ArrayList<>();
        if (exchanges != null && exchanges.size() > 0) {
            for (AppExchange exchange : exchanges) {
                PopupAd ad = new PopupAd();
                ad.setMessageVietnam(exchange.getMessage_vietnam());
                ad.setMessageEnglish(exchange.getMessage_english());
                ad.setPackageName(exchange.getApp_packagename());
                ad.setImage(exchange.getApp_image());
                ad.setName(exchange.getApp_name());
                ad.setNameVi(exchange.getApp_name_vi());

                adList.add(ad);
            }
        }
        return adList;
    }

    private static void showApps() {

        try {
            if (appList != null && appList.size() > 0) {
                // Shuffled in place, so tile order changes per show. A null or empty list hides
                // the grid and shows the confirm-exit message. Exceptions, such as gridView null
                // before show or after the dialog closed, are printed.
                Collections.shuffle(appList, new Random(System.nanoTime()));
                gridView.setAdapter(new AppTileAdapter(context, appList));
            } else {
                gridView.setVisibility(View.GONE);
                messageView.setText(R.string.confirm_exit_app);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the package's category from FullScreenAdsExchange.categoryOf to an exit ad unit: 2
     * gives tools, 3 English, 4 games, and 1 or any other value the default. For example, a
     * package containing "compass" is category 2 and gets EXIT_TOOLS.
     */
    public static String exitAdUnitFor(String packageName) {
        switch (FullScreenAdsExchange.categoryOf(packageName)) {
            case 1:
            default: {
                return AdConstants.EXIT_DEFAULT;
            }
            case 2: {
                return AdConstants.EXIT_TOOLS;
            } case 3: {
                return AdConstants.EXIT_ENGLISH;
            } case 4: {
                return AdConstants.EXIT_GAMES;
            }
        }
    }
}
