/*
 * Drives the ads library's screens under Robolectric, through the app's Home screen and the
 * library's own activities, with network answers from the local server. Each test starts from
 * freshProcess, which restarts the server, clears the exchange service's initialized flag and
 * empties the static List fields of four screen classes, so no list loaded by an earlier test is
 * reused. Loads finish on the main looper, so waitFor idles it until an adapter has content. Store
 * clicks are checked through storePackage, which reads the next started activity. Home's
 * controller is kept so that endHome can destroy it and take it off the event bus.
 */
package com.selnedor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularimageview.ExitDialog;
import com.mikhaellopez.circularimageview.FullScreenAdsExchange;
import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.ads.AdConfig;
import com.selnedor.lib.ads.BitAppActivity;
import com.selnedor.lib.ads.CategoryFragment;
import com.selnedor.lib.ads.FreeApp_Activity;
import com.selnedor.lib.apps.AppsFragment;
import com.selnedor.lib.config.AdConstants;
import com.selnedor.lib.data.AppDatabase;
import com.selnedor.lib.download.UrlConstants;
import com.selnedor.lib.exchange.AppExchangeService;
import com.selnedor.lib.model.api.AppLatest;
import com.telvero.activity.HomeActivity;
import com.telvero.fragment.SettingsFragment;
import com.telvero.locker.LockerSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Jobs of the ads library's screens (Tools tab, free apps, exit dialog, full-screen exchange, category store) and the icon ad. */
@RunWith(RobolectricTestRunner.class)
public class AdLibScreensJobsTest {
    /**
     * Controller of the Home screen started by startHome, or null if the test started none;
     * endHome ends it.
     */
    private ActivityController<HomeActivity> homeController;
    /**
     * One exchange entry as JSON, used both as a database copy and as a downloaded file; its name
     * "Saved" shows that a screen read this copy and not the server's list.
     */
    private static final String SAVED_APP = "[{\"app_packagename\":\"com.example.saved\",\"app_name\":\"Saved\"}]";

