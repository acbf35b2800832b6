/*
 * Runs Home's wallpaper page and the wallpaper screens under Robolectric against album data from
 * LocalServer, checking loading, paging, offline handling, exchange-app tiles, applying a
 * wallpaper and the user's own photos. The page keeps static caches, and several singletons live
 * for the whole process, so @Before clears them by reflection to make each test behave as a fresh
 * app start. Activities are built through `start`, which records their controllers so @After can
 * destroy them. Loading finishes off the main thread, so tests poll with `waitUntil`. The grid is
 * read from the first group of the page's expandable list.
 */
package com.telvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.exchange.AppExchangeService;
import com.selnedor.lib.download.UrlConstants;
import com.telvero.activity.HomeActivity;
import com.telvero.activity.wallpaper.SelectWallpaperModeActivity;
import com.telvero.activity.wallpaper.WallpaperGroup;
import com.telvero.activity.wallpaper.WallpaperLocalActivity;
import com.telvero.db.wallpaper.WallpaperItemHelper;
import com.telvero.fragment.WallpaperRecommendedFragment;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperRepository;
import com.telvero.locker.WallpaperUtils;
import com.telvero.model.WallpaperItem;
import com.telvero.view.ui.WallpaperItemLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import localserver.LocalServer;

/** The wallpaper page (page 0 of Home) with the albums served by the local server. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        // Tests that move the server property rely on start() pointing it back at the local
        // server.
        LocalServer.start();
        // The page's caches and the singletons live as long as the app process; each test is a new one.
        reset(WallpaperRecommendedFragment.class, "allItems", "displayItems", "cachedWallpapers", "exchangeAds");
        // pageIndex is a plain static counter, so it is reset by assignment.
        WallpaperRecommendedFragment.pageIndex = 0;
        // Nulling these instances makes the next getInstance build a new database helper, settings
        // object and EventBus, so nothing registered by a destroyed page stays around.
        reset(WallpaperItemHelper.class, "instance");
        reset(LockerSettings.class, "instance", "prefs");
        reset(EventBus.class, "defaultInstance");
        // Lets the exchange service initialize again for the new app start.
        AppExchangeService.initialized = false;
    }

    @After
    public void endActivities() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * For each named static field: closes it if it is AutoCloseable, empties it in place if it is
     * a List, and otherwise sets it to null. A cleared list keeps its object, so any code holding
     * that list sees it empty.
     */
    private static void reset(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            if (field.get(null) instanceof AutoCloseable) {
                ((AutoCloseable) field.get(null)).close();
            }
            if (field.get(null) instanceof List) {
                ((List<?>) field.get(null)).clear();
            } else {
                field.set(null, null);
            }
        }
    }

    /** Home as the launcher leaves it after the intro, showing its page 0. */
    private View openPage() {
        // Idling lets the pager attach its fragments before they are searched. The root view of
        // the first WallpaperRecommendedFragment is returned.
        LockerSettings.getInstance(context).setShowIntro(false);
        FragmentActivity home = start(HomeActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WallpaperRecommendedFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no wallpaper page");
    }

    /**
     * Group 0 holds every tile's item. With no group yet the list is empty, so polls can compare
     * sizes before loading ends.
     */
    private static List<WallpaperItem> grid(View page) {
        ExpandableListAdapter adapter = ((ExpandableListView) page.findViewById(R.id.expandListview)).getExpandableListAdapter();
        return adapter.getGroupCount() == 0 ? java.util.Collections.<WallpaperItem>emptyList() : ((WallpaperGroup) adapter.getGroup(0)).items;
    }

    /** Scrolls the grid to its end as long as that brings more rows; gives the urls it then shows. */
    private static List<String> scrollToEnd(View page) {
        // Stops when a scroll to the last row adds no items. Rows starts at -1 so the first pass
        // always runs: sizes 30, then 60, then 60 end it.
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.expandListview);
        for (int rows = -1; rows != grid(page).size(); ) {
            rows = grid(page).size();
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> urls = new ArrayList<>();
        for (WallpaperItem item : grid(page)) {
            urls.add(item.getUrl());
        }
        return urls;
    }

    /**
     * Polls up to 400 times with 50 ms sleeps, about 20 s. Idling before each check applies
     * results posted from background threads, and the test fails with "timed out" if the condition
     * never holds.
     */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /**
     * Each child row holds two tiles, so item i is in row i/2, left when i is even. Item 10 is row
     * 5, left; item 1 is row 0, right. The adapter inflates a new row (null convertView), so it
     * shows current state and is not the view on screen.
     */
    private View tile(View page, int index) {
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.expandListview);
        View row = list.getExpandableListAdapter().getChildView(0, index / 2, false, null, list);
        return row.findViewById(index % 2 == 0 ? R.id.item_left : R.id.item_right);
    }

    /**
     * Reads the application's queue, which sees starts made by any activity.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void albumsLoadIntoTheGridAndTheDatabase() throws Exception {
        // No albums yet: the page asks Home, which loads the config (albums "galaxy,nature") and the page loads them.
        final View page = openPage();
        // The first 30 items arrive, then ten seconds of looper time lets the next batch load, up
        // to 60.
        waitUntil(() -> grid(page).size() == 30);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitUntil(() -> grid(page).size() == 60);
        assertEquals("galaxy,nature", AppPreferences.getInstance(context).getAlbums());
        assertEquals(View.VISIBLE, page.findViewById(R.id.expandListview).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loading_wallpaper).getVisibility());
        String server = System.getProperty(UrlConstants.SERVER_PROPERTY);
        // Thumbnails are fetched from the server under test.
        assertTrue(grid(page).get(0).getThumbnail().startsWith(server + "/i958.photobucket.com/albums/"));
        // The tile is freshly bound, so its image load is awaited before the bitmap is checked.
        final ImageView thumbnail = ((WallpaperItemLayout) tile(page, 0)).getImageView();
        waitUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        assertEquals(160, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight());
        // All 60 items were also written to the database, and come back in ascending create-date
        // order.
        List<WallpaperItem> stored = WallpaperItemHelper.getInstance(context).getAllWallpaperTimesAsc(0, 100);
        assertEquals(60, stored.size());
        assertTrue(stored.get(0).getCreateDate() < stored.get(59).getCreateDate());
    }

    @Test
    public void scrollingShowsEachWallpaperOnceAndTheNextStartAllInDateOrder() throws Exception {
        // With albums preset, the page loads them without waiting for Home's config.
        AppPreferences.getInstance(context).setAlbums("galaxy,nature");
        final View page = openPage();
        waitUntil(() -> grid(page).size() == 30);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitUntil(() -> grid(page).size() == 60);
        // The scrolled urls form a set of 60 and the grid has 60 items, so no wallpaper appears
        // twice.
        assertEquals(60, new HashSet<>(scrollToEnd(page)).size());
        assertEquals(60, grid(page).size());

        // Next start: the albums are read from the database (the host is unreachable now), 50 a page.
        List<String> stored = new ArrayList<>();
        // The database's order is the order the next start must show.
        for (WallpaperItem item : WallpaperItemHelper.getInstance(context).getAllWallpaperTimesAsc(1, 100)) {
            stored.add(item.getUrl());
        }
        // Moves the server so nothing loads from the network, destroys Home and clears the page
        // caches. The database and singletons stay, as they would across a restart.
        System.setProperty(UrlConstants.SERVER_PROPERTY, "http://127.0.0.1:9");
        endActivities();
        reset(WallpaperRecommendedFragment.class, "allItems", "displayItems", "cachedWallpapers", "exchangeAds");
        WallpaperRecommendedFragment.pageIndex = 0;
        try {
            View again = openPage();
            // The first page from the database holds 50 items. Scrolling must then list every
            // stored url in the same order.
            assertEquals(50, grid(again).size());
            assertEquals(stored, scrollToEnd(again));
        } finally {
            // Runs even if an assert fails, so later tests get the server property back.
            LocalServer.start();
        }
    }

    @Test
    public void offlineShowsTheNoticeAndLoadsWhenTheNetworkReturns() throws Exception {
        // "missing" is an album the server does not have.
        AppPreferences.getInstance(context).setAlbums("galaxy,nature,missing");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a disconnected Wi-Fi network and the server is moved, so the page
        // must show the notice with no grid.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        System.setProperty(UrlConstants.SERVER_PROPERTY, "http://127.0.0.1:9");
        final View page = openPage();
        waitUntil(() -> page.findViewById(R.id.network_unavailable_layout).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.loading_wallpaper).getVisibility() == View.GONE);
        assertEquals(View.GONE, page.findViewById(R.id.expandListview).getVisibility());
        // The "galaxy" key is still false; it turns true only after that album has loaded.
        assertFalse(LockerSettings.getInstance(context).getPrefs().getBoolean("galaxy", false));

        LocalServer.start();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast makes the page retry now that the server and network are
        // back.
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitUntil(() -> grid(page).size() == 30);
        assertEquals(View.VISIBLE, page.findViewById(R.id.expandListview).getVisibility());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitUntil(() -> grid(page).size() >= 60);
        // An album the host does not have shows the notice again and stays to be fetched next time.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitUntil(() -> page.findViewById(R.id.network_unavailable_layout).getVisibility() == View.VISIBLE);
        // Each album was listed once: the offline screen had started no load of its own.
        assertEquals(60, grid(page).size());
        assertTrue(LockerSettings.getInstance(context).getPrefs().getBoolean("galaxy", false));
        // Loaded albums have their key set true, while the failed album stays false for a later
        // fetch.
        assertFalse(LockerSettings.getInstance(context).getPrefs().getBoolean("missing", false));
    }

    @Test
    public void everyTenthTileIsAnExchangeAppThatOpensItsStorePage() throws Exception {
        // With an app id and only the galaxy album, the grid has 32 items, and exchange apps sit
        // at indexes 10 and 20 only.
        AppPreferences.getInstance(context).setAppId("wallpaper");
        AppPreferences.getInstance(context).setAlbums("galaxy");
        final View page = openPage();
        waitUntil(() -> grid(page).size() == 32);
        String server = System.getProperty(UrlConstants.SERVER_PROPERTY);
        for (int i = 0; i < 32; i++) {
            assertEquals(i == 10 || i == 20, grid(page).get(i).isExchangeAds());
        }
        WallpaperItem app = grid(page).get(10);
        // An exchange item's thumbnail comes from the server, and its tile shows the exchange
        // badge.
        assertTrue(app.getThumbnail().startsWith(server + "/img.apps.example/"));
        WallpaperItemLayout tile = (WallpaperItemLayout) tile(page, 10);
        assertEquals(View.VISIBLE, tile.getImvAdsExchange().getVisibility());
        // The click asks for confirmation, and OK opens the store page of the package held in the
        // item's url.
        tile.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getUrl(), nextStarted().getDataString());
    }

    @Test
    public void aChosenWallpaperIsAppliedSavedAndHearted() throws Exception {
        // Clicking a photo tile starts SelectWallpaperModeActivity. It is built from that intent,
        // and Both screens finishes only after its work, so the wait is on isFinishing.
        AppPreferences.getInstance(context).setAlbums("galaxy");
        final View page = openPage();
        waitUntil(() -> grid(page).size() == 30);
        WallpaperItem chosen = grid(page).get(0);
        WallpaperItemLayout tile = (WallpaperItemLayout) tile(page, 0);
        assertEquals(View.GONE, tile.getHeartIcon().getVisibility());
        tile.performClick();
        Intent intent = nextStarted();
        assertEquals(SelectWallpaperModeActivity.class.getName(), intent.getComponent().getClassName());
        final Activity select = start(SelectWallpaperModeActivity.class, intent);
        select.findViewById(R.id.btnBothScreens).performClick();
        waitUntil(select::isFinishing);

        // A new repository reads the stored list: the chosen url is saved, and its file copy is at
        // index 0, non-empty and checked, while index 1 is unchecked.
        WallpaperRepository repository = new WallpaperRepository(context);
        assertTrue(repository.containsPath(chosen.getUrl()));
        WallpaperItem saved = repository.getWallpapers().get(0);
        assertTrue(saved.savedPath.startsWith("file:") && saved.isChecked);
        assertTrue(new File(Uri.parse(saved.savedPath).getPath()).length() > 0);
        assertFalse(repository.getWallpapers().get(1).isChecked);
        // The system wallpaper bitmap is set on the shadow WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Rebinding the tile shows the heart for a saved wallpaper.
        assertEquals(View.VISIBLE, ((WallpaperItemLayout) tile(page, 0)).getHeartIcon().getVisibility());
        // The lock screen and the pattern screens draw it (the only checked one) as their background.
        View lockScreen = new View(context);
        WallpaperUtils.setRandomSavedWallpaper(context, lockScreen);
        // The drawn background is 320 pixels high.
        assertEquals(320, ((BitmapDrawable) lockScreen.getBackground()).getBitmap().getHeight());
    }

    @Test
    public void homeScreenOnlyLeavesThePhonesLockWallpaper() throws Exception {
        // Home screen sets only FLAG_SYSTEM and leaves FLAG_LOCK empty.
        AppPreferences.getInstance(context).setAlbums("galaxy");
        final View page = openPage();
        waitUntil(() -> grid(page).size() == 30);
        tile(page, 0).performClick();
        final Activity select = start(SelectWallpaperModeActivity.class, nextStarted());
        select.findViewById(R.id.btnHomeScreen).performClick();
        waitUntil(select::isFinishing);
        assertNotNull(shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void myWallpapersAddCheckAndDeleteAPhoto() throws Exception {
        View page = openPage();
        page.findViewById(R.id.imbLocalWallpaper).performClick();
        Intent intent = nextStarted();
        assertEquals(WallpaperLocalActivity.class.getName(), intent.getComponent().getClassName());
        Activity local = start(WallpaperLocalActivity.class, intent);
        WallpaperRepository repository = new WallpaperRepository(context);
        // The local screen starts with 2 tiles.
        assertEquals(2, grid(local.getWindow().getDecorView()).size());

        // Tile 0 opens a GET_CONTENT picker for a result.
        tile(local.getWindow().getDecorView(), 0).performClick();
        Intent pick = shadowOf(local).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 3-byte temp file is returned as the picked photo. The screen copies it into filesDir
        // and inserts the new item unchecked at grid index 1.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(local).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        List<WallpaperItem> items = grid(local.getWindow().getDecorView());
        assertEquals(3, items.size());
        WallpaperItem added = items.get(1);
        File copy = new File(Uri.parse(added.savedPath).getPath());
        assertTrue(copy.getPath().startsWith(context.getFilesDir().getPath()) && copy.length() == 3);
        assertFalse(added.isChecked);

        WallpaperItemLayout tile = (WallpaperItemLayout) tile(local.getWindow().getDecorView(), 1);
        // Checking the box marks the stored wallpaper checked; it is first in the repository.
        tile.getCheckBox().performClick();
        assertTrue(repository.getWallpapers().get(0).isChecked);
        // Fetched again because tile() inflates a new row. Only the selected tile shows its delete
        // button.
        tile = (WallpaperItemLayout) tile(local.getWindow().getDecorView(), 1);
        assertTrue(tile.isSelected());
        assertEquals(View.VISIBLE, tile.getDeleteBtn().getVisibility());
        assertEquals(View.GONE, ((WallpaperItemLayout) tile(local.getWindow().getDecorView(), 2)).getDeleteBtn().getVisibility());
        // Delete removes the item from the grid and deletes the copied file.
        tile.getDeleteBtn().performClick();
        assertEquals(2, grid(local.getWindow().getDecorView()).size());
        assertFalse(copy.exists());
    }
}
