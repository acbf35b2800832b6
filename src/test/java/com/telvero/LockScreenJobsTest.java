/*
 * Robolectric tests that drive LockScreenService the way Home starts it and check the overlay it
 * shows. setUp stores lock settings, grants overlay permission and leaves a sticky battery
 * broadcast. lockScreen() then builds and starts the service, sends screen-off and returns the
 * first window the shadow window manager holds. The draw and slide helpers turn grid cells or
 * views into raw touch sequences, so the overlay's own touch handling is what gets tested. Each
 * test changes settings before calling lockScreen(), and tearDown destroys whatever service is
 * still held.
 */
package com.telvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import com.telvero.activity.TKSetNewPatternActivity;
import com.telvero.notification.NLService;
import java.util.concurrent.TimeUnit;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextClock;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.internal.Point;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PatternEncoder;
import com.telvero.locker.LockerSettings;
import com.telvero.service.LockScreenService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

/** Lock-screen jobs run through LockScreenService as Home and Settings start it. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenJobsTest {
    Application app;
    /**
     * Shared settings singleton: tests write to it before lockScreen(), so the overlay is built
     * from the values each test has just stored.
     */
    LockerSettings settings;
    /**
     * Null until lockScreen() runs; a test that destroys the service itself sets it back to null,
     * so tearDown does not destroy it a second time.
     */
    ServiceController<LockScreenService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = LockerSettings.getInstance(app);
        settings.setLockScreenEnabled(true);
        // Makes the shadow report overlay permission as granted, so the service can add its
        // TYPE_APPLICATION_OVERLAY window.
        ShadowSettings.setCanDrawOverlays(true);
        // A sticky battery state of level 57 out of scale 100, on AC power: battery widgets
        // registered later still receive it, and 57 * 100 / 100 gives the "57%" that several tests
        // expect.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        app.sendStickyBroadcast(battery);
    }

    /** Stops the service as Home does when the lock is turned off, so nothing outlives the test. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** Starts the service the way Home does and turns the screen off. */
    View lockScreen() {
        // create() then startCommand with flags 0 and start id 1, the same intent Home sends; the
        // controller is kept for windows() and tearDown.
        controller = Robolectric.buildService(LockScreenService.class, new Intent(app, LockScreenService.class)).create().startCommand(0, 1);
        // The overlay appears on screen-off, so a started service alone shows nothing yet.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs the queued broadcast on the main looper, so the receiver has added its window
        // before windows() is read.
        ShadowLooper.idleMainLooper();
        List<View> views = windows();
        // Null when no window was added, so a test that expects a lock fails on its first
        // findViewById rather than here.
        return views.isEmpty() ? null : views.get(0);
    }

    List<View> windows() {
        // Taken from the service's context, the same window manager the service adds its overlay
        // to.
        WindowManager wm = (WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views currently added, so an empty list means the overlay was
        // removed (unlocked or destroyed).
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Touch x and y are column and row times the cell side plus half a cell; on a 300 px wide
     * view, for example, cell is 100 and Point(2, 1) is hit at (250, 150).
     */
    static void draw(LockPatternView view, Point... cells) {
        int cell = view.getWidth() / 3;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The first cell gets ACTION_DOWN and every later one ACTION_MOVE, all with the same
            // timestamp, so the gesture reaches the view as one continuous stroke.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    cells[i].x * cell + cell / 2f, cells[i].y * cell + cell / 2f, 0));
        }
        Point last = cells[cells.length - 1];
        // A separate ACTION_UP on the last cell ends the pattern; a one-cell pattern is just DOWN
        // and UP on the same spot.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, last.x * cell + cell / 2f, last.y * cell + cell / 2f, 0));
    }

    /** A finger put down on target's middle and lifted dx further right, sent to the whole lock view. */
    static void slide(View lock, View target, float dx) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Window coordinates of the target's centre, which match the lock view's coordinates
        // because the lock is the window root.
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Only DOWN and UP are sent, with no MOVE between them; a dx of 0 is therefore a tap, and
        // a larger dx is read as a swipe.
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Idles for one second of fake time, so delayed work the tap or swipe posted (animations,
        // unlock) has run before the caller asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void lockAppearsWhenScreenGoesOffAndGoesWhenStopped() {
        // Receiver count before the service exists; after destroy it must return to exactly this
        // number.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        View lock = lockScreen();
        assertEquals(R.id.lockRoot, lock.getId());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) lock.getLayoutParams();
        // The overlay must be an application overlay window that fills the screen's height.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.height);
        controller.destroy();
        assertTrue(windows().isEmpty());
        // Already destroyed above, so tearDown must skip it.
        controller = null;
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void lockViewShowsTheStoredLook() {
        settings.set24HourMode(true);
        settings.setClockColor(0xFF00FF00);
        settings.setShowDateTime(false);
        settings.setShowCustomText(true);
        settings.setCustomText("Hello");
        settings.setCustomTextColor(0xFFFF0000);
        settings.setHideStatusBar(true);
        View lock = lockScreen();
        TextClock clock = lock.findViewById(R.id.lockClock);
        // With 24-hour mode stored, the clock's 24-hour format is "HH:mm".
        assertEquals("HH:mm", clock.getFormat24Hour());
        assertEquals(0xFF00FF00, clock.getCurrentTextColor());
        assertEquals(View.GONE, lock.findViewById(R.id.lockDate).getVisibility());
        TextView custom = lock.findViewById(R.id.lockCustomText);
        assertEquals("Hello", custom.getText().toString());
        assertEquals(0xFFFF0000, custom.getCurrentTextColor());
        assertEquals("Slide to unlock", ((TextView) lock.findViewById(R.id.lockSlideText)).getText().toString());
        // Hiding the status bar is done through FLAG_FULLSCREEN on the overlay's own layout
        // params.
        assertTrue((((WindowManager.LayoutParams) lock.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void statusWidgetsFollowTheDevice() {
        // SIM state is set before lockScreen() so the status widgets read it when the overlay is
        // built.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        View lock = lockScreen();
        assertEquals("57%", ((TextView) lock.findViewById(R.id.battery_percentage)).getText().toString());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.battery_stt).getVisibility());
        // A connectivity broadcast after the lock is up must make the data icon visible once the
        // looper runs it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.data_widget_img2).getVisibility());
        ServiceState state = new ServiceState();
        // Long name "Carrier One", short "C1", numeric "00101"; the widget is expected to show the
        // long name.
        state.setOperatorName("Carrier One", "C1", "00101");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(state);
        ShadowLooper.idleMainLooper();
        assertEquals("Carrier One", ((TextView) lock.findViewById(R.id.operator_name)).getText().toString());
    }

    @Test
    public void storedPatternUnlocksAndWrongOneVibratesAndClears() {
        // Points are (column, row): the stored pattern runs across the top row and then down one
        // cell on the right.
        settings.setLockPattern(PatternEncoder.encode(Arrays.asList(new Point(0, 0), new Point(1, 0), new Point(2, 0), new Point(2, 1))));
        View lock = lockScreen();
        LockPatternView pattern = lock.findViewById(R.id.lockPattern);
        // With a pattern stored, the slide-to-unlock row is hidden.
        assertEquals(View.GONE, lock.findViewById(R.id.lockSlideLayout).getVisibility());
        // The wrong pattern runs down the left column: the phone vibrates and the stroke stays
        // shown until the delayed clear.
        draw(pattern, new Point(0, 0), new Point(0, 1), new Point(0, 2));
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(pattern.isComplete());
        // After one second of fake time the wrong pattern has been cleared from the grid.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(pattern.isComplete());
        draw(pattern, new Point(0, 0), new Point(1, 0), new Point(2, 0), new Point(2, 1));
        // The stored pattern removes the overlay window.
        assertTrue(windows().isEmpty());
    }

    @Test
    public void quickSettingsChangeTheDeviceAndTheirIcons() {
        // A stored pattern keeps the lock in pattern mode, so the quick-settings panel is reached
        // with the grid under it.
        settings.setLockPattern(PatternEncoder.encode(Arrays.asList(new Point(0, 0), new Point(1, 1))));
        View lock = lockScreen();
        // A tap on the handle opens the quick-settings panel.
        slide(lock, lock.findViewById(R.id.lockQsHandle), 0);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lockQuickSettings).getVisibility());
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Read first so the test works whichever Wi-Fi state the shadow starts in.
        boolean wifiOn = wifi.isWifiEnabled();
        ImageButton wifiButton = lock.findViewById(R.id.qsWifi);
        // at the default screen the panel lies over the pattern: the tap reaches the button
        slide(lock, wifiButton, 0);
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        // The icon follows the new state: checked when Wi-Fi is now on, normal when it is off.
        assertEquals(wifiOn ? R.drawable.ic_wifi_normal : R.drawable.ic_wifi_checked, shadowOf(wifiButton.getDrawable()).getCreatedFromResId());
        lock.findViewById(R.id.qsRotate).performClick();
        ShadowLooper.idleMainLooper();
        // The rotate tile turns on auto-rotation, stored as 1 in ACCELEROMETER_ROTATION.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        // the ringer needs policy access: without it the hint shows on the lock screen
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationPolicyAccessGranted(false);
        lock.findViewById(R.id.qsSound).performClick();
        // slideToastText is a field on the service itself, the hint view shown over the lock.
        assertEquals(View.VISIBLE, controller.get().slideToastText.getVisibility());
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        lock.findViewById(R.id.qsSound).performClick();
        // With access granted, one tap moves the ringer from NORMAL to SILENT.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        SeekBar brightness = lock.findViewById(R.id.qsBrightness);
        // The listener is called directly with fromUser true; progress 100 must reach both the
        // system setting and the overlay window.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 100, true);
        ShadowLooper.idleMainLooper();
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        // Window brightness is the 0-255 progress scaled to 0-1: 100 / 255 is about 0.392.
        assertEquals(100 / 255f, ((WindowManager.LayoutParams) lock.getLayoutParams()).screenBrightness, 0.001f);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        boolean btOn = bt.isEnabled();
        lock.findViewById(R.id.qsBluetooth).performClick();
        assertEquals(!btOn, bt.isEnabled());
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // A camera that reports a flash is registered after the lock is up, so the flash tile
        // looks up cameras when it is tapped.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(flash)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        lock.findViewById(R.id.qsFlash).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        SeekBar ring = lock.findViewById(R.id.qsRingVolume);
        // setProgress fires the listener with fromUser false, and the ring volume is still
        // expected to follow it.
        ring.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
        TextView battery = lock.findViewById(R.id.qsBatteryPercent);
        assertEquals("57%", battery.getText().toString());
        int behind = ((ColorDrawable) battery.getBackground()).getColor();
        // The percentage text must keep at least a 4.5:1 contrast ratio against its background
        // color (the WCAG AA level for normal text); the background must be a plain ColorDrawable,
        // or the cast fails.
        assertTrue(ColorUtils.calculateContrast(battery.getCurrentTextColor(), behind) >= 4.5);
        lock.findViewById(R.id.qsData).performClick();
        // The data tile opens the system's data roaming settings rather than switching data
        // itself.
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void wifiTapRefusedByTheSystemKeepsTheRealStateAndIcon() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean wifiOn = wifi.isWifiEnabled();
        // from Android 10 an ordinary app may not switch Wi-Fi: setWifiEnabled returns false
        shadowOf(wifi).setWifiModifiable(false);
        View lock = lockScreen();
        ImageButton wifiButton = lock.findViewById(R.id.qsWifi);
        wifiButton.performClick();
        // Idled for a second so any delayed state refresh after the refused call has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(wifiOn, wifi.isWifiEnabled());
        // The icon matches the unchanged state: checked only if Wi-Fi was already on.
        assertEquals(wifiOn ? R.drawable.ic_wifi_checked : R.drawable.ic_wifi_normal, shadowOf(wifiButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void batteryWidgetLetsGoOfItsReceiverWhileDetached() {
        View lock = lockScreen();
        View battery = lock.findViewById(R.id.lockBattery);
        ViewGroup row = (ViewGroup) battery.getParent();
        // Counted while the battery widget is attached.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        row.removeView(battery);
        // Detaching the widget must unregister exactly one receiver.
        assertEquals(receivers - 1, shadowOf(app).getRegisteredReceivers().size());
        row.addView(battery);
        // A fresh sticky broadcast at 80 out of 100: once the widget is re-attached it must
        // register again and show "80%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowLooper.idleMainLooper();
        assertEquals("80%", ((TextView) lock.findViewById(R.id.battery_percentage)).getText().toString());
    }

    @Test
    public void allowedNotificationsAreListedNewestFirstAndOpenOrDismiss() throws Exception {
        // Stores a true flag under the package name "com.chat"; "com.other" has no such entry, so
        // its notification is expected to be left out.
        LockerSettings.getPrefs().getSharedPreferences().edit().putBoolean("com.chat", true).apply();
        settings.setLockPattern(PatternEncoder.encode(Arrays.asList(new Point(0, 0), new Point(1, 1))));
        View lock = lockScreen();
        // The listener service is built separately; what it receives must reach the list on the
        // running lock overlay.
        NLService listener = Robolectric.buildService(NLService.class).create().get();
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent("com.chat.OPEN"), PendingIntent.FLAG_IMMUTABLE);
        listener.onNotificationPosted(notification("com.chat", 1, "First", open));
        listener.onNotificationPosted(notification("com.other", 2, "Hidden", open));
        listener.onNotificationPosted(notification("com.chat", 3, "Second", open));
        listener.onNotificationPosted(notification("com.chat", 4, "Third", open));
        // Of the four posts, "com.other" is filtered out and id 4 is removed again, which leaves
        // ids 1 and 3, hence a count of 2.
        listener.onNotificationRemoved(notification("com.chat", 4, "Third", open));
        ShadowLooper.idleMainLooper();
        ListView list = lock.findViewById(R.id.lockNotifications);
        assertEquals(2, list.getAdapter().getCount());
        // at the default screen, above the pattern, the newest row is shown
        View row = list.getChildAt(0);
        // Id 3 has the later time (3000 against 1000), so "Second" comes before "First".
        assertEquals("Second", ((TextView) row.findViewById(R.id.noti_title)).getText().toString());
        assertEquals("text of Second", ((TextView) row.findViewById(R.id.noti_message)).getText().toString());
        // a swipe over the first row dismisses it
        slide(lock, row, list.getWidth() / 2f);
        assertEquals(1, list.getAdapter().getCount());
        // a tap unlocks and opens the app
        slide(lock, list.getChildAt(0), 0);
        assertTrue(windows().isEmpty());
        assertEquals("com.chat.OPEN", shadowOf(app).getNextStartedActivity().getAction());
    }

    static StatusBarNotification notification(String pkg, int id, String title, PendingIntent open) {
        // The post time and the when-time are both 1000 ms times the id, so a higher id is always
        // the newer notification; the message is "text of " plus the title.
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c").setSmallIcon(R.drawable.ic_location)
                .setContentTitle(title).setContentText("text of " + title).setContentIntent(open).setWhen(1000L * id).build();
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, n, Process.myUserHandle(), null, 1000L * id);
    }

    @Test
    public void privacyModeHidesTheText() {
        settings.setPrivacyMode(true);
        LockerSettings.getPrefs().getSharedPreferences().edit().putBoolean("com.chat", true).apply();
        View lock = lockScreen();
        // A notification with no content intent, posted after the lock is shown.
        Robolectric.buildService(NLService.class).create().get().onNotificationPosted(notification("com.chat", 1, "Secret", null));
        ShadowLooper.idleMainLooper();
        ListView list = lock.findViewById(R.id.lockNotifications);
        // The row is built straight from the adapter with no recycled view; in privacy mode its
        // message view is GONE.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.noti_message).getVisibility());
    }

    @Test
    public void withNoPasscodeASlideUnlocks() {
        // A pattern is stored anyway, to show that the no-passcode setting alone decides the
        // unlock mode.
        settings.setUsePatternLock(false);
        settings.setLockPattern(PatternEncoder.encode(Arrays.asList(new Point(0, 0), new Point(1, 1))));
        View lock = lockScreen();
        assertEquals(View.GONE, lock.findViewById(R.id.lockPattern).getVisibility());
        SeekBar slider = lock.findViewById(R.id.lockSlider);
        // Halfway along the slider the lock stays.
        slider.setProgress(50);
        assertFalse(windows().isEmpty());
        // Only reaching the slider's maximum unlocks.
        slider.setProgress(slider.getMax());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void forgotPatternAsksTheSecurityQuestionThenSetsANewPattern() {
        settings.setLockPattern(PatternEncoder.encode(Arrays.asList(new Point(0, 0), new Point(1, 1))));
        // Question index 1 picks the second entry of the confirm_questions array shown on the
        // lock.
        settings.setSecurityQuestionIndex(1);
        settings.setSecurityAnswer("Paris");
        View lock = lockScreen();
        lock.findViewById(R.id.lockForgot).performClick();
        assertEquals(app.getResources().getStringArray(R.array.confirm_questions)[1],
                ((TextView) lock.findViewById(R.id.lockQuestion)).getText().toString());
        ((EditText) lock.findViewById(R.id.lockAnswer)).setText("Rome");
        lock.findViewById(R.id.lockAnswerOk).performClick();
        assertFalse(windows().isEmpty());
        ((EditText) lock.findViewById(R.id.lockAnswer)).setText("paris");
        lock.findViewById(R.id.lockAnswerOk).performClick();
        assertTrue(windows().isEmpty());
        // A correct answer unlocks and opens the screen for setting a new pattern.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TKSetNewPatternActivity.class.getName(), next.getComponent().getClassName());
        TKSetNewPatternActivity screen = Robolectric.buildActivity(TKSetNewPatternActivity.class, next).setup().get();
        // The new pattern runs across the bottom row from right to left; OK stores its encoding
        // and closes the screen.
        draw((LockPatternView) screen.findViewById(R.id.pattern), new Point(2, 2), new Point(1, 2), new Point(0, 2));
        screen.findViewById(R.id.ok_btn).performClick();
        assertEquals(PatternEncoder.encode(Arrays.asList(new Point(2, 2), new Point(1, 2), new Point(0, 2))), settings.getLockPattern());
        assertTrue(screen.isFinishing());
    }
}
