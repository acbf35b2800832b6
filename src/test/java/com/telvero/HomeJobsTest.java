/*
 * Robolectric tests that start the loading screen, the intro, the Home screen and the application
 * itself, and check what each one shows, stores and starts. A local server starts before every
 * test. Home screens are built through startHome, which keeps their controllers so @After can tear
 * them down and tests can pause and resume them. started() drains the queue of started activities
 * so later checks see only new starts. shownDialog, findDialog and click locate an AlertDialog by
 * its message text and press a button on it.
 */
package com.telvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.j.loading.GifLoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnedor.lib.ads.AdConfig;
import com.selnedor.lib.ads.FreeApp_Activity;
import com.selnedor.lib.config.AppConfig;
import com.selnedor.lib.model.EventMessage;
import com.telvero.activity.HomeActivity;
import com.telvero.activity.LoadingActivity;
import com.telvero.activity.TKCustomImageActivity;
import com.telvero.activity.TKSetPatternActivity;
import com.telvero.activity.appintro.AppIntroActivity;
import com.telvero.locker.LockerSettings;
import com.telvero.service.LockScreenService;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import localserver.LocalServer;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/** Jobs of the app start and the Home screen, each run from the app's own start. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    @Before
    public void startServer() throws Exception {
        LocalServer.start();
    }

    /**
     * Controllers of every Home screen a test built, in build order; homes.get(0) is the first
     * one.
     */
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    /** Stops the screens, so that they leave the (process-wide) EventBus. */
    @After
    public void stopHomes() {
        // Walks each screen back from resumed through pause and stop to destroy, in lifecycle
        // order.
        for (ActivityController<HomeActivity> home : homes) home.pause().stop().destroy();
    }

    private HomeActivity startHome() {
        // setup() leaves the screen resumed; the controller is kept for later pause, resume and
        // teardown.
        homes.add(Robolectric.buildActivity(HomeActivity.class).setup());
        return homes.get(homes.size() - 1).get();
    }

    /** All activities the screen started, in order. */
    private static List<Intent> started(Activity activity) {
        List<Intent> list = new ArrayList<>();
        // Takes intents off the front of the queue until it is empty, keeping their order.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) list.add(i);
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ;
        return list;
    }

    private static boolean startedClass(List<Intent> intents, Class<?> type) {
        for (Intent i : intents) {
            // Matches by component class name; an intent that carries only an action has no
            // component and never matches.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return true;
        }
        return false;
    }

    @Test
    public void loadingScreenShowsTintedDialogThenOpensHome() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        GifLoadingDialog dialog = (GifLoadingDialog) loading.getFragmentManager().findFragmentByTag("");
        assertTrue(dialog.getDialog().isShowing());
        // The panel tint must equal the colour at pixel (5,5) of that drawable.
        int expected = BitmapFactory.decodeResource(loading.getResources(), R.drawable.num15).getPixel(5, 5);
        GradientDrawable panel = (GradientDrawable) dialog.getDialog().findViewById(R.id.mBackground).getBackground();
        assertEquals(expected, panel.getColor().getDefaultColor());
        // the frame's middle stands out from the panel, so the image shows
        Bitmap frame = ((BitmapDrawable) ((ImageView) dialog.getDialog().findViewById(R.id.gifImageView)).getDrawable()).getBitmap();
        // Contrast ratio of at least 3:1 between the frame's centre pixel and the panel colour.
        assertTrue(ColorUtils.calculateContrast(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2), expected) >= 3);
        // Nothing starts before the looper runs; two seconds of looper time later, the loading
        // screen has finished and started Home.
        assertNull(shadowOf(loading).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(loading.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void introOnlyOnFirstLaunchAndNoticeOnce() {
        HomeActivity home = startHome();
        // On a fresh install Home starts the intro and shows the notice dialog, which is accepted
        // here.
        assertTrue(startedClass(started(home), AppIntroActivity.class));
        click(findDialog(home.getString(R.string.notice_message)), DialogInterface.BUTTON_POSITIVE);
        LockerSettings.getInstance(home).setShowIntro(false);
        // Clears the dialog record so the next check sees only what the second Home showed.
        ShadowDialog.reset();
        HomeActivity again = startHome();
        assertFalse(startedClass(started(again), AppIntroActivity.class));
        assertNull(shownDialog(home.getString(R.string.notice_message)));
    }

    @Test
    public void tabsSwitchPagesAndBackStepsToFirstPage() {
        HomeActivity home = startHome();
        ViewPager pager = home.findViewById(R.id.pager);
        int yellow = home.getResources().getColor(R.color.menu_title_yellow);
        home.findViewById(R.id.menuSettings).performClick();
        // Tab to page: Wallpaper 0, LockStyle 1, Settings 2, Tools 3.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.menuSettings).isSelected());
        assertEquals(yellow, ((TextView) home.findViewById(R.id.tvMenuSettings)).getCurrentTextColor());
        assertFalse(home.findViewById(R.id.menuWallpaper).isSelected());
        home.findViewById(R.id.menuLockStyle).performClick();
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.menuTools).performClick();
        assertEquals(3, pager.getCurrentItem());
        // From page 3, back lands on page 2 and leaves the activity open.
        home.onBackPressed();
        assertEquals(2, pager.getCurrentItem());
        home.findViewById(R.id.menuWallpaper).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(yellow, ((TextView) home.findViewById(R.id.tvMenuWallpaper)).getCurrentTextColor());
    }

    @Test
    public void wallpaperMenuButtonOpensMainMenuWhoseItemOpensFreeApps() {
        HomeActivity home = startHome();
        // Drops the intents started at launch, so the check after the menu click sees only the
        // menu's start.
        started(home);
        // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>; position
        // 0 is the wallpaper page.
        View wallpaperPage = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
        wallpaperPage.findViewById(R.id.imb_menu_left).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing());
        assertEquals(1, menu.getMenu().size());
        assertEquals(home.getString(R.string.adlib_free_apps), menu.getMenu().findItem(R.id.menu_help).getTitle().toString());
        // Runs the item's click handler as a tap on the menu item would.
        menu.getMenu().performIdentifierAction(R.id.menu_help, 0);
        assertTrue(startedClass(started(home), FreeApp_Activity.class));
    }

    @Test
    public void toolsPageNamesReadOnItsBackground() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.menuTools).performClick();
        GridView grid = home.findViewById(R.id.gridViewTools);
        // The adapter fills in asynchronously; this polls for up to 100 rounds of 50 ms, idling
        // the main looper each round so posted results are delivered.
        for (int i = 0; i < 100 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Builds the first cell to read its label colour; this fails if the grid is still empty.
        TextView name = grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item_label);
        int page = ((ColorDrawable) ((View) grid.getParent()).getBackground()).getColor();
        // Label text against the page background needs a contrast of at least 4.5:1.
        assertTrue(ColorUtils.calculateContrast(name.getCurrentTextColor(), page) >= 4.5);
    }

    @Test
    public void lockSwitchAsksForPatternThenStartsAndStopsService() {
        HomeActivity home = startHome();
        started(home);
        Application app = RuntimeEnvironment.getApplication();
        SwitchCompat lockSwitch = home.findViewById(R.id.switcherEnableLock);
        // With no pattern saved, turning the switch on opens the pattern screen for result with
        // request code 11.
        lockSwitch.setChecked(true);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(TKSetPatternActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(11, request.requestCode);
        // Stores a pattern before delivering RESULT_OK, as the pattern screen would after a save.
        LockerSettings.getInstance(app).setLockPattern("1235");
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(lockSwitch.isChecked());
        assertTrue(LockerSettings.getInstance(app).isLockScreenEnabled());
        // The service is started through the application, so it is read from the application's
        // shadow.
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(home.getString(R.string.is_enable_Tap_to_disable), ((TextView) home.findViewById(R.id.detailTextScreen)).getText().toString());
        // Turning the switch off needs no pattern: the lock flag clears at once and the service is
        // stopped.
        lockSwitch.setChecked(false);
        assertFalse(LockerSettings.getInstance(app).isLockScreenEnabled());
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(home.getString(R.string.is_disable_Tap_to_ensable), ((TextView) home.findViewById(R.id.detailTextScreen)).getText().toString());
    }

    @Test
    public void notificationRowOpensListenerSettingsWhileLockIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        LockerSettings.getInstance(app).setLockPattern("1235");
        // With lock on and a pattern set, Home shows the notification row.
        LockerSettings.getInstance(app).setLockScreenEnabled(true);
        HomeActivity home = startHome();
        ActivityController<HomeActivity> controller = homes.get(0);
        started(home);
        View row = home.findViewById(R.id.notiLayout);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(home).getNextStartedActivity().getAction());
        // resuming with access still missing does not reopen the settings by itself
        controller.pause().resume();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void grantedNotificationAccessHidesTheRowWithoutReopeningTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        LockerSettings.getInstance(app).setLockPattern("1235");
        LockerSettings.getInstance(app).setLockScreenEnabled(true);
        HomeActivity home = startHome();
        started(home);
        // Puts this package into the secure setting of enabled notification listeners; after
        // resume Home treats access as granted, hides the row and checks the switch.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/.Listener");
        homes.get(0).pause().resume();
        assertEquals(View.GONE, home.findViewById(R.id.notiLayout).getVisibility());
        assertTrue(((SwitchCompat) home.findViewById(R.id.SwithcEnableNoti)).isChecked());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void appLockServiceStartsWithHomeWhenEnabledWithPattern() {
        Application app = RuntimeEnvironment.getApplication();
        startHome();
        // With default settings Home starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        LockerSettings.getInstance(app).setAppLockEnabled(true);
        LockerSettings.getInstance(app).setAppLockPattern("1478");
        startHome();
        // The app-lock service is started by action string, so it is matched on the action rather
        // than the component.
        assertEquals("com.telvero.activity.applock.service.AppLockService", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void backOnFirstPageOffersRatingOnceThenExitDialog() {
        HomeActivity home = startHome();
        ShadowDialog.reset();
        home.onBackPressed();
        // The first back on page 0 offers rating, and the rate flag is cleared once it is shown.
        assertEquals(home.getString(R.string.rate_message), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(LockerSettings.getInstance(home).shouldShowRate());
        ShadowDialog.reset();
        home.onBackPressed();
        // The second back shows another dialog and still keeps Home open.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(home.isFinishing());
    }

    @Test
    public void customImagePromptAfterFirstSavedPattern() {
        Application app = RuntimeEnvironment.getApplication();
        // Marks one saved pattern, which makes Home show the custom-image prompt at start.
        LockerSettings.getInstance(app).setSetPassSuccess(1);
        HomeActivity home = startHome();
        started(home);
        AlertDialog prompt = findDialog(home.getString(R.string.do_you_want_to_custom_image_node));
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals(TKCustomImageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // After the prompt is accepted, the prompt counter reads 2.
        assertEquals(2, LockerSettings.getInstance(app).getCustomImagePrompt());
    }

    @Test
    public void albumLoadFailureOfflineAsksToRetry() {
        HomeActivity home = startHome();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Posts the failure event on the default bus directly; the offline state picks the retry
        // dialog.
        EventBus.getDefault().post(new EventMessage().setEvent("EVENT_LOAD_ALBUMS_INVALID"));
        AlertDialog retry = findDialog("Please check network connection and select Try again to load wallpaper albums.");
        // The negative button closes Home.
        click(retry, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void updateDialogWhenServedConfigIsNewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two launches counted here make Home's own launch the third.
        AppConfig.getInstance(app).countLaunch();
        AppConfig.getInstance(app).countLaunch();
        HomeActivity home = startHome(); // third launch: the config is loaded
        String message = "Version 2 has new lock styles and wallpapers.";
        // The config arrives from the local server on another thread; poll for up to about five
        // seconds until the update dialog shows.
        for (int i = 0; i < 100 && shownDialog(message) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        started(home);
        click(findDialog(message), DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the store page of this package through a market URI.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateDialogThatArrivesWhileHomeIsPausedShowsWhenItResumes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String message = "Version 2 has new lock styles and wallpapers.";
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the live network so it can be restored after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        startHome(); // offline: no config load yet
        shadowOf(cm).setActiveNetworkInfo(online);
        // Pauses Home before the config load, so the update arrives while it is paused.
        homes.get(0).pause();
        // back online, the wallpaper page asks for the albums again and Home loads the config
        EventBus.getDefault().post(new EventMessage().setEvent("EVENT_LOAD_ALBUMS_INVALID"));
        // Polls for up to about five seconds until the config reports itself loaded.
        for (int i = 0; i < 100 && !new AdConfig(app).isConfigLoaded(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(new AdConfig(app).isConfigLoaded());
        // No update dialog while paused; findDialog below asserts it appears once Home resumes.
        assertNull(shownDialog(message));
        homes.get(0).resume();
        findDialog(message);
    }

    private static AlertDialog shownDialog(String message) {
        // Scans every dialog shown since the last reset and returns the first showing AlertDialog
        // whose message equals the text; a null message is compared as the string "null".
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static AlertDialog findDialog(String message) {
        AlertDialog d = shownDialog(message);
        assertNotNull("no dialog: " + message, d);
        return d;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles the looper so work posted by the button handler runs before the test checks its
        // effects.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void lockOnWithoutOverlayPermissionOpensOverlaySettings() {
        Application app = RuntimeEnvironment.getApplication();
        LockerSettings.getInstance(app).setLockPattern("1235");
        LockerSettings.getInstance(app).setLockScreenEnabled(true);
        HomeActivity home = startHome();
        started(home);
        // With lock on but no overlay permission, Home shows the intro_des_4 dialog; accepting it
        // opens overlay settings for result with request code 12201.
        click(findDialog(home.getString(R.string.intro_des_4)), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(12201, request.requestCode);
    }


    @Test
    public void processStartRunsEveryStepOnFirstRun() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // the language default is stored and the steps after it still run on the first start
        String language = LockerSettings.getInstance(app).getSelectedLanguage(null);
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.language_code)).contains(language));
        assertTrue(new File(app.getFilesDir(), "pattern/picture_add_center.png").isFile());
        assertTrue(ImageLoader.getInstance().isInited());
        // launcher apps are registered with the app locker once
        assertTrue(MyApplication.preferences.getBoolean("appIsInstance", false));
        assertFalse(MyApplication.getInstance().getAppLockService().getAppItems().isEmpty());
        assertEquals(30000, MyApplication.getInstance().getLeaveTimeMillis());
    }

    @Test
    public void introShowsPermissionSlideAndClearsFirstLaunch() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(LockerSettings.getInstance(app).isFirstLaunch());
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        // Building the intro clears the first-launch flag.
        assertFalse(LockerSettings.getInstance(app).isFirstLaunch());
        intro.moveNext(); // image slide -> storage slide
        intro.moveNext(); // storage slide asks for the permission and stays
        assertNotNull(shadowOf(intro).getLastRequestedPermission());
        assertFalse(intro.isFinishing());
        // Granting both storage permissions lets the next moveNext leave the storage slide.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        intro.moveNext(); // -> video slide
        assertFalse(intro.isFinishing());
        intro.moveNext(); // done
        assertTrue(intro.isFinishing());
    }
}
