/*
 * Drives Home's Settings page under Robolectric and checks that each row click changes
 * LockerSettings, the row's own widgets, and the activities, services, dialogs or notifications it
 * starts. The @Before turns off the first-run screens, opens Home, clicks the Settings tab and
 * keeps the fragment found by the pager tag for page 2 in `page`. Tests reach widgets through
 * `view`, and `click` idles the main looper so posted work is done before the asserts. Started
 * intents are popped from the shadow activity's queue, which setUp empties so each test sees only
 * its own starts; dialogs are read as the latest one shown.
 */
package com.telvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.color.picker.ColorPicker;
import com.selnedor.lib.ads.FreeApp_Activity;
import com.selnedor.lib.config.AppConfig;
import com.telvero.activity.BitLockStyleActivity;
import com.telvero.activity.HomeActivity;
import com.telvero.activity.LockscreenSettingActivity;
import com.telvero.activity.TKCheckPatternActivity;
import com.telvero.activity.TKHelpActivity;
import com.telvero.activity.TKSetPatternActivity;
import com.telvero.activity.appintro.PermissionCheckActivity;
import com.telvero.fragment.SettingsFragment;
import com.telvero.locker.LockerSettings;
import com.telvero.model.BusEvent;
import com.telvero.service.LockScreenService;

