/*
 * Runs as a sticky service, in the foreground with a notification on API 26 and up, and listens
 * for screen-off and screen-on broadcasts. When no lock view is shown, it builds one and adds it
 * as a full-screen overlay window. showLock builds in a fixed order: wallpaper, texts, quick
 * settings, notifications, unlock control and the phone-state listener. The builders store the
 * objects that hold receivers and listeners in fields, and unlock() releases them, removes the
 * window and nulls lockView. That null is the state the next broadcast checks before building
 * again, so a view is only built when none is shown.
 */
package com.telvero.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.Logger;
import com.telvero.activity.TKSetNewPatternActivity;
import com.telvero.internal.Point;
import com.telvero.internal.quicksettings.BatteryLevelView;
import com.telvero.internal.quicksettings.BluetoothToggle;
import com.telvero.internal.quicksettings.BrightnessSlider;
import com.telvero.internal.quicksettings.BrightnessToggle;
import com.telvero.internal.quicksettings.FlashToggle;
import com.telvero.internal.quicksettings.MemoryUsageView;
import com.telvero.internal.quicksettings.MobileDataToggle;
import com.telvero.internal.quicksettings.OrientationToggle;
import com.telvero.internal.quicksettings.RingerVolumeSlider;
import com.telvero.internal.quicksettings.SoundModeToggle;
import com.telvero.internal.quicksettings.WifiToggle;
import com.telvero.internal.widget.BluetoothWidget;
import com.telvero.internal.widget.DataWidget;
import com.telvero.internal.widget.KImageButton;
import com.telvero.internal.widget.LocationWidget;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PatternEncoder;
import com.telvero.internal.widget.SignalWidget;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperUtils;
import com.telvero.notification.NotificationCenter;
import com.telvero.notification.NotificationInfo;

import java.util.List;

/**
 * Runs while the lock screen is on. When the screen goes off it covers everything with an overlay
 * window holding the lock view: wallpaper, clock, status widgets, quick settings and
 * notifications, unlocked by the stored pattern or, with no passcode, by a slide.
 */
public class LockScreenService extends Service {
    /**
     * Id passed to startForeground; it has to be nonzero for the service to enter the foreground.
     */
    private static final int NOTIFICATION_ID = 9012;

    /** Short hints shown above the unlock area (quick settings write here too). */
    public TextView slideToastText;