    /** A fresh process: the local server, and the screens' static app lists empty. */
    @Before
    public void freshProcess() throws Exception {
        localserver.LocalServer.start();
        AppExchangeService.initialized = false;
        // The four classes are listed by hand; a screen class with a static app list that is not
        // listed here keeps its list between tests.
        for (Class<?> type : new Class<?>[]{AppsFragment.class, FreeApp_Activity.class, ExitDialog.class, FullScreenAdsExchange.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only fields declared exactly as List match; a field declared as ArrayList or any
                // other type is left as it is.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == List.class) {
                    field.setAccessible(true);
                    // A new empty list rather than null, so the screens find a usable list as on a
                    // fresh start.
                    field.set(null, new ArrayList<>());
                }
            }
        }
    }

    /** Ends the Home screen, so that it leaves the app-wide event bus. */
    @After
    public void endHome() {
        // Tests that never called startHome leave this null.
        if (homeController != null) {
            homeController.pause().stop().destroy();
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of idling plus a 50 ms sleep, about 10 seconds, stopping early once the
        // condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a timeout fails here with the condition still
        // false.
        assertTrue(condition.getAsBoolean());
    }

    private static String storePackage(Activity activity) {
        // Takes and removes the next started activity, so each call consumes one start; if the
        // click started nothing, the intent is null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store package is the id query parameter of the view intent's URI; a URI ending in
        // ?id=com.example.words gives com.example.words.
        return intent.getData().getQueryParameter("id");
    }

    private static View tile(GridView grid, int position) {
        // A null convert view makes the adapter build a fresh tile on each call, so the listeners
        // set in getView are on the returned view.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Once its dialog has closed, no static field of the screen's class holds an Activity or a view. */
    private static void assertKeepsNoScreen(Class<?> type) throws IllegalAccessException {
        // Idling first lets work posted by the closing dialog run before the fields are read.
        ShadowLooper.idleMainLooper();
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                // The field's name is the failure message, naming the static that still holds a
                // screen or a view.
                assertFalse(field.getName(), field.get(null) instanceof Activity || field.get(null) instanceof View);
            }
        }
    }

    /** The app's Home screen (rate prompt already given), on the page of the given menu button. */
    private HomeActivity startHome(int menuId) {
        // Turning off the rate prompt keeps its dialog from being the one
        // ShadowDialog.getLatestDialog returns instead of the dialog under test.
        LockerSettings.getInstance(RuntimeEnvironment.getApplication()).setShowRate(false);
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        home.findViewById(menuId).performClick();
        ShadowLooper.idleMainLooper();
        // Clearing the starts made during setup means storePackage later sees only starts caused
        // by the test's own clicks.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    @Test
    public void toolsTabShowsLatestAppsAndInstallOpensStore() throws Exception {
        HomeActivity home = startHome(R.id.menuTools);
        GridView grid = home.findViewById(R.id.gridViewTools);
        // The tools grid fills from the server asynchronously, so the test waits for a first tile.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        View first = tile(grid, 0);
        assertEquals("Word Master", ((TextView) first.findViewById(R.id.grid_item_label)).getText().toString());
        // Tapping install must open a store view for the first tile's package.
        first.findViewById(R.id.btnInstallApp).performClick();
        assertEquals("com.example.words", storePackage(home));
    }

    @Test
    public void toolsTabUsesDatabaseCopyUnder12HoursOld() {
        Context app = RuntimeEnvironment.getApplication();
        List<AppLatest> saved = new Gson().fromJson(SAVED_APP, new TypeToken<List<AppLatest>>() {
        }.getType());
        // Stores the saved list in the database under "LASTEST", the key the timestamp name below
        // ends with.
        AppLatest.saveItems(AppDatabase.getInstance(app).getDatabase(), saved, "LASTEST");
        // The timestamp is 11 * 3600 * 1000 = 39,600,000 ms before now, recent enough that the
        // saved copy is shown without a network load.
        AdConfig.getInstance(app).putLong("LAST_UPDATE_APP_LASTEST", System.currentTimeMillis() - 11 * 3600 * 1000L);
        GridView grid = startHome(R.id.menuTools).findViewById(R.id.gridViewTools);
        // There is no waitFor here: the grid holds the one database entry as soon as Home is set
        // up, and the server's list is not shown.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Saved", ((TextView) tile(grid, 0).findViewById(R.id.grid_item_label)).getText().toString());
    }

    @Test
    public void freeAppsScreenFromSettingsMenuShowsExchangeAppsAndOpensStore() throws Exception {
        HomeActivity home = startHome(R.id.menuSettings);
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof SettingsFragment) {
                // The help item of the settings fragment's menu opens the free apps screen; other
                // fragments in the manager are skipped.
                page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
            }
        }
        Intent open = shadowOf(home).getNextStartedActivity();
        // The free apps screen is built from the very intent Home started, so any extras Home put
        // on it reach the screen.
        FreeApp_Activity screen = Robolectric.buildActivity(FreeApp_Activity.class, open).setup().get();
        GridView grid = screen.findViewById(R.id.gridViewAppExchangeCollection);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        tile(grid, 0).findViewById(R.id.btnInstallApp).performClick();
        assertTrue(storePackage(screen).startsWith("com.example."));
        // The right rate button opens the store page of this app itself, as the next assertion
        // checks.
        screen.findViewById(R.id.nav_freeapp_rate_r).performClick();
        assertEquals(screen.getPackageName(), storePackage(screen));
        // The left rate button closes the screen.
        screen.findViewById(R.id.nav_freeapp_rate_l).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void freeAppsFallBackToDownloadedFileWhenServerFails() throws Exception {
        // With the server unreachable, the only source left for the grid is the file written next.
        System.setProperty(UrlConstants.SERVER_PROPERTY, "http://127.0.0.1:9");
        Context app = RuntimeEnvironment.getApplication();
        // The file is written under AdConstants.APP_EXCHANGE_COOPERATION in the files folder, the
        // file the screen falls back to.
        Files.write(new File(app.getFilesDir(), AdConstants.APP_EXCHANGE_COOPERATION).toPath(), SAVED_APP.getBytes("UTF-8"));
        FreeApp_Activity screen = Robolectric.buildActivity(FreeApp_Activity.class).setup().get();
        GridView grid = screen.findViewById(R.id.gridViewAppExchangeCollection);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals("Saved", ((TextView) tile(grid, 0).findViewById(R.id.grid_item_label)).getText().toString());
    }

    @Test
    public void homeBackShowsExitDialogWithPromotedAppsCancelStaysOkExits() throws Exception {
        HomeActivity home = startHome(R.id.menuWallpaper);
        // Back on Home opens the exit dialog instead of finishing.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.grid);
        // The dialog's grid gets its adapter only when the app list arrives, so a null adapter is
        // waited out as well as an empty one.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // With apps online the message is msg_exit; offline it is confirm_exit_app, as the next
        // test shows.
        assertEquals(home.getString(R.string.msg_exit), ((TextView) dialog.findViewById(R.id.textViewMessage)).getText().toString());
        tile(grid, 0).findViewById(R.id.grid_item_image).performClick();
        assertTrue(storePackage(home).startsWith("com.example."));
        // The more-apps button opens the store page of this app.
        dialog.findViewById(R.id.dialog_confim_moreapp).performClick();
        assertEquals(home.getPackageName(), storePackage(home));

        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // The back button closes the dialog but leaves Home running; only the OK button finishes
        // it.
        dialog.findViewById(R.id.dialog_confim_back).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confim_oke).performClick();
        assertTrue(home.isFinishing());
        // After Home finishes, ExitDialog's statics must not keep Home or any of its views.
        assertKeepsNoScreen(ExitDialog.class);
    }

    @Test
    public void homeExitDialogNeedsBackTwiceAndHidesAppsOffline() {
        HomeActivity home = startHome(R.id.menuWallpaper);
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From here the device is offline, so the exit dialog hides its grid and shows the plain
        // confirmation.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        // an album load still under way may also fail offline and show its retry dialog
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.grid) != null).findFirst().get();
        assertEquals(View.GONE, dialog.findViewById(R.id.grid).getVisibility());
        assertEquals(home.getString(R.string.confirm_exit_app), ((TextView) dialog.findViewById(R.id.textViewMessage)).getText().toString());
        // Home must still be running before each of the two back presses and be finishing only
        // after the second; each press is a down and an up key event sent to the dialog.
        for (int press = 1; press <= 2; press++) {
            assertFalse(home.isFinishing());
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(home.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsAppsRowShowsFullScreenExchangeAndCloses() throws Exception {
        HomeActivity home = startHome(R.id.menuSettings);
        // The apps row in settings opens the full-screen exchange dialog.
        home.findViewById(R.id.btn_go_to_set_app).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridTop);
        // As with the exit dialog, the grid's adapter may still be null until the list arrives.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals("NEW WALLPAPER FOR YOU", ((TextView) dialog.findViewById(R.id.ExitTitle)).getText().toString());
        tile(grid, 0).findViewById(R.id.grid_item_image).performClick();
        assertTrue(storePackage(home).startsWith("com.example."));
        dialog.findViewById(R.id.dialog_confim_oke).performClick();
        assertFalse(dialog.isShowing());
        // Like ExitDialog, FullScreenAdsExchange must not keep Home in its statics once it has
        // closed.
        assertKeepsNoScreen(FullScreenAdsExchange.class);
    }

    @Test
    public void categoryStoreFromWallpaperPageHasOnePagePerCategory() throws Exception {
        // Loads the ads config and waits until the exchange service is initialized, so the icon ad
        // and the category store have their data before Home starts.
        new AdConfig(RuntimeEnvironment.getApplication()).load(true);
        waitFor(() -> AppExchangeService.initialized);
        HomeActivity home = startHome(R.id.menuWallpaper);
        // The icon ad on the wallpaper page opens the category store.
        home.findViewById(R.id.imageViewIconAds).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<BitAppActivity> storeController = Robolectric.buildActivity(BitAppActivity.class, open).setup();
        BitAppActivity store = storeController.get();
        MaterialViewPager pager = store.findViewById(R.id.materialViewPager);
        ViewPager viewPager = pager.getViewPager();
        // There are three pages, one per category, and the first is titled Tools.
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals("Tools", viewPager.getAdapter().getPageTitle(0).toString());
        // The header is the title strip's parent view, and its background color is compared with
        // the category color resources.
        View header = (View) pager.getPagerTitleStrip().getParent();
        assertEquals(store.getResources().getColor(R.color.green), ((ColorDrawable) header.getBackground()).getColor());
        // Idling lets the first page's list get its cards before they are counted.
        ShadowLooper.idleMainLooper();
        RecyclerView cards = viewPager.getChildAt(0).findViewById(R.id.recyclerView);
        // The Tools page shows three cards.
        assertEquals(3, cards.getAdapter().getItemCount());
        viewPager.setCurrentItem(1);
        // Moving to page 1 changes the header color from green to blue.
        assertEquals(store.getResources().getColor(R.color.blue), ((ColorDrawable) header.getBackground()).getColor());

        // Rotated, each page the framework recreates keeps its category (all 6 apps would be unfiltered).
        int pages = 0;
        // recreate() destroys and rebuilds the activity as a rotation does, and the framework
        // restores its fragments.
        for (Fragment page : storeController.recreate().get().getSupportFragmentManager().getFragments()) {
            if (page instanceof CategoryFragment) {
                pages++;
                // Each restored page must show fewer than six items, so it still filters by its
                // category.
                assertTrue(page.getView().<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount() < 6);
            }
        }
        // At least three category pages must be found among the restored fragments.
        assertTrue(pages >= 3);
    }

    @Test
    public void wallpaperPageIconAdShowsPromotedAppAndOpensStore() {
        HomeActivity home = startHome(R.id.menuWallpaper);
        ImageView icon = home.findViewById(R.id.imageViewIconAds);
        // The icon is shown as soon as Home is set up, with no waiting.
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // Tapping it opens the store page of the promoted app.
        assertEquals("com.example.compass", storePackage(home));
    }
}
