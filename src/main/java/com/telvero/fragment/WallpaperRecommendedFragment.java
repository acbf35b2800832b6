/*
 * Shows a randomly coloured screen that lists recommended wallpapers in one expandable group, with
 * app-exchange ad rows mixed in. Wallpapers come from the local database when every configured
 * album is already marked loaded. Otherwise albums are fetched one at a time and saved to the
 * database, and scrolling then pages more rows out of the database. Each source appends to the
 * static allItems, and refreshItems rebuilds displayItems from it before toGroups hands a fresh
 * list to the adapter. Network broadcasts, EventBus messages and onResume restart loading while
 * nothing is listed, and onResume and the receiver check the loading flag first.
 */
package com.telvero.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.Logger;
import com.selnedor.lib.ads.BitAppActivity;
import com.selnedor.lib.ads.banner.AdBanner;
import com.selnedor.lib.advert.AppLaunchChecker;
import com.selnedor.lib.api.APIServices;
import com.selnedor.lib.api.RequestCallback;
import com.selnedor.lib.api.response.ResponseAppExchange;
import com.selnedor.lib.config.AdConstants;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.download.UrlConstants;
import com.selnedor.lib.exchange.AppExchangeService;
import com.selnedor.lib.exchange.AppFilter;
import com.selnedor.lib.model.EventMessage;
import com.selnedor.lib.model.PopupAd;
import com.selnedor.lib.model.api.AppExchange;
import com.selnedor.lib.util.AppLauncher;
import com.telvero.MyApplication;
import com.telvero.activity.wallpaper.WallpaperAlbumLoader;
import com.telvero.activity.wallpaper.WallpaperGroup;
import com.telvero.activity.wallpaper.WallpaperLocalActivity;
import com.telvero.adapter.WallpaperGridAdapter;
import com.telvero.db.wallpaper.WallpaperItemHelper;
import com.telvero.locker.AnalyticsLogger;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperUtils;
import com.telvero.model.WallpaperItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WallpaperRecommendedFragment extends Fragment {
    /**
     * displayItems is what the adapter shows: allItems plus any inserted ad rows. Both lists are
     * static, so their contents outlive a fragment instance, and a new instance starts with the
     * rows an earlier one collected.
     */
    static List<WallpaperItem> displayItems = new ArrayList<WallpaperItem>();
    static List<WallpaperItem> allItems = new ArrayList<WallpaperItem>();
    /**
     * pageSize is the number of rows per database page. The static pageIndex is shared by
     * scrolling and both loading paths, which recompute it after adding rows.
     */
    public static int pageSize = 50;
    public static int pageIndex;
    WallpaperItemHelper dbHelper;
    RelativeLayout backgroundLayout;
    ExpandableListView listView;
    ImageView loadingView;
    View offlineLayout;
    WallpaperGridAdapter adapter;
    View rootView;
    /**
     * Holds the first database page. It is read only while null or empty, and then reused by later
     * startLoading calls.
     */
    static ArrayList<WallpaperItem> cachedWallpapers;
    ImageButton localButton, menuButton;
    Context context;
    /**
     * Once non-empty, loadAppExchange reuses these ads instead of requesting them again.
     */
    static List<PopupAd> exchangeAds;
    String logTag = "WallpaperRecommendedFragment";
    AdBanner adsManager;
    NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
    Handler handler = new Handler();
    /**
     * startLoading sets this, and only the album-load callback clears it.
     */
    boolean loading = false;
    /**
     * Lets refreshItems insert ads only once. Every caller that adds rows resets it first, so ads
     * are placed again over the longer list.
     */
    boolean exchangeAdsInserted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getContext();
        adapter = new WallpaperGridAdapter(getActivity());
        // Exchange ads are requested before any view exists. refreshItems only touches the lists
        // and the adapter created just above, so it can run at this point.
        loadAppExchange();
        Logger.debug(logTag, "onCreate()");
    }

    private void setupLocalButton(View v) {
        v.findViewById(R.id.imbLocalWallpaper).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("ACTIVITY_WALL_LOCAL");

                startActivity(WallpaperLocalActivity.createIntent(getContext()));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug(logTag, "onCreateView()");
        rootView = inflater.inflate(R.layout.fragment_recommended_wallpaper, container, false);
        backgroundLayout = rootView.findViewById(R.id.rl_fragment_wallpaper);
        // backgroundLayout must be found before this call, which colours it.
        pickBackgroundColor();
        // dbHelper must be set before startLoading and the scroll listener read pages from it.
        dbHelper = WallpaperItemHelper.getInstance(context);
        listView = rootView.findViewById(R.id.expandListview);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // Any change of scroll state hides the offline notice.
                offlineLayout.setVisibility(View.GONE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Looks five rows past the first visible one. With pageSize 50 and pageIndex 2,
                // the threshold is 50, so a first visible row of 46 gives 51 and triggers the next
                // page.
                int lastVisibleItem = firstVisibleItem + 5;
                // Load the next page from the database once the list is scrolled far enough
                if (lastVisibleItem > (pageIndex * pageSize) / 2) {
                    // pageIndex grows even when the page comes back empty, so each empty read
                    // raises the threshold further.
                    pageIndex++;
                    ArrayList<WallpaperItem> arrayList = dbHelper.getAllWallpaperTimesAsc(pageIndex, pageSize);
                    if (arrayList != null && arrayList.size() > 0) {
                        allItems.addAll(arrayList);
                        // Reset so that refreshItems places ads again over the longer allItems.
                        exchangeAdsInserted = false;
                        refreshItems();
                        adapter.setItems(toGroups(displayItems));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // These views are looked up before startLoading or showOffline, which both use them.
        loadingView = rootView.findViewById(R.id.loading_wallpaper);
        offlineLayout = rootView.findViewById(R.id.network_unavailable_layout);
        localButton = rootView.findViewById(R.id.imbLocalWallpaper);
        menuButton = rootView.findViewById(R.id.imb_menu_left);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the menu is left to whichever subscriber handles this event.
                EventBus.getDefault().post(new EventMessage().setEvent("EVENT_SHOW_MENU_LEFT"));
            }
        });
        setupLocalButton(rootView);
        // The receiver is registered on every view creation and unregistered in onDestroyView.
        this.getActivity().registerReceiver(networkReceiver, new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE"));
        // The network check decides between starting a load and showing the offline notice with
        // the list hidden.
        if (WallpaperUtils.isConnectedOnAllowedNetwork(getActivity(), true)) {
            startLoading();
        } else {
            showOffline();
        }
        adsManager = new AdBanner(context);
        adsManager.setContainerId(R.id.adsRelativeLayout);
        adsManager.setRootView(rootView);
        adsManager.setActivity(getActivity());
        // The banner refresh interval is 180000 ms.
        adsManager.setRefreshInterval(3 * 60 * 1000);// 3minutes
        adsManager.setAdType(AdConstants.BANNER_TYPE);
        // The banner container is shown only if the device was online when the view was created.
        if (WallpaperUtils.isConnectedOnAllowedNetwork(getActivity(), true)) {
            rootView.findViewById(R.id.adsRelativeLayout).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.adsRelativeLayout).setVisibility(View.GONE);
        }
        // When the exchange service is ready, the icon opens the ad activity. Otherwise the icon
        // ad is loaded if the launch checker allows it, or its container is hidden.
        if (AppExchangeService.initialized) {
            rootView.findViewById(R.id.imageViewIconAds).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), BitAppActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            AppLaunchChecker appStoreLaunchChecker = new AppLaunchChecker(context);
            if (appStoreLaunchChecker.isIconAdEnabled()) {
                com.mikhaellopez.circularimageview.IconAdLoader iconLoader = new com.mikhaellopez.circularimageview.IconAdLoader();
                iconLoader.load(context, new Handler(), (ImageView) rootView.findViewById(R.id.imageViewIconAds));
            } else {
                rootView.findViewById(R.id.rl_iconad).setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so that case is logged instead of crashing.
            this.getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception ers) {
            Logger.error(ers);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Albums still queued by loadAlbums are not loaded for a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    private void startLoading() {
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        final Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_rotate);
        loadingView.setAnimation(rotateAnim);
        loadingView.getAnimation().startNow();
        // pageIndex is reset to 0 only when the cached first page is read again.
        if (cachedWallpapers == null || cachedWallpapers.size() == 0) {
            pageIndex = 0;
            cachedWallpapers = dbHelper.getAllWallpaperTimesAsc(pageIndex, pageSize);
        }
        // Load all albums
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        String albumList = appPreferences.getAlbums();
        // With no albums configured, nothing loads and EVENT_LOAD_ALBUMS_INVALID is posted
        // instead.
        if (albumList.length() > 0) {
            Log.d(logTag, "startLoading() album: " + albumList);
            String[] albums = albumList.split(",");
            // exists stays true only when every non-empty id in the comma list has its flag set in
            // LockerSettings. For "a,,b" with a set and b unset, the empty entry is skipped and b
            // makes it false.
            boolean exists = true;
            if (albums != null && albums.length > 0) {
                for (String album : albums) {
                    if (album != null && album.length() > 0) {
                        if (!LockerSettings.getInstance(context).getPrefs().getBoolean(album, false)) {
                            exists = false;
                        }
                    }
                }
            }
            boolean forceReload = AppPreferences.getInstance(context).isForceReload();
            // The cache path needs all albums marked, no pending wallpaper update, a non-empty
            // first page and no forced reload. Failing any one of these fetches the albums.
            if (exists && !LockerSettings.getInstance(context).isNeedUpdateWallpaper() && cachedWallpapers != null && cachedWallpapers.size() > 0 && !forceReload) {
                Logger.error("===============================================================================================");
                Logger.error("====================================== load from DAO ==========================================");
                Logger.error("===============================================================================================");
                // allItems is filled from the cache only when empty, so a restart after fetching
                // or paging keeps the current rows and does not add the first page twice.
                if (allItems == null || allItems.size() == 0) {
                    allItems.addAll(cachedWallpapers);
                }
                for (WallpaperItem item : cachedWallpapers) {
                    Logger.debug(item.toString());
                }
                exchangeAdsInserted = false;
                refreshItems();
                adapter.setItems(toGroups(displayItems));
                adapter.notifyDataSetChanged();
                if (displayItems.size() > 0) {
                    // This resumes paging after the listed rows: pageIndex is the last page loaded, counted from 1.
                    pageIndex = (allItems.size() + pageSize - 1) / pageSize;
                    listView.setVisibility(View.VISIBLE);
                    // Group 0 is the single group built by toGroups.
                    listView.expandGroup(0);
                }
                if (loadingView.getVisibility() == View.VISIBLE && loadingView.getAnimation() != null) {
                    loadingView.clearAnimation();
                    loadingView.setVisibility(View.GONE);
                }
            } else {
                Logger.error("===============================================================================================");
                Logger.error("================================================= load from Internet ==============================================");
                Logger.error("===============================================================================================");
                // The force-reload flag is cleared before fetching, so it causes only one fetch.
                AppPreferences.getInstance(context).setForceReload(false);
                if (albumList.length() > 0) {
                    String[] albumItems = albumList.split(",");
                    if (albumItems != null && albumItems.length > 0) {
                        loadAlbums(Arrays.asList(albumItems));
                    }
                }
            }
        } else {
            EventBus.getDefault().post(new EventMessage().setEvent("EVENT_LOAD_ALBUMS_INVALID"));
        }
    }

    private void loadAlbums(final List<String> albums) {
        // An empty or null list ends the chain of album loads.
        if (albums == null || albums.size() == 0) {
            return;
        }
        try {
            final String albumId = albums.get(0);
            final List<String> remain = new LinkedList<String>();
            // The tail is copied into a new list so the recursive call does not depend on the
            // caller's list.
            if (albums.size() > 1) {
                remain.addAll(albums.subList(1, albums.size()));
            } else {
                // The spinner is hidden once the last album is reached, whether that album is
                // fetched or skipped.
                if (loadingView.getVisibility() == View.VISIBLE && loadingView.getAnimation() != null) {
                    loadingView.clearAnimation();
                    loadingView.setVisibility(View.GONE);
                }
            }
            // Albums already marked loaded are skipped at once through recursion, without the
            // ten-second wait.
            if (albumId != null && albumId.length() > 0 && !LockerSettings.getInstance(context).getPrefs().getBoolean(albumId, false)) {
                Log.d("Load album:", albumId + ".....");
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The callback below keeps the spinner, database, lists, adapter and
                            // album flag in step after each fetch.
                            WallpaperAlbumLoader albumLoader = WallpaperAlbumLoader.getInstance(getActivity().getApplicationContext());
                            albumLoader.loadAlbum(new WallpaperAlbumLoader.AlbumLoadCallback() {
                                @Override
                                public void onLoaded(List<WallpaperItem> items) {
                                    if (loadingView.getVisibility() == View.VISIBLE && loadingView.getAnimation() != null) {
                                        loadingView.clearAnimation();
                                        loadingView.setVisibility(View.GONE);
                                    }
                                    if (items != null && items.size() > 0) {
                                        // Fetched items are saved so that later starts and scroll
                                        // paging can read them from the database.
                                        dbHelper.saveWallpapers(items);
                                        if (allItems != null && allItems.size() == 0) {
                                            // Only the first batch into an empty list is shuffled.
                                            // Later batches are appended in the order they arrive.
                                            Collections.shuffle(items);
                                        }
                                        allItems.addAll(items);
                                        // The fetched albums are listed and stored, so database paging goes on after them.
                                        pageIndex = (allItems.size() + pageSize - 1) / pageSize;
                                        exchangeAdsInserted = false;
                                        refreshItems();
                                        adapter.setItems(toGroups(displayItems));
                                    } else {
                                        // An empty or null result switches to the offline view,
                                        // but rows already in allItems are shown again just below.
                                        showOffline();
                                    }
                                    if (allItems.size() > 0) {
                                        listView.setVisibility(View.VISIBLE);
                                        listView.expandGroup(0);
                                    }
                                    // Marking the album loaded makes the next startLoading take
                                    // the cache path. A failed fetch (null) leaves it to be fetched
                                    // again.
                                    if (items != null) {
                                        LockerSettings.getInstance(context).getPrefs().putBoolean(albumId, true);
                                    }
                                    loading = false;
                                    // The next album is fetched 10 s later through handler, whose
                                    // pending posts onDestroy removes.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadAlbums(remain);
                                        }
                                    }, 10 * 1000);//10giay
                                }
                            }, albumId);
                        } catch (Exception ers) {
                            Logger.error(ers);
                        }
                    }
                });
            } else {
                // A skipped album goes straight to the rest of the list.
                loadAlbums(remain);
            }
        } catch (Exception ers) {
            Logger.error(ers);
        }
    }

    /**
     * Wraps every item into a single group built on a new list, so later clears and inserts on
     * displayItems leave the adapter's rows unchanged. An empty input gives one empty group.
     */
    private List<WallpaperGroup> toGroups(List<WallpaperItem> items) {
        List<WallpaperGroup> groups = new ArrayList<WallpaperGroup>();
        Iterator<WallpaperItem> it = items.iterator();
        List<WallpaperItem> tempList = new ArrayList<WallpaperItem>();
        while (it.hasNext()) {
            tempList.add(it.next());
        }
        WallpaperGroup grp = new WallpaperGroup();
        grp.items = tempList;
        groups.add(grp);
        return groups;
    }

    private void showOffline() {
        // Hides the spinner and list and shows the notice. Its button only swaps the views back
        // and does not reload.
        loadingView.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_view_app_offline).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                offlineLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory clears the application-wide memory cache.
        MyApplication.getInstance().clearMemoryCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events reach onMessageEvent only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner pauses and resumes with the fragment, and only once onCreateView has created
        // it.
        if (adsManager != null) {
            adsManager.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adsManager != null) {
            adsManager.resume();
        }
        // A wallpaper saved meanwhile (SelectWallpaperModeActivity) gets its heart.
        adapter.notifyDataSetChanged();
        // If nothing has loaded yet, for example after an earlier offline start, loading is
        // retried whenever the fragment resumes online and albums are configured, unless a load is
        // running. Offline, NetworkChangeReceiver starts it when the network returns.
        if (allItems.size() == 0 && !loading && WallpaperUtils.isConnectedOnAllowedNetwork(getActivity(), true)) {
            AppPreferences appPreferences = AppPreferences.getInstance(context);
            String albumList = appPreferences.getAlbums();
            if (albumList.length() > 0) {
                startLoading();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getEvent() != null) {
            // An album update or a failed album load reruns startLoading, whether or not a load is
            // running.
            if (event.getEvent().equalsIgnoreCase("EVENT_UPDATE_WALLPAPER_ALBUM")) {
                startLoading();
            }
            if (event.getEvent().equalsIgnoreCase("EVENT_LOAD_ALBUMS_FAILED")) {
                startLoading();
            }
            if (event.getEvent().equalsIgnoreCase("EVENT_LOAD_APP_DEAILED_COMPLETED")) {
                // Reloads the banner, which relies on onCreateView having set adsManager.
                adsManager.reload(getContext());
            }
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The outer fragment's activity is used for the network check, not the receiver's
                // context argument.
                if (WallpaperUtils.isConnectedOnAllowedNetwork(getActivity(), true)) {
                    offlineLayout.setVisibility(View.GONE);
                    // A load starts only when nothing is listed and none is running. Otherwise the
                    // existing list is shown again.
                    if (allItems.size() == 0 && !loading) {
                        startLoading();
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }
                    // Online with no albums configured, EVENT_LOAD_ALBUMS_INVALID is posted, the
                    // same event startLoading posts in that case.
                    if (AppPreferences.getInstance(WallpaperRecommendedFragment.this.context).getAlbums().length() == 0) {
                        EventBus.getDefault().post(new EventMessage().setEvent("EVENT_LOAD_ALBUMS_INVALID"));
                    }
                } else {
                    showOffline();
                }
            } catch (Exception ers) {
                Logger.error(ers);
                // Any failure while handling the broadcast falls back to the offline view.
                showOffline();
            }
        }
    }

    private void pickBackgroundColor() {
        // The array has 13 entries and blue_700 appears twice, so it is picked with chance 2/13
        // and each other colour with 1/13.
        int[] colors = new int[]{
                AppLauncher.getColor(context, R.color.blue_300),
                AppLauncher.getColor(context, R.color.blue_400),
                AppLauncher.getColor(context, R.color.blue_600),
                AppLauncher.getColor(context, R.color.blue_700),
                AppLauncher.getColor(context, R.color.blue_700),
                AppLauncher.getColor(context, R.color.blue_800),
                AppLauncher.getColor(context, R.color.green_700),
                AppLauncher.getColor(context, R.color.red_500),
                AppLauncher.getColor(context, R.color.green_900),
                AppLauncher.getColor(context, R.color.divider),
                AppLauncher.getColor(context, R.color.gray_700),
                AppLauncher.getColor(context, R.color.gray_500),
                AppLauncher.getColor(context, R.color.black)
        };
        Random r = new Random();
        backgroundLayout.setBackgroundColor(colors[r.nextInt(colors.length)]);
    }

    private void loadAppExchange() {
        // When ads are already held, they are reused and only the display list is rebuilt.
        if (exchangeAds != null && exchangeAds.size() > 0) {
            refreshItems();
            return;
        }
        // The response arrives through the callback below. Only handleResponse changes
        // exchangeAds.
        APIServices.getAppExchange(AppPreferences.getInstance(context).getAppId(), 10, new RequestCallback() {
            @Override
            public void onResponse(Object object) {
                handleResponse((ResponseAppExchange) object);
            }

            @Override
            public void onFailure(String s, String[] strings) {

            }

            public void handleResponse(ResponseAppExchange response) {
                // An error, a null response or missing items leave the current ads untouched.
                if (response == null || response.isHasError() || response.getItems() == null) {
                    return;
                }
                try {
                    List<AppExchange> appExchanges = response.getItems();
                    Logger.debug("APIServices.getdExchangeid::12::size" + appExchanges.size());
                    // Only ads kept by AppFilter are converted and stored.
                    List<AppExchange> appExchangeList = AppFilter.filter(appExchanges);
                    Logger.debug("APIServices.getAdExchange::12::size filtered" + appExchangeList.size());
                    exchangeAds = convertExchange(appExchangeList);
                    // Reset so refreshItems places the new ads over the current rows.
                    exchangeAdsInserted = false;
                    refreshItems();
                } catch (Exception ers) {
                    Logger.error(ers);
                }
            }
        });
    }

    private static List<PopupAd> convertExchange(List<AppExchange> items) {
        // Copies the package name, image and large image into new PopupAd objects. A null or empty
        // input gives an empty list, and an exception returns the ads converted so far.
        List<PopupAd> result = new ArrayList<PopupAd>();
        try {
            if (items != null && items.size() > 0) {
                for (AppExchange item : items) {
                    PopupAd ad = new PopupAd();
                    ad.setPackageName(item.getApp_packagename());
                    ad.setImage(item.getApp_image());
                    ad.setImageLarge(item.getApp_image_large());
                    result.add(ad);
                }
            }
        } catch (Exception ers) {
            Logger.error(ers);
        }
        return result;
    }

    // Copies all wallpapers to the display list and inserts an exchange ad every 10 items
    private void refreshItems() {
        try {
            displayItems.clear();
            displayItems.addAll(allItems);
            // The copy is made before this check, so a call with the flag already set, or with no
            // ads, leaves displayItems equal to allItems with no ad rows.
            if (exchangeAdsInserted || exchangeAds == null || exchangeAds.size() == 0 || allItems == null) {
                return;
            }
            // With fewer than 10 wallpapers, no ads are inserted and the flag stays unset.
            if (allItems.size() < 10) {
                return;
            }
            exchangeAdsInserted = true;
            int exIndex = 0;
            // Insert positions are counted in the growing displayItems, while the bound comes from
            // allItems. With 25 wallpapers and 2 ads, ads land at index 10 and index 20, and the
            // loop stops at 30.
            for (int i = 10; i < allItems.size(); i += 10) {
                if (exchangeAds.size() > exIndex) {
                    WallpaperItem wallpaperItem = new WallpaperItem();
                    PopupAd popupAd = exchangeAds.get(exIndex);
                    wallpaperItem.setExchangeAds(true);
                    wallpaperItem.setThumbnail(UrlConstants.resolve(popupAd.getThumbnail()));
                    wallpaperItem.setUrl(popupAd.getPackageName());
                    displayItems.add(i, wallpaperItem);
                    exIndex++;
                } else {
                    // When the ads run out, that slot gets no ad and the next slot starts again
                    // from the first ad. With one ad and 40 wallpapers, slots 10 and 30 get it and
                    // slot 20 stays empty.
                    exIndex = 0;
                }
            }
            // The adapter holds a copy of the rows, so it is given the new ones.
            if (adapter != null) {
                adapter.setItems(toGroups(displayItems));
            }
        } catch (Exception ers) {
            Logger.error(ers);
        }
    }
}
