/*
 * Exercises the app locker under Robolectric from end to end: the app list, setting and confirming
 * the lock pattern, locking apps from the list, the watcher service that opens the unlock screen
 * for a locked app in front, the unlock screen and the app-lock settings, plus the blur helper.
 * The custom App installs a launcher mail app before the real application starts, so the lists
 * show it. Patterns are drawn with touch events through draw, and stored patterns are compared
 * with their encoded form, as PATTERN gives ENCODED. AsyncTasks run inline unless a test overrides
 * the executor, and idle advances the main looper. Usage events from toFront tell the watcher
 * which app is in front, and each Home is destroyed after its test so none stays on the event bus.
 */
package com.telvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.activity.HomeActivity;
import com.telvero.activity.applock.ALSettingsActivity;
import com.telvero.activity.applock.AppLockSettingActivity;
import com.telvero.activity.applock.TKSetAppLockPatternActivity;
import com.telvero.activity.applock.TKUnlockAppLockPatternActivity;
import com.telvero.activity.applock.blur.BitmapScaler;
import com.telvero.activity.applock.data.AppLockItem;
import com.telvero.activity.applock.service.AppLockService;
import com.telvero.activity.applock.service.AppLockService2;
import com.telvero.db.applock.AppLockItemHelper;
import com.telvero.fragment.AppLockFragment;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.locker.LockerSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs of the app locker, run from the screens and the service as the app starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppLockJobsTest.App.class)
public class AppLockJobsTest {
    /**
     * Package of the mail app installed by App; the tests list, lock and unlock it throughout.
     */
    static final String MAIL = "com.example.mail";
    /**
     * Action of the intent that starts the watcher; the tests resolve it to AppLockService through
     * the package manager.
     */
    static final String SERVICE_ACTION = "com.telvero.activity.applock.service.AppLockService";
    /** Top row, then down the right column; PatternEncoder gives one char per cell: x * 3 + y. */
    static final int[] PATTERN = {0, 1, 2, 5};
    /**
     * Cells 0, 1, 2, 5 lie at column,row (0,0), (1,0), (2,0), (2,1), so x * 3 + y gives the bytes
     * 0, 3, 6, 7, and each byte becomes one char of the stored string.
     */
    static final String ENCODED = new String(new byte[]{0, 3, 6, 7});

    /** The app's own start, on a device where a mail app was installed before the first run. */
    public static class App extends MyApplication {
        /**
         * The package setup comes before super.onCreate, so the mail app is already installed when
         * the application's own start code runs.
         */
        @Override
        public void onCreate() {
            ShadowPackageManager pm = shadowOf(getPackageManager());
            PackageInfo info = new PackageInfo();
            info.packageName = MAIL;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = MAIL;
            info.applicationInfo.nonLocalizedLabel = "Mail";
            // Installs the package with the label Mail, which the list and the unlock screen show.
            pm.installPackage(info);
            ComponentName main = new ComponentName(MAIL, MAIL + ".Main");
            // A main activity with a MAIN and LAUNCHER filter makes the mail app a launcher app,
            // the kind the list shows.
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
            super.onCreate();
        }
    }