import java.util.Locale;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Each row of the Settings page (Home's third page) does its job. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Controller of the Home under test. The language test replaces it with the restarted Home, so
     * closeHome tears down whichever Home is current.
     */
    private ActivityController<HomeActivity> home;
    private FragmentActivity host;
    /**
     * Settings fragment of the current Home. Every `view` lookup goes through its root view, so it
     * must be looked up again whenever Home is rebuilt.
     */
    private Fragment page;
    /**
     * Settings object from the application context. Tests assert on it right after clicks to check
     * that the page wrote the value and did not only change the widgets.
     */
    private LockerSettings settings;

    @Before
    public void openSettingsPage() throws Exception {
        localserver.LocalServer.start();
        // Intro, notice and rate prompt are switched off so Home opens straight on its pages and
        // no first-run screen or dialog covers the rows.
        settings = LockerSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setShowIntro(false);
        settings.setNoticeShown(true);
        settings.setShowRate(false);
        // Sticky events left by an earlier test would reach the page when it subscribes. Clearing
        // them makes the access event posted in notificationRows the only one seen.
        EventBus.getDefault().removeAllStickyEvents();
        openSettings(Robolectric.buildActivity(HomeActivity.class).setup());
        // Fails early if the tag lookup found nothing or found a different page.
        assertTrue(page instanceof SettingsFragment);
        // Opening Home may already start activities. Draining the queues lets each test's first
        // read be the intent its own click caused.
        clearStarted();
    }

    /**
     * Points the fields at a set-up Home and finds its Settings fragment by the tag format
     * FragmentPagerAdapter gives pages, "android:switcher:<pager id>:2". The idle lets the tab
     * click's page change and fragment attach finish; without it the lookup can return null.
     */
    private void openSettings(ActivityController<HomeActivity> screen) {
        home = screen;
        host = home.get();
        host.findViewById(R.id.menuSettings).performClick();
        idle();
        page = host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
    }

    @After
    public void closeHome() {
        // Runs Home through pause, stop and destroy so the next test builds a fresh activity.
        home.pause().stop().destroy();
    }

    @Test
    public void lockOnOffAndPatternRows() {
        // With the lock off, a click asks for a first pattern through startActivityForResult,
        // marked by set_first_pattern being true.
        click(R.id.enableLock);
        IntentForResult setup = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(TKSetPatternActivity.class.getName(), setup.intent.getComponent().getClassName());
        assertTrue(setup.intent.getBooleanExtra("set_first_pattern", false));
        // Stores a pattern as the set-pattern screen would, then feeds RESULT_OK back to the
        // page's onActivityResult.
        settings.setLockPattern("1234");
        result(setup, Activity.RESULT_OK);
        assertTrue(settings.isLockEnabled());
        assertTrue(checked(R.id.enableLock));
        // Enabling starts LockScreenService through the application, so the service is read from
        // the application's shadow and not the activity's.
        assertEquals(LockScreenService.class.getName(), shadowOf(host.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(host.getString(R.string.is_enable_Tap_to_disable), text(R.id.detailTextScreen));

        // Set pattern opens the pattern screen for a result, while Custom pattern starts
        // BitLockStyleActivity with a plain start. The queues are then emptied for the next step.
        click(R.id.btn_set_pattern);
        assertEquals(TKSetPatternActivity.class.getName(), shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
        click(R.id.btn_custom_pattern);
        assertEquals(BitLockStyleActivity.class.getName(), nextStarted().getComponent().getClassName());
        clearStarted();

        // Turning the lock off first asks for the current pattern through TKCheckPatternActivity.
        click(R.id.enableLock);
        IntentForResult check = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(TKCheckPatternActivity.class.getName(), check.intent.getComponent().getClassName());
        // Emptied before the cancel result so the null check below sees only starts caused by the
        // cancel.
        clearStarted();
        result(check, Activity.RESULT_CANCELED);
        assertTrue(settings.isLockEnabled());
        assertTrue(checked(R.id.enableLock));
        assertNull(shadowOf(host).getNextStartedActivity());

        // The second control for the same setting also goes through the pattern check. RESULT_OK
        // here turns the lock off, unchecks the switch, stops the service and updates the detail
        // text.
        click(R.id.btn_enable_lock);
        result(shadowOf(host).getNextStartedActivityForResult(), Activity.RESULT_OK);
        assertFalse(settings.isLockEnabled());
        assertFalse(checked(R.id.enableLock));
        assertEquals(LockScreenService.class.getName(), shadowOf(host.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(host.getString(R.string.is_disable_Tap_to_ensable), text(R.id.detailTextScreen));
    }

    @Test
    public void lookOfTheLockScreen() {
        // Each toggle row writes both the stored flag and its switch, and each assert checks the
        // two together.
        click(R.id.btn_clock_mode);
        assertTrue(settings.is24HourMode() && checked(R.id.enable_24h_mode));
        click(R.id.btn_show_date_time);
        assertFalse(settings.isShowDateTime() || checked(R.id.enableDateTime));

        // Pairs each color row with the swatch view whose ColorDrawable background shows the
        // chosen color.
        int[][] colorRows = {{R.id.btn_clock_color, R.id.clock_color}, {R.id.btn_date_color, R.id.date_color},
                {R.id.btn_custom_text_color, R.id.custom_text_color}};
        // For each row: open the picker dialog, tap child 3 of the picker's child 1 to change the
        // selection, read what the picker now holds instead of a fixed value, and confirm with OK.
        for (int[] row : colorRows) {
            click(row[0]);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ColorPicker picker = find(dialog.getWindow().getDecorView(), ColorPicker.class);
            ((ViewGroup) picker.getChildAt(1)).getChildAt(3).performClick();
            int chosen = picker.getSelectedColor();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // OK's handler may post the swatch update, so the looper is idled before the
            // background is read.
            idle();
            assertEquals(chosen, ((ColorDrawable) view(row[1]).getBackground()).getColor());
        }
        // After the loop the stored colors must equal the swatch colors, which shows the page
        // saved each choice.
        assertEquals(((ColorDrawable) view(R.id.clock_color).getBackground()).getColor(), settings.getClockColor());
        assertEquals(((ColorDrawable) view(R.id.date_color).getBackground()).getColor(), settings.getDateColor());
        assertEquals(((ColorDrawable) view(R.id.custom_text_color).getBackground()).getColor(), settings.getCustomTextColor());

        // Entering custom text also switches show-custom-text on and copies the text into the
        // detail line.
        enterText(R.id.btn_show_custom_text, "Hello");
        assertEquals("Hello", settings.getCustomText());
        assertTrue(settings.isShowCustomText() && checked(R.id.enableshowCustomText));
        assertEquals("Hello", text(R.id.custom_text_detail));
        enterText(R.id.btn_slide_to_unlock_text, "Swipe");
        assertEquals("Swipe", settings.getSlideToUnlockText());
        assertEquals("Swipe", text(R.id.slideToUnlockText));
        enterText(R.id.btn_network_name, "MyNet");
        assertEquals("MyNet", settings.getNetworkName());
        assertEquals("MyNet", text(R.id.networkNameText));

        ((Spinner) view(R.id.fontSpinner)).setSelection(1);
        // The spinner's selection listener runs from the looper, hence the idle. Item 1 maps to
        // the font file Roboto-Light.ttf.
        idle();
        assertEquals("Roboto-Light.ttf", settings.getFontName());

        ((CompoundButton) view(R.id.enableHideStatusBar)).setChecked(true);
        // The status-bar switch saves on its checked-change listener, so no click or idle is
        // needed.
        assertTrue(settings.isHideStatusBar());
        // Full screen is read first because its starting value is not set here. The row must
        // invert it and start a new HomeActivity.
        boolean fullScreen = settings.isUiFullScreen();
        click(R.id.btn_ui_full_screen);
        assertEquals(!fullScreen, settings.isUiFullScreen());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Picks a language (English and Tiếng Việt are offered); the screen restarts, Settings is opened on the new Home. */
    private void pickLanguageAndReopen(int which) {
        // performItemClick only marks the choice in the two-item list; the positive button applies
        // it.
        click(R.id.btn_custom_language);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, which, which);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Applying a language finishes Home and starts an intent for Home's own component. That
        // intent is replayed into a new controller.
        idle();
        assertTrue(host.isFinishing());
        Intent restart = nextStarted();
        assertEquals(host.getIntent().getComponent(), restart.getComponent());
        // The old controller is destroyed here because `home` is overwritten next, and closeHome
        // reaches only the new one.
        home.pause().stop().destroy();
        openSettings(Robolectric.buildActivity(HomeActivity.class, restart).setup());
    }

    /**
     * Reads the Settings tab label from Home's own layout, outside the fragment, and the language
     * row's title inside the page. Both come from the resources of the current locale.
     */
    private void assertHomeAndSettingsRead(String settingsTab, String languageRow) {
        assertEquals(settingsTab, ((TextView) host.findViewById(R.id.tvMenuSettings)).getText().toString());
        assertEquals(languageRow, ((TextView) view(R.id.btn_custom_language).findViewById(R.id.rowTitle)).getText().toString());
    }

    @Test
    public void pickedLanguageIsStoredAndShowsOnHomeAndSettingsAfterTheRestart() {
        // Picking a language changes the JVM default Locale. It is saved here and put back at the
        // end so later tests read English strings.
        Locale before = Locale.getDefault();
        assertHomeAndSettingsRead("Settings", "Language");
        pickLanguageAndReopen(1);
        // The stored code and Locale.getDefault both follow the pick, and the rebuilt screens show
        // the translated labels.
        assertEquals("vi", settings.getLanguage(null));
        assertEquals("vi", Locale.getDefault().getLanguage());
        assertHomeAndSettingsRead("Cài đặt", "Ngôn ngữ");
        pickLanguageAndReopen(0);
        assertEquals("en", settings.getLanguage(null));
        assertHomeAndSettingsRead("Settings", "Language");
        Locale.setDefault(before);
    }

    @Test
    public void notificationRows() {
        // setUp's first Home run has already cleared FIRST_TIME and stored a preset package key as
        // true. The go-to-app row stays disabled while notification access is missing.
        assertFalse(settings.getPrefs().getSharedPreferences().getBoolean("FIRST_TIME", true));
        assertTrue(settings.getPrefs().getSharedPreferences().getBoolean("com.whatsapp", false));
        assertFalse(view(R.id.btn_go_to_set_app).isEnabled());

        // The row only opens the system notification-listener settings. Access is then granted by
        // writing the platform's enabled_notification_listeners secure setting with this app's
        // listener component.
        click(R.id.btn_set_notification);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextStarted().getAction());
        Settings.Secure.putString(host.getContentResolver(), "enabled_notification_listeners",
                host.getPackageName() + "/com.telvero.notification.NLService");
        // Posted sticky so the page's subscriber receives it even if it registers after the post.
        // The page then rechecks access and enables the go-to-app row.
        BusEvent access = new BusEvent();
        access.setKey("KEY_NOTI_BUS_EVENT");
        EventBus.getDefault().postSticky(access);
        idle();
        assertTrue(checked(R.id.enable_notification));
        assertTrue(view(R.id.btn_go_to_set_app).isEnabled());
        // Handling the event must not open the listener settings again.
        assertNull(shadowOf(host).getNextStartedActivity());

        click(R.id.btn_privacy);
        assertTrue(settings.isPrivacyMode() && checked(R.id.enable_privacy));

        // Pinning posts notification id 9011, whose content intent opens Home. A second click
        // removes it.
        NotificationManager manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        click(R.id.btn_set_pin_on_status);
        assertTrue(settings.isPinOnStatus());
        Notification pinned = shadowOf(manager).getNotification(9011);
        assertEquals(HomeActivity.class.getName(), shadowOf(pinned.contentIntent).getSavedIntent().getComponent().getClassName());
        click(R.id.btn_set_pin_on_status);
        assertNull(shadowOf(manager).getNotification(9011));

        // Vibrate starts on, so the first click turns it off. Turning it back on makes the device
        // vibrate for 50 ms, read from the shadow Vibrator.
        click(R.id.btn_unlock_vibrate);
        assertFalse(settings.isUnlockVibrate() || checked(R.id.enableUnlockVibrate));
        click(R.id.btn_unlock_vibrate);
        assertTrue(settings.isUnlockVibrate() && checked(R.id.enableUnlockVibrate));
        assertEquals(50, shadowOf((Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Once access is granted, the go-to-app row opens a dialog rather than a screen.
        click(R.id.btn_go_to_set_app);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void securityQuestionIsChosenAnsweredAndShown() {
        // The question dialog's Spinner and EditText are found by type. On OK, index 2 and "Rex"
        // are stored, and the row shows entry 2 of confirm_questions.
        click(R.id.btn_security_question);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), Spinner.class).setSelection(2);
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Rex");
        positive();
        assertEquals(2, settings.getSecurityQuestionIndex());
        assertEquals("Rex", settings.getSecurityAnswer());
        assertEquals(host.getResources().getStringArray(R.array.confirm_questions)[2], text(R.id.question_security_text));
    }

    @Test
    public void helpShareRateFeedbackDonate() {
        click(R.id.btn_help);
        assertEquals(TKHelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(R.id.btn_how_to_use);
        assertEquals(PermissionCheckActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Share goes through a chooser, so the real share intent sits in EXTRA_INTENT. Its text
        // ends with the store details link for this package.
        click(R.id.btn_share);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + host.getPackageName()));

        // Rate and Donate both confirm in a dialog and then open this same store URL.
        String store = "market://details?id=" + host.getPackageName();
        click(R.id.imbRateApp);
        positive();
        assertEquals(store, nextStarted().getDataString());
        click(R.id.btn_donate);
        positive();
        assertEquals(store, nextStarted().getDataString());
        // Feedback wraps a mailto: intent in a chooser and puts the typed text in EXTRA_TEXT.
        click(R.id.btn_feedback);
        AlertDialog feedback = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        find(feedback.getWindow().getDecorView(), EditText.class).setText("Nice");
        positive();
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Nice", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void versionSystemLockAutoUpdateAndMenu() {
        assertEquals("1.0", text(R.id.version_detail_text));
        // debugMode is static and outlives a test, so it is reset to 0. Ten taps on the version
        // row switch it to 1.
        AppConfig.debugMode = 0;
        for (int i = 0; i < 10; i++) {
            click(R.id.btn_version);
        }
        assertEquals(1, AppConfig.debugMode);
        click(R.id.btn_auto_update_app);
        assertTrue(settings.isAutoUpdateApp() && checked(R.id.enableAutoUpdateApp));
        // Removing the system lock opens the platform's set-new-password screen by its action
        // string.
        click(R.id.btn_remove_system_lock);
        assertEquals("android.app.action.SET_NEW_PASSWORD", nextStarted().getAction());
        // menu_help is an options-menu item of Home and starts FreeApp_Activity.
        shadowOf(host).clickMenuItem(R.id.menu_help);
        assertEquals(FreeApp_Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void checkForUpdateShowsTheServersUpdate() throws Exception {
        // The check shows a progress dialog while the request runs in the background. The loop
        // sleeps and idles up to 100 times, about 5 s, until a different AlertDialog is the
        // latest, meaning the reply arrived.
        click(R.id.btn_updateapp);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == progress; i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(progress.isShowing());
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The message text comes from the server's reply, and OK opens the store page.
        assertEquals("Version 2 has new lock styles and wallpapers.", shadowOf(update).getMessage().toString());
        positive();
        assertEquals("market://details?id=" + host.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void rowsFollowTheirRules() {
        // With pattern lock off, the lock turns on without opening any screen. Set pattern then
        // shows a warning dialog instead of starting the pattern screen.
        settings.setUsePatternLock(false);
        click(R.id.enableLock);
        assertTrue(settings.isLockEnabled());
        assertNull(nextStarted());
        click(R.id.btn_set_pattern);
        assertNull(nextStarted());
        assertEquals(host.getString(R.string.warning_to_set_pattern_when_using_no_passcode),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Confirming the question dialog untouched stores an empty answer, and the row keeps its
        // prompt text.
        click(R.id.btn_security_question);
        positive();
        assertEquals("", settings.getSecurityAnswer());
        assertEquals(host.getString(R.string.security_question_to_reset_pass), text(R.id.question_security_text));

        // With no active network, the update row only shows an "Internet Error!" toast.
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.btn_updateapp);
        assertEquals("Internet Error!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockscreenSettingScreenHoldsAWorkingSettingsPage() {
        // LockscreenSettingActivity places a SettingsFragment in android.R.id.content. A row
        // clicked there writes the same settings as on Home.
        ActivityController<LockscreenSettingActivity> screen = Robolectric.buildActivity(LockscreenSettingActivity.class).setup();
        Fragment held = screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(held instanceof SettingsFragment && held.getView().isShown());
        held.getView().findViewById(R.id.btn_clock_mode).performClick();
        assertTrue(settings.is24HourMode());
        screen.pause().stop().destroy();
    }

    @Test
    public void helpScreenBackCloses() {
        // The help screen is built from the intent the row started, and its back button finishes
        // it.
        click(R.id.btn_help);
        ActivityController<TKHelpActivity> help = Robolectric.buildActivity(TKHelpActivity.class, nextStarted()).setup();
        help.get().findViewById(R.id.imbBack).performClick();
        assertTrue(help.get().isFinishing());
        help.pause().stop().destroy();
    }

    /**
     * Runs main-looper tasks due within the next second, which covers callbacks posted by clicks
     * and short delays.
     */
    private void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Searches only the page's root view. Ids outside the fragment, such as the Home tab label,
     * need host.findViewById.
     */
    private View view(int id) {
        return page.getView().findViewById(id);
    }

    /**
     * Every click is followed by an idle so the asserts see posted work.
     */
    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private boolean checked(int id) {
        return ((CompoundButton) view(id)).isChecked();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Pops one plain start from the shadow's queue, or null if it is empty. Each intent can be
     * read once.
     */
    private Intent nextStarted() {
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Pops until null so later reads see only starts made after this call.
     */
    private void clearStarted() {
        while (nextStarted() != null) {
        }
        while (shadowOf(host).getNextStartedActivityForResult() != null) {
        }
    }

    /**
     * Delivers `code` with no data intent to the host's onActivityResult, as if the started screen
     * returned, then idles.
     */
    private void result(IntentForResult request, int code) {
        shadowOf(host).receiveResult(request.intent, code, null);
        idle();
    }

    /**
     * Clicks OK on the newest AlertDialog. Callers use it right after opening the dialog they
     * mean.
     */
    private void positive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Text rows open a plain Dialog with textEdit and okBtn. No idle follows OK, so the asserts
     * after this call depend on OK updating the settings and the row at once.
     */
    private void enterText(int row, String text) {
        click(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textEdit)).setText(text);
        dialog.findViewById(R.id.okBtn).performClick();
    }

    /**
     * Depth-first search in child order that returns the first view of the type, the root
     * included, or null. Used to reach dialog widgets by type.
     */
    private static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