    private WindowManager windowManager;
    /**
     * Kept so the brightness handler can change screenBrightness and apply it again to the added
     * window.
     */
    private WindowManager.LayoutParams params;
    /**
     * Non-null exactly while the overlay is attached; showLock, unlock and the brightness handler
     * all check it.
     */
    private View lockView;
    /**
     * Shared main-thread handler for the hint and pattern-clearing delays; unlock() drops
     * everything still pending on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * These fields are set by the builders in showLock and read by unlock(), so they only hold
     * valid objects while a lock view exists.
     */
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private NotificationCenter notificationCenter;
    private BluetoothToggle bluetoothToggle;
    private BatteryLevelView batteryLevelView;
    private RingerVolumeSlider ringerVolumeSlider;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both screen broadcasts land here; the null check keeps a second overlay from being
            // stacked on one that is already showing.
            if (lockView == null) {
                showLock();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on and off broadcasts reach only receivers registered at runtime, so this
        // receiver lives for the service's lifetime and is removed in onDestroy.
        registerReceiver(screenReceiver, filter);
        // From API 26 a started service has to go to the foreground; the channel uses minimum
        // importance so the notification stays low in the shade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("lock_screen", getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            // FLAG_IMMUTABLE is required on newer releases and available here because this branch
            // runs only on API 26 and up.
            PendingIntent open = PendingIntent.getActivity(this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new NotificationCompat.Builder(this, "lock_screen").setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.notification_message))
                    .setContentIntent(open).build();
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after killing it, which runs onCreate
        // again and registers the receiver anew.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Releases the overlay and its receivers before the service's own receiver goes; if no
        // lock is shown this does nothing.
        unlock();
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    /** Adds a freshly built lock view over everything; needs the overlay permission from API 23. */
    void showLock() {
        // Without the overlay permission addView would fail, so this returns with lockView still
        // null and the next screen broadcast tries again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        LockerSettings settings = LockerSettings.getInstance(this);
        // Inflated without a parent because the window manager becomes its root.
        lockView = LayoutInflater.from(this).inflate(R.layout.lock_screen, null);
        WallpaperUtils.setRandomSavedWallpaper(this, lockView);
        // Has to be set before the builders run, since quick settings and showHint write to it.
        slideToastText = (TextView) lockView.findViewById(R.id.lockToastText);
        showClock(settings);
        // Each of these calls fills fields that unlock() later releases, so all four must run
        // before the view is added.
        buildQuickSettings();
        buildNotifications();
        buildUnlock(settings);
        listenPhoneState();

        // API 26 and up allow only the application-overlay type for app windows; older releases
        // use the system-error type, which draws above ordinary windows.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // FLAG_SHOW_WHEN_LOCKED lets the window appear over the system keyguard; without
        // FLAG_NOT_FOCUSABLE the window takes focus, so the answer field can receive typing.
        int flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        if (settings.isHideStatusBar()) {
            flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        if (settings.isUiFullScreen()) {
            // Sticky immersive mode hides the navigation bar and lets an edge swipe show it only
            // for a moment.
            lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type, flags, PixelFormat.TRANSLUCENT);
        windowManager.addView(lockView, params);
    }

    /** Removes the overlay and releases every receiver and listener its parts registered. */
    void unlock() {
        // Makes repeated calls harmless, for example several progress events at the slider's end
        // or onDestroy after an unlock.
        if (lockView == null) {
            return;
        }
        // LISTEN_NONE stops all callbacks to this listener.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        bluetoothToggle.release();
        // Two receivers are removed from the application context and the others from the service;
        // each call has to use the same context the receiver was registered on, or
        // unregisterReceiver throws IllegalArgumentException.
        getApplicationContext().unregisterReceiver(batteryLevelView.receiver);
        unregisterReceiver(ringerVolumeSlider.receiver);
        getApplicationContext().unregisterReceiver(((BluetoothWidget) lockView.findViewById(R.id.lockBluetooth)).receiver);
        unregisterReceiver(((DataWidget) lockView.findViewById(R.id.lockData)).receiver);
        notificationCenter.release(this);
        // Drops pending hint and pattern-clearing runnables so none of them touch the removed
        // view.
        handler.removeCallbacksAndMessages(null);
        windowManager.removeView(lockView);
        // Nulling after removal is what lets the next screen broadcast build a fresh lock view.
        lockView = null;
    }

    private void showClock(LockerSettings settings) {
        String font = settings.getTextFont();
        // An empty font name keeps the default typeface; any other name is loaded from
        // assets/fonts, and createFromAsset throws if that file is missing.
        Typeface typeface = font.isEmpty() ? Typeface.DEFAULT : Typeface.createFromAsset(getAssets(), "fonts/" + font);
        TextClock clock = (TextClock) lockView.findViewById(R.id.lockClock);
        // The same pattern is set for both the 12- and 24-hour formats, so the system setting has
        // no effect; "hh:mm" has no AM/PM marker, so 15:05 shows as 03:05.
        String clockFormat = settings.is24HourMode() ? "HH:mm" : "hh:mm";
        clock.setFormat12Hour(clockFormat);
        clock.setFormat24Hour(clockFormat);
        clock.setTextColor(settings.getClockColor());
        TextClock date = (TextClock) lockView.findViewById(R.id.lockDate);
        // Full weekday name, day number and full month name, shown the same way in both system
        // modes.
        date.setFormat12Hour("EEEE, d MMMM");
        date.setFormat24Hour("EEEE, d MMMM");
        date.setTextColor(settings.getDateColor());
        date.setVisibility(settings.isShowDateTime() ? View.VISIBLE : View.GONE);
        TextView customText = (TextView) lockView.findViewById(R.id.lockCustomText);
        customText.setText(settings.getCustomText());
        customText.setTextColor(settings.getCustomTextColor());
        customText.setVisibility(settings.isShowCustomText() ? View.VISIBLE : View.GONE);
        TextView slideText = (TextView) lockView.findViewById(R.id.lockSlideText);
        String slide = settings.getSlideToUnlockText();
        // A null or empty custom text falls back to the default slide string.
        slideText.setText(slide == null || slide.isEmpty() ? getString(R.string.slide_to_unlock) : slide);
        // One typeface is shared by the clock, date, custom text and slide text.
        for (TextView view : new TextView[]{clock, date, customText, slideText}) {
            view.setTypeface(typeface);
        }
    }

    private void buildQuickSettings() {
        final View panel = lockView.findViewById(R.id.lockQuickSettings);
        // Toggles wire themselves to their buttons in their constructors; only those whose
        // receivers unlock() must release are kept in fields.
        new WifiToggle(this, (KImageButton) lockView.findViewById(R.id.qsWifi));
        bluetoothToggle = new BluetoothToggle(this, (KImageButton) lockView.findViewById(R.id.qsBluetooth));
        // The data toggle opens the system data-roaming settings page instead of switching data
        // itself, then shows a hint.
        new MobileDataToggle(this, (KImageButton) lockView.findViewById(R.id.qsData)).setListener(new MobileDataToggle.DataToggleListener() {
            @Override
            public void onToggle() {
                startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                showHint(getString(R.string.mobile_data_hint));
            }
        });
        new OrientationToggle(this, (KImageButton) lockView.findViewById(R.id.qsRotate));
        new SoundModeToggle(this, (KImageButton) lockView.findViewById(R.id.qsSound), this);
        new FlashToggle(this, (ImageButton) lockView.findViewById(R.id.qsFlash));
        new BrightnessToggle(this, (CheckBox) lockView.findViewById(R.id.qsAutoBrightness));
        // This handler is separate from the shared one, so unlock() does not clear its messages;
        // the lockView check skips updates after removal. Message 0 turns the 0 to 255 brightness
        // into a window fraction, for example 128 / 255 ≈ 0.50.
        new BrightnessSlider(this, (SeekBar) lockView.findViewById(R.id.qsBrightness), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0 && lockView != null) {
                    params.screenBrightness = BrightnessSlider.readBrightness(LockScreenService.this) / 255f;
                    windowManager.updateViewLayout(lockView, params);
                }
            }
        });
        ringerVolumeSlider = new RingerVolumeSlider(this, (SeekBar) lockView.findViewById(R.id.qsRingVolume));
        batteryLevelView = new BatteryLevelView(this, (TextView) lockView.findViewById(R.id.qsBatteryPercent),
                (TextView) lockView.findViewById(R.id.qsBatteryLabel));
        final MemoryUsageView memoryUsageView = new MemoryUsageView(this, (TextView) lockView.findViewById(R.id.qsMemoryPercent),
                (TextView) lockView.findViewById(R.id.qsMemoryLabel));
        // The memory figure is read only when the panel opens, so it shows the value at that
        // moment.
        lockView.findViewById(R.id.lockQsHandle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = panel.getVisibility() != View.VISIBLE;
                panel.setVisibility(open ? View.VISIBLE : View.GONE);
                if (open) {
                    memoryUsageView.refresh();
                }
            }
        });
    }

    private void buildNotifications() {
        // A new center is made for each lock view and released in unlock().
        notificationCenter = new NotificationCenter(this);
        final ListView list = (ListView) lockView.findViewById(R.id.lockNotifications);
        list.setAdapter(notificationCenter.getAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read before unlock() releases the center; unlocking first removes
                // the overlay, so the opened app is visible.
                NotificationInfo info = (NotificationInfo) notificationCenter.getAdapter().getItem(position);
                unlock();
                try {
                    // Sending can fail, for example when the posting app has cancelled the pending
                    // intent; the error is logged and the lock stays removed.
                    info.contentIntent.send();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
        // A horizontal swipe over a third of the row width dismisses that row.
        list.setOnTouchListener(new View.OnTouchListener() {
            // Down coordinates are kept between events, so the up event can measure the swipe from
            // them.
            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > list.getWidth() / 3f) {
                    // The row is chosen from where the finger went down, not where it lifted.
                    int position = list.pointToPosition((int) downX, (int) downY);
                    if (position != ListView.INVALID_POSITION) {
                        notificationCenter.dismissItem(position);
                        // Consuming the up event stops the list from treating the swipe as a
                        // click; in every other case false leaves scrolling and clicks to the
                        // list.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void buildUnlock(final LockerSettings settings) {
        final String pattern = settings.getLockPattern();
        // The slider is used when pattern lock is off or no pattern is stored; otherwise the
        // pattern view is shown.
        if (!settings.isUsePatternLock() || pattern.isEmpty()) {
            lockView.findViewById(R.id.lockSlideLayout).setVisibility(View.VISIBLE);
            ((SeekBar) lockView.findViewById(R.id.lockSlider)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Reaching the maximum unlocks; with a max of 100 only dragging all the way to
                    // 100 counts.
                    if (progress >= seekBar.getMax()) {
                        unlock();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Letting go before the end snaps the slider back to 0.
                    seekBar.setProgress(0);
                }
            });
            return;
        }
        final LockPatternView patternView = (LockPatternView) lockView.findViewById(R.id.lockPattern);
        patternView.setVisibility(View.VISIBLE);
        patternView.setPracticeMode(true);
        patternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<Point> cells) {
            }

            @Override
            public void onPatternDetected(List<Point> cells) {
                // The drawn cells are encoded the same way the stored pattern was, and only an
                // exact string match unlocks.
                if (PatternEncoder.encode(cells).equals(pattern)) {
                    unlock();
                    return;
                }
                if (settings.readUnlockVibrate(true)) {
                    WallpaperUtils.vibrate(LockScreenService.this);
                }
                // One second after a wrong pattern, it is cleared only if the view still reports a
                // complete pattern, so a new attempt started meanwhile is not wiped.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (patternView.isComplete()) {
                            patternView.clearPattern();
                            patternView.invalidate();
                        }
                    }
                }, 1000);
            }
        });
        // Recovery is offered only in pattern mode, since the slider needs none.
        buildForgotPattern(settings);
    }

    /** Answering the stored security question unlocks and opens the new-pattern screen. */
    private void buildForgotPattern(final LockerSettings settings) {
        final String answer = settings.getSecurityAnswer();
        // With no stored answer, the forgot button stays hidden and nothing is wired.
        if (answer == null || answer.isEmpty()) {
            return;
        }
        final View forgot = lockView.findViewById(R.id.lockForgot);
        final View panel = lockView.findViewById(R.id.lockQuestionPanel);
        forgot.setVisibility(View.VISIBLE);
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] questions = getResources().getStringArray(R.array.confirm_questions);
                ((TextView) lockView.findViewById(R.id.lockQuestion)).setText(questions[settings.getSecurityQuestionIndex()]);
                panel.setVisibility(View.VISIBLE);
            }
        });
        lockView.findViewById(R.id.lockAnswerOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String given = ((EditText) lockView.findViewById(R.id.lockAnswer)).getText().toString().trim();
                // Both sides are trimmed and compared ignoring case, so " Paris " matches "paris".
                if (given.equalsIgnoreCase(answer.trim())) {
                    unlock();
                    // Unlocks before opening the new-pattern screen, so the overlay does not cover
                    // it; NEW_TASK is needed when starting from a service.
                    startActivity(new Intent(LockScreenService.this, TKSetNewPatternActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    showHint(getString(R.string.security_answer_wrong));
                }
            }
        });
    }

    private void listenPhoneState() {
        final SignalWidget signalWidget = (SignalWidget) lockView.findViewById(R.id.lockSignal);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A new listener is bound to this view's signal widget on each showLock and cancelled in
        // unlock().
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                if (signalStrength.isGsm()) {
                    // The second argument tells the widget which reading it gets: a GSM value in
                    // asu or a CDMA value in dBm.
                    signalWidget.updateSignal(signalStrength.getGsmSignalStrength(), 1);
                } else {
                    signalWidget.updateSignal(signalStrength.getCdmaDbm(), 2);
                }
            }

            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                // The operator name can be null, for example when there is no service.
                signalWidget.updateOperatorName(serviceState.getOperatorAlphaLong());
            }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    private void showHint(String text) {
        // Shows the hint and hides it again after 5 seconds.
        slideToastText.setText(text);
        slideToastText.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (slideToastText != null) {
                    slideToastText.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }
}