    /**
     * Set in setUp; it is an App, the application class named in this test's Config.
     */
    Application app;
    LockerSettings settings;
    /** Homes started here; ended after each test so none stays registered on the EventBus. */
    final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = LockerSettings.getInstance(app);
        // AsyncTask work then runs at once on the thread that calls execute, so loads finish
        // during setup; the list test overrides this again.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void endHomes() {
        // Pauses, stops and destroys each Home in turn so that it unregisters, including Homes
        // left by a failed test.
        for (ActivityController<HomeActivity> home : homes) {
            home.pause().stop().destroy();
        }
    }

    // ---- job 1: the list

    @Test
    public void listShowsLauncherAppsWithIconAndLockStateBehindTheOverlay() {
        // Opens the app-lock page through Home as a user would; no pattern is stored yet.
        View page = openAppLockPage().getView();
        // Without a pattern, the instruction overlay covers the list and its button offers to set
        // one.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutAppLockInstruction).getVisibility());
        assertEquals(app.getString(R.string.set_pattern), ((TextView) page.findViewById(R.id.btnnUnlockAppLock)).getText().toString());
        View row = row(page, MAIL);
        assertEquals("Mail", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable());
        // The lock button's drawable resource shows the unlock state, since the app starts
        // unlocked.
        assertEquals(R.drawable.app_unlock, resId(row.findViewById(R.id.btnLockApp)));
    }

    @Test
    public void listKeepsItsRowsWhileTheLoadDropsAnUninstalledAppUntilTheLoadHandsItOver() {
        // A package recorded in the lock database but not installed; the load must drop it.
        AppLockItemHelper.getInstance(app).addApp("com.example.gone");
        List<Runnable> loads = new ArrayList<>();
        // Loads are now queued instead of run, so the test decides when the background part runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        View page = fragmentOf(Robolectric.buildActivity(AppLockSettingActivity.class).setup().get()).getView();
        ListView list = page.findViewById(R.id.lv_apps);
        // The count the list shows before the load, which the load later lowers by one.
        int shown = list.getCount();
        // Runs only the background part of the first queued load; its result is posted to the main
        // looper and not yet delivered.
        loads.get(0).run();
        // until the load's result reaches the UI thread, the adapter keeps the count the list was told
        assertEquals(shown, list.getAdapter().getCount());
        // Delivering the result lets the list drop the uninstalled package, leaving one row fewer.
        idle(0);
        assertEquals(shown - 1, list.getCount());
    }

    // ---- job 2: set the app-lock pattern, usage access asked first

    @Test
    public void setPatternAsksForUsageAccessThenDrawsTwiceSavesAndStartsTheWatcher() {
        // Usage access is denied first, so setting a pattern must ask for it.
        setUsageAccess(false);
        ActivityController<AppLockSettingActivity> host = Robolectric.buildActivity(AppLockSettingActivity.class).setup();
        View page = fragmentOf(host.get()).getView();
        page.findViewById(R.id.btnnUnlockAppLock).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling delivers the start of the usage access settings screen that follows the dialog's
        // positive button.
        idle(0);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Access is granted, then the host pauses and resumes as when the user comes back from the
        // settings screen; that resume starts the pattern screen in setup mode.
        setUsageAccess(true);
        host.pause().resume();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra(TKSetAppLockPatternActivity.SETUP_PASSWORD_KEY, false));
        // The pattern screen is built from the intent the app started.
        Activity set = Robolectric.buildActivity(TKSetAppLockPatternActivity.class, intent).setup().get();
        LockPatternView patternView = set.findViewById(R.id.pattern);
        // The first drawing followed by OK records the pattern to be confirmed.
        draw(patternView, PATTERN);
        set.findViewById(R.id.ok_btn).performClick();
        // The three cells 0, 1, 4 do not match, so OK stays disabled.
        draw(patternView, 0, 1, 4);
        assertFalse(set.findViewById(R.id.ok_btn).isEnabled());
        // The matching drawings, each followed by OK, complete the setup, and the stored value
        // must be ENCODED.
        draw(patternView, PATTERN);
        set.findViewById(R.id.ok_btn).performClick();
        draw(patternView, PATTERN);
        set.findViewById(R.id.ok_btn).performClick();
        assertEquals(ENCODED, settings.getAppLockPattern());
        assertTrue(set.isFinishing());

        // Going back to the host hides the overlay, enables the lock and starts the watcher by its
        // action.
        host.pause().resume();
        assertEquals(View.GONE, page.findViewById(R.id.layoutAppLockInstruction).getVisibility());
        assertTrue(settings.isAppLockEnabled());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SERVICE_ACTION, service.getAction());
        // resolveService maps the action to AppLockService, so the manifest's intent filter is
        // checked as well.
        assertEquals(AppLockService.class.getName(), app.getPackageManager().resolveService(service, 0).serviceInfo.name);
    }

    @Test
    public void patternScreenOpenedWithoutAModeChecksTheStoredPatternThenSetsANewOne() {
        // With a pattern stored, the screen opened by createIntent without a mode first asks for
        // the old pattern.
        settings.setAppLockPattern(ENCODED);
        Activity set = Robolectric.buildActivity(TKSetAppLockPatternActivity.class, TKSetAppLockPatternActivity.createIntent(app)).setup().get();
        LockPatternView patternView = set.findViewById(R.id.pattern);
        draw(patternView, PATTERN);
        // The right old pattern shows the OK button.
        assertEquals(View.VISIBLE, set.findViewById(R.id.ok_btn).getVisibility());
        // Cells 0, 3, 6, 7 are the left column and then the bottom middle, at (0,0), (0,1), (0,2),
        // (1,2), which encode to 0, 1, 2, 5; drawn twice with OK, they become the new pattern.
        draw(patternView, 0, 3, 6, 7);
        set.findViewById(R.id.ok_btn).performClick();
        draw(patternView, 0, 3, 6, 7);
        set.findViewById(R.id.ok_btn).performClick();
        assertEquals(new String(new byte[]{0, 1, 2, 5}), settings.getAppLockPattern());
        // The screen gives RESULT_OK to its caller as it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(set.isFinishing());
    }

    // ---- job 3: confirm the pattern, then lock and unlock an app in the list

    @Test
    public void confirmedListLocksAndUnlocksAnAppAndTellsTheWatcher() {
        settings.setAppLockPattern(ENCODED);
        ActivityController<AppLockSettingActivity> host = Robolectric.buildActivity(AppLockSettingActivity.class).setup();
        View page = fragmentOf(host.get()).getView();
        // With a pattern stored, the button asks for that pattern before unlocking the list,
        // instead of starting setup.
        page.findViewById(R.id.btnnUnlockAppLock).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity confirm = Robolectric.buildActivity(TKSetAppLockPatternActivity.class, intent).setup().get();
        // The right pattern on the confirm screen finishes it at once, with no OK press.
        draw((LockPatternView) confirm.findViewById(R.id.pattern), PATTERN);
        assertTrue(confirm.isFinishing());
        // Resuming the host shows the list unlocked, with the overlay gone.
        host.pause().resume();
        assertEquals(View.GONE, page.findViewById(R.id.layoutAppLockInstruction).getVisibility());

        View row = row(page, MAIL);
        // Tapping the row locks the app: the row shows the lock drawable and the lock database
        // holds the package.
        row.performClick();
        assertEquals(R.drawable.app_lock, resId(row.findViewById(R.id.btnLockApp)));
        assertTrue(AppLockItemHelper.getInstance(app).getLockedPackages().contains(MAIL));
        // Pausing the host sends the restart broadcast for the watcher's lock database.
        host.pause();
        assertTrue(broadcasts().contains("LOCK_SERVICE_RESTART_LOCK_DB"));
        // The lock button on the same row unlocks the app again.
        row.findViewById(R.id.btnLockApp).performClick();
        assertEquals(R.drawable.app_unlock, resId(row.findViewById(R.id.btnLockApp)));
        assertFalse(AppLockItemHelper.getInstance(app).getLockedPackages().contains(MAIL));
    }

    // ---- jobs 4 and 5: the watcher opens the unlock screen; an unlocked app stays open for the leave time

    @Test
    public void watcherLocksTheFrontAppUntilUnlockedAndAgainAfterItLeftForTheLeaveTime() {
        settings.setAppLockPattern(ENCODED);
        // With the lock enabled and a pattern set, starting Home starts the watcher service.
        settings.setAppLockEnabled(true);
        startHome();
        // Clears the activities Home started, so the first start found below is the unlock screen.
        shadowOf(app).clearNextStartedActivities();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AppLockService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        // The service is created and started with the intent Home sent, with start id 1.
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class, start).create().startCommand(0, 1);
        // Locks the mail app in storage, then sends the restart notice with its pending flag set,
        // the same restart the list screen asks for when it pauses.
        new AppLockService2(app).lockApp(MAIL);
        AppLockFragment.restartLockDbPending = true;
        AppLockFragment.notifyRestartLockDb(app);
        // The mail app moves to the front, and 300 ms of idling gives the watcher time to see it.
        toFront(MAIL);
        idle(300);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(TKUnlockAppLockPatternActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(MAIL, lock.getStringExtra("lock_package_name"));
        // Only one unlock screen is started for the one foreground event.
        assertNull(shadowOf(app).getNextStartedActivity());

        Activity unlock = Robolectric.buildActivity(TKUnlockAppLockPatternActivity.class, lock).setup().get();
        // The right pattern unlocks the mail app and closes the screen.
        draw((LockPatternView) unlock.findViewById(R.id.pattern), PATTERN);
        assertTrue(unlock.isFinishing());
        // For 5 seconds, with the mail app still in front, the watcher must not lock it again.
        idle(5000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Staying on the launcher one second longer than the leave time ends the unlock, so going
        // back to mail locks it again.
        toFront("com.android.launcher");
        idle(MyApplication.getInstance().getLeaveTimeMillis() + 1000);
        toFront(MAIL);
        idle(300);
        assertEquals(MAIL, shadowOf(app).getNextStartedActivity().getStringExtra("lock_package_name"));

        // The stop broadcast makes the service stop itself.
        app.sendBroadcast(new Intent("LOCK_SERVICE_STOP"));
        idle(0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    // ---- job 5: the unlock screen

    @Test
    public void unlockScreenShowsTheAppShakesOnWrongPatternsAlarmsFromTheSixthAndUnlocksOnTheRightOne() {
        settings.setAppLockPattern(ENCODED);
        // With the alert sound on, the sixth wrong pattern must start the alarm.
        settings.setAlertSoundAppLock(true);
        final List<MediaPlayer> players = new ArrayList<>();
        // Every media source reports a length of 1000 ms, and each player created is recorded so
        // that its playing state can be read.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity unlock = Robolectric.buildActivity(TKUnlockAppLockPatternActivity.class,
                new Intent(app, TKUnlockAppLockPatternActivity.class).putExtra("lock_package_name", MAIL)).setup().get();
        assertTrue(((TextView) unlock.findViewById(R.id.tvAppName)).getText().toString().endsWith("Mail"));
        assertNotNull(((ImageView) unlock.findViewById(R.id.imvAppIcon)).getDrawable());
        View background = unlock.findViewById(R.id.layoutBackground);
        // Dispatching onPreDraw triggers the background blur; the blurred bitmap is one eighth of
        // the view's measured width, so a view 1080 px wide gives a bitmap 135 px wide.
        background.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(background.getMeasuredWidth() / 8, ((BitmapDrawable) background.getBackground()).getBitmap().getWidth());

        LockPatternView patternView = unlock.findViewById(R.id.pattern);
        // Six wrong drawings of the middle row, cells 3, 4, 5: the retry counter follows the
        // attempt number, and a player is playing only after the sixth.
        for (int i = 1; i <= 6; i++) {
            draw(patternView, 3, 4, 5);
            assertEquals(i, settings.getRetryAppLockCounter());
            assertEquals(i == 6, !players.isEmpty() && players.get(0).isPlaying());
            // Idles 1100 ms of looper time between attempts, longer than the 1000 ms the media
            // reports.
            idle(1100);
        }
        assertFalse(unlock.isFinishing());
        // The right pattern still unlocks after six failures: it resets the counter, records mail
        // as the unlocked package and sends the LOCK_SERVICE_LASTTIME and finish broadcasts.
        draw(patternView, PATTERN);
        assertTrue(unlock.isFinishing());
        assertEquals(0, settings.getRetryAppLockCounter());
        assertEquals(MAIL, MyApplication.getInstance().getUnlockedPackage());
        assertTrue(broadcasts().contains("LOCK_SERVICE_LASTTIME") && broadcasts().contains("finish"));

        // Back on the unlock screen goes to the home screen, not to the locked app.
        unlock.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    // ---- job 6: app-lock settings

    @Test
    public void settingsDisableWithPatternAndEnableTheWatcherAndStoreEachSwitch() {
        settings.setAppLockPattern(ENCODED);
        settings.setAppLockEnabled(true);
        ALSettingsActivity screen = Robolectric.buildActivity(ALSettingsActivity.class).setup().get();
        // Turning off a running lock first asks for the pattern, for a result and in unlock mode.
        screen.findViewById(R.id.lrEnableAppLock).performClick();
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertTrue(ask.getBooleanExtra(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT_KEY, false));
        // RESULT_OK is what the pattern screen returns on a right pattern; once it arrives, the
        // lock is off, the switch unchecked, the stop broadcast sent and the service stopped.
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
        assertFalse(settings.isAppLockEnabled());
        assertFalse(((SwitchCompat) screen.findViewById(R.id.switchEnableApplock)).isChecked());
        assertTrue(broadcasts().contains("LOCK_SERVICE_STOP"));
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Turning the lock on again needs no pattern and starts the watcher again by its action.
        screen.findViewById(R.id.lrEnableAppLock).performClick();
        assertTrue(settings.isAppLockEnabled());
        assertEquals(SERVICE_ACTION, shadowOf(app).getNextStartedService().getAction());

        // Save mode raises the watcher's poll interval from 100 ms to 1000 ms, and a second click
        // restores 100.
        screen.findViewById(R.id.llSaveMode).performClick();
        assertTrue(settings.isSaveModeAppLock());
        assertEquals(1000, AppLockService.pollIntervalMillis);
        screen.findViewById(R.id.llSaveMode).performClick();
        assertEquals(100, AppLockService.pollIntervalMillis);
        // The alert sound setting starts off here, so one click turns it on.
        screen.findViewById(R.id.lrAlertSound).performClick();
        assertTrue(settings.isAlertSoundAppLock());
        // The auto-favourite value is read first, because the test only checks that one click
        // flips it.
        boolean autoFav = settings.isAutoFavAppAppLock();
        screen.findViewById(R.id.llAutoFarvoriteApp).performClick();
        assertEquals(!autoFav, settings.isAutoFavAppAppLock());
        // Changing the password opens the pattern screen in setup mode.
        screen.findViewById(R.id.lrSetApplockPassword).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra(TKSetAppLockPatternActivity.SETUP_PASSWORD_KEY, false));
        // The menu button shows a popup menu, and the back button then closes the screen.
        screen.findViewById(R.id.menu).performClick();
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu());
        screen.findViewById(R.id.imbBack).performClick();
        assertTrue(screen.isFinishing());
    }

    // ---- rules the jobs rest on

    @Test
    public void fastBlurAveragesNeighboursInPlaceAndTakesARadiusWiderThanTheBitmap() {
        // A 4 by 1 bitmap of black, black, white, white, whose red values are 0, 0, 255, 255
        // before the blur.
        Bitmap bitmap = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(2, 0, Color.WHITE);
        bitmap.setPixel(3, 0, Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(1, 0, Color.BLACK);
        // With the third argument true, the blur works in place and returns the same bitmap.
        assertSame(bitmap, BitmapScaler.fastBlur(bitmap, 1, true));
        assertEquals(0, Color.red(bitmap.getPixel(0, 0)));
        // With radius 1, a pixel averages itself and its two neighbours: (0 + 0 + 255) / 3 = 85
        // here, and (0 + 255 + 255) / 3 = 170 for the next pixel, while the first pixel sees only
        // black and stays 0.
        assertEquals(85, Color.red(bitmap.getPixel(1, 0)));
        assertEquals(170, Color.red(bitmap.getPixel(2, 0)));
        // Alpha stays fully opaque after the blur.
        assertEquals(255, Color.alpha(bitmap.getPixel(1, 0)));
        // A radius of 70 on a 4-pixel row must still work; with false, the source keeps its
        // values, as the last assertion checks. The blurred values 0, 85, 170, 255 average 127.5,
        // so the wide blur pulls the ends toward it: the first above 100, the last below 160.
        Bitmap wide = BitmapScaler.fastBlur(bitmap, 70, false);
        assertTrue(Color.red(wide.getPixel(0, 0)) > 100 && Color.red(wide.getPixel(3, 0)) < 160);
        assertEquals(0, Color.red(bitmap.getPixel(0, 0)));
    }

    // ---- helpers

    /** Home's bottom "lock style" button shows pager page 1, the app-lock page. */
    private AppLockFragment openAppLockPage() {
        // The lock-style button switches the pager, and idling lets the switch complete before the
        // fragments are searched.
        HomeActivity home = startHome();
        home.findViewById(R.id.menuLockStyle).performClick();
        idle(0);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Only a resumed AppLockFragment is returned, the page on screen.
            if (fragment instanceof AppLockFragment && fragment.isResumed()) {
                return (AppLockFragment) fragment;
            }
        }
        throw new AssertionError("no app-lock page");
    }

    private HomeActivity startHome() {
        // Kept in homes so that endHomes destroys it after the test.
        homes.add(Robolectric.buildActivity(HomeActivity.class).setup());
        return homes.get(homes.size() - 1).get();
    }

    private static AppLockFragment fragmentOf(AppLockSettingActivity activity) {
        // AppLockSettingActivity holds its AppLockFragment in the content view, so it is found by
        // android.R.id.content.
        return (AppLockFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static View row(View page, String packageName) {
        ListView list = page.findViewById(R.id.lv_apps);
        // Idles first so that a list load posted to the main looper has filled the adapter.
        idle(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AppLockItem) list.getAdapter().getItem(i)).getPackageName().equals(packageName)) {
                // Builds a fresh row view from the adapter for the matching item; the test's
                // clicks go to this view's listeners.
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError(packageName + " not listed");
    }

    private static int resId(View imageView) {
        // The resource id the drawable was created from, which tells the lock and unlock drawables
        // apart.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    /** Draws through the cells (index = row * 3 + column) with one finger; the grid is the view's shorter side. */
    private static void draw(LockPatternView view, int... cells) {
        // Integer division: a 1000 by 1200 px view gives a grid side of 1000 and a cell of 333, so
        // touch points may sit slightly off the exact cell centers.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3;
        // Sends cells.length + 1 events: DOWN on the first cell, MOVE on each following one and UP
        // on the last cell again, so 0, 1, 2, 5 gives DOWN 0, MOVE 1, 2, 5, UP 5.
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Cell 5 is column 5 % 3 = 2 and row 5 / 3 = 1, so it is touched at (2.5 * cell, 1.5 *
            // cell), the middle of that cell measured from the view's top left corner.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (c % 3 + 0.5f) * cell, (c / 3 + 0.5f) * cell, 0));
        }
        // Runs the posted work, so the screen's reaction to the drawing has happened before draw
        // returns.
        idle(0);
    }

    private void setUsageAccess(boolean allowed) {
        // Sets the usage stats app op for this app's uid and package, which decides whether the
        // set-pattern flow asks for usage access.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** A usage event just before now (queries end before now; the looper's idling does not move this clock). */
    private void toFront(String packageName) {
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(packageName, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // Actions of all the broadcasts sent so far in this test, oldest first.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs everything due by then; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
