package com.selnedor.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.google.android.gms.ads.AdView;
import com.selnedor.lib.ads.AdConfig;
import com.selnedor.lib.api.APIServices;
import com.selnedor.lib.api.RequestCallback;
import com.selnedor.lib.api.response.ResponseAppExchange;
import com.selnedor.lib.api.response.ResponseAppLatest;
import com.selnedor.lib.config.AdConstants;
import com.selnedor.lib.config.AppConfig;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.data.AppDatabase;
import com.selnedor.lib.download.UrlConstants;
import com.selnedor.lib.exchange.AppExchangeService;
import com.selnedor.lib.exchange.AppFilter;
import com.selnedor.lib.model.Category;
import com.selnedor.lib.model.EventMessage;
import com.selnedor.lib.model.PopupAd;
import com.selnedor.lib.model.api.AppExchange;
import com.telvero.activity.BitLockStyleActivity;
import com.telvero.activity.HomeActivity;
import com.telvero.activity.TKHelpActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** Jobs 1, 2, 3 and 9 of the ads library (issue 8), with the local replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AdLibCoreJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
        AppExchangeService.initialized = false;
        LocalServer.start();
    }

    @Subscribe
    public void onEvent(EventMessage event) {
        events.add(event.getMessage());
    }

    /**
     * Job 1: a screen's banner is the ad view in its container; the stand-in interstitial never loads, so the
     * screen's follow-up (closing) runs at once; off-line the container is hidden.
     */
    @Test
    public void bannerFillsContainerAndInterstitialFlowFallsThrough() {
        BitLockStyleActivity styles = Robolectric.buildActivity(BitLockStyleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = styles.findViewById(R.id.adsRelativeLayout);
        assertEquals(ViewGroup.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof AdView);
        styles.findViewById(R.id.toolbar).performClick();
        assertTrue(styles.isFinishing());

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        container = startHelp();
        assertEquals(ViewGroup.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    private ViewGroup startHelp() {
        TKHelpActivity activity = Robolectric.buildActivity(TKHelpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.adsRelativeLayout);
    }

    /** Job 2: Home's start loads the remote config, stores its parts, posts its events and offers the update. */
    @Test
    public void homeStartLoadsConfigAndOffersUpdate() throws Exception {
        AppConfig.getInstance(context).countLaunch();
        AppConfig.getInstance(context).countLaunch();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        home.pause().stop().destroy();

        assertEquals("Version 2 has new lock styles and wallpapers.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(3, AppConfig.getInstance(context).getLaunchCount());
        assertTrue(AppConfig.getInstance(context).getFirstLaunchTime() > 0L);
        assertTrue(new AdConfig(context).isConfigLoaded());
        assertEquals("galaxy,nature", AppPreferences.getInstance(context).getAlbums());
        assertEquals("wallpaper", AppPreferences.getInstance(context).getAppId());
        assertEquals("com.example.weather", AdConfig.getPopupAds(context).get(0).getPackageName());
        assertTrue(events.containsAll(Arrays.asList("EVENT_UPDATE_WALLPAPER_ALBUM", "EVENT_LOAD_APP_DEAILED_COMPLETED")));
    }

    /** Job 2, failure: an unreachable config server posts EVENT_UPDATE_APP_FAILED and stores nothing. */
    @Test
    public void configLoadFailurePostsFailedEvent() throws Exception {
        System.setProperty(UrlConstants.SERVER_PROPERTY, "http://127.0.0.1:1");
        AdConfig config = new AdConfig(context);
        config.setListener(update -> events.add("listener called"));
        config.load(new Handler(Looper.getMainLooper()), AdConstants.getConfigUrl(), 100);
        await(() -> !events.isEmpty());

        assertEquals(Arrays.asList("EVENT_UPDATE_APP_FAILED"), events);
        assertFalse(config.isConfigLoaded());
        assertEquals("", AppPreferences.getInstance(context).getAlbums());
    }

    /** Job 3: the API answers per placement and count; unknown placements and unreachable servers reach onFailure. */
    @Test
    public void apiAnswersByPlacementAndCount() throws Exception {
        final Object[] result = new Object[2];
        APIServices.getAppExchange("exit", 2, callback(result));
        await(() -> result[0] != null || result[1] != null);
        List<AppExchange> items = ((ResponseAppExchange) result[0]).getItems();
        assertEquals(2, items.size());
        assertEquals("com.example.puzzle", items.get(0).getApp_packagename());

        Arrays.fill(result, null);
        APIServices.getAppLatest(40, callback(result));
        await(() -> result[0] != null || result[1] != null);
        assertEquals(6, ((ResponseAppLatest) result[0]).getItems().size());

        Arrays.fill(result, null);
        APIServices.getAppExchange("unknown", 2, callback(result));
        await(() -> result[0] != null || result[1] != null);
        assertEquals("No data for unknown", ((Object[]) result[1])[0]);
        assertArrayEquals(new String[]{"404"}, (String[]) ((Object[]) result[1])[1]);

        Arrays.fill(result, null);
        System.setProperty(UrlConstants.SERVER_PROPERTY, "http://127.0.0.1:1");
        APIServices.getAppExchange("exit", 2, callback(result));
        await(() -> result[0] != null || result[1] != null);
        assertNull(result[0]);
        assertArrayEquals(new String[]{"1001"}, (String[]) ((Object[]) result[1])[1]);
    }

    private static RequestCallback callback(final Object[] result) {
        return new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                result[0] = response;
            }

            @Override
            public void onFailure(String errorMessage, String[] errors) {
                result[1] = new Object[]{errorMessage, errors};
            }
        };
    }

    /** Job 9: an exchange file is downloaded from the site and read before the bundled asset, by category. */
    @Test
    public void exchangeFileIsDownloadedAndPreferredToAsset() throws Exception {
        List<PopupAd> bundled = AppExchangeService.loadAppExchanges(context, AdConstants.EXIT_DEFAULT, null, "app_exchange_exit.json");
        assertEquals("com.example.flashlight", bundled.get(0).getPackageName());

        final String[] downloaded = new String[1];
        new AppExchangeService(context).downloadFile(new Handler(Looper.getMainLooper()), AdConstants.EXIT_DEFAULT, 10000,
                jobId -> downloaded[0] = jobId);
        await(() -> downloaded[0] != null);

        List<PopupAd> apps = AppExchangeService.loadAppExchanges(context, AdConstants.EXIT_DEFAULT, null, "app_exchange_exit.json");
        assertEquals(Arrays.asList("com.example.compass", "com.example.notes", "com.example.words"), packages(apps));
        assertEquals(Arrays.asList("com.example.compass", "com.example.notes"),
                packages(AppExchangeService.loadAppExchanges(context, AdConstants.EXIT_DEFAULT, "Tools", null)));
        assertTrue(AppExchangeService.loadAppExchanges(context, "missing.json", null, null).isEmpty());
    }

    /** Job 9: the database keeps one list per placement, read back in order by offset and limit. */
    @Test
    public void databaseKeepsListsPerPlacement() throws Exception {
        final Object[] result = new Object[2];
        APIServices.getAppExchange("free_apps", 10, callback(result));
        await(() -> result[0] != null || result[1] != null);
        List<AppExchange> items = ((ResponseAppExchange) result[0]).getItems();

        AppExchangeService service = AppExchangeService.getInstance(context);
        AppExchange.saveItems(service.getDatabase(), items, "free_apps");
        AppExchange.saveItems(AppDatabase.getInstance(context).getDatabase(), items.subList(0, 1), "exit");
        AppExchange.saveItems(service.getDatabase(), items.subList(2, 4), "free_apps");

        List<AppExchange> stored = AppExchange.getItems(service.getDatabase(), 1, 10, "free_apps");
        assertEquals(1, stored.size());
        assertEquals(items.get(3).getApp_packagename(), stored.get(0).getApp_packagename());
        assertEquals(1, AppExchange.getItems(service.getDatabase(), 0, 10, "exit").size());
        assertTrue(AppExchange.getItems(service.getDatabase(), 0, 10, "other").isEmpty());
    }

    /** Job 9: the filter drops this app and entries without a package; categories come from the home list. */
    @Test
    public void filterAndCategories() {
        PopupAd own = new PopupAd();
        own.setPackageName(context.getPackageName());
        PopupAd blank = new PopupAd();
        PopupAd other = new PopupAd();
        other.setPackageName("com.example.notes");
        assertEquals(Arrays.asList(other), AppFilter.filter(Arrays.asList(own, blank, other, null)));
        assertTrue(AppFilter.filter((List<PopupAd>) null).isEmpty());

        List<Category> categories = AppExchangeService.getCategories(context, new AdConfig(context).getCategoryPage(1));
        List<String> names = new ArrayList<>();
        for (Category category : categories) {
            names.add(category.getCategory());
        }
        assertEquals(names.size(), new java.util.HashSet<>(names).size());
        assertFalse(names.isEmpty());
    }

    private static List<String> packages(List<PopupAd> apps) {
        List<String> packages = new ArrayList<>();
        for (PopupAd app : apps) {
            packages.add(app.getPackageName());
        }
        return packages;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
