/*
 * Settings screen for the lock-screen app. On view creation it binds the views and reads each
 * stored option from LockerSettings into switches, labels and color swatches in loadSettings, then
 * attaches handlers in setListeners; most switches get their first stored value before their
 * handler is attached, so those values write nothing back. Row clicks in onClick and the switch
 * listeners write changes back to LockerSettings and refresh the matching view. Turning the lock
 * on or off can pass through pattern activities, whose results return in onActivityResult, and
 * then updateLockService starts or stops LockScreenService to match the stored flag. Sticky
 * EventBus events, received between onStart and onStop, resync the lock and notification-access
 * switches, and two AdBanner instances follow the fragment's pause, resume and destroy.
 */
package com.telvero.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.color.picker.ColorPicker;
import com.color.picker.ColorSelectionListener;
import com.color.picker.builder.ColorDialogBuilder;
import com.color.picker.builder.ColorDialogClickListener;
import com.google.android.gms.ads.AdListener;
import com.selnedor.lib.Logger;
import com.selnedor.lib.ads.FreeApp_Activity;
import com.selnedor.lib.config.AdConstants;
import com.selnedor.lib.config.AppConfig;
import com.selnedor.lib.font.FontUtils;
import com.selnedor.lib.ads.AdConfig;
import com.selnedor.lib.ads.banner.AdBanner;
import com.selnedor.lib.model.EventMessage;
import com.selnedor.lib.view.SwitchCompatFix;
import com.selnedor.lib.view.dialog.RateDialog;
import com.selnedor.lib.view.dialog.FeedbackDialog;
import com.telvero.MyApplication;
import com.telvero.activity.BitLockStyleActivity;
import com.telvero.activity.HomeActivity;
import com.telvero.activity.TKCheckPatternActivity;
import com.telvero.activity.TKHelpActivity;
import com.telvero.activity.TKSetPatternActivity;
import com.telvero.activity.appintro.PermissionCheckActivity;
import com.telvero.adapter.FontSpinnerAdapter;
import com.telvero.dialog.SecurityQuestionDialog;
import com.telvero.locker.AnalyticsLogger;
import com.telvero.locker.ContextCallback;
import com.telvero.locker.DonationDialog;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperUtils;
import com.telvero.model.BusEvent;
import com.telvero.notification.MyAccessibilityService;
import com.telvero.service.LockScreenService;
import com.telvero.view.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the rows registered in setListeners, dispatching on view id in
 * onClick, and as the font spinner's selection listener.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Both banners are built in onCreateView, so the lifecycle methods that use them run only
     * after the view exists. The top banner also preloads and shows the interstitials used by the
     * help and app rows.
     */
    AdBanner bannerAdsBottom;
    AdBanner bannerAdsTop;
    @BindView(R.id.btn_go_to_set_app)
    RelativeLayout btnGoToSetApp;
    @BindView(R.id.btn_help)
    RelativeLayout btnHelp;
    @BindView(R.id.imbRateApp)
    ImageButton btnRate;
    @BindView(R.id.btn_rate)
    RelativeLayout rateLayout;
    @BindView(R.id.btn_share)
    RelativeLayout btnShare;
    @BindView(R.id.btn_ui_full_screen)
    RelativeLayout btn_ui_full_screen;
    @BindView(R.id.btn_how_to_use)
    RelativeLayout btntHowToUse;
    @BindView(R.id.btn_version)
    RelativeLayout btn_version;
    @BindView(R.id.enableAutoUpdateApp)
    SwitchCompatFix enableAutoUpdate;
    @BindView(R.id.enable_24h_mode)
    SwitchCompatFix enableSwitch24hMode;
    @BindView(R.id.enableHideStatusBar)
    SwitchCompatFix enable_hide_status_bar;
    @BindView(R.id.btn_enable_lock)
    RelativeLayout enable_lock;
    @BindView(R.id.enableLock)
    SwitchCompatFix enable_lock_cb;
    @BindView(R.id.enable_notification)
    SwitchCompatFix enable_noti_switch;
    @BindView(R.id.enableUiFullScreen)
    SwitchCompatFix enable_ui_fullscreen_cb;
    @BindView(R.id.enableDateTime)
    SwitchCompatFix enable_show_date_time;
    @BindView(R.id.enableshowCustomText)
    SwitchCompatFix enable_show_text_cb;
    @BindView(R.id.enable_privacy)
    SwitchCompatFix enable_privacy_cb;
    @BindView(R.id.enablePinOnStatus)
    SwitchCompatFix enable_pin_on_status_cb;
    @BindView(R.id.enableUnlockVibrate)
    SwitchCompatFix enable_vibrate_cb;
    @BindView(R.id.btn_feedback)
    RelativeLayout feedback;
    @BindView(R.id.fontSpinner)
    Spinner fontSpinner;

    /**
     * Set from getContext(), while activity below is set from getActivity(); dialogs here are
     * built on this one, and most LockerSettings calls take the other.
     */
    Context context;
    @BindView(R.id.detailTextScreen)
    TextView detailTextScreen;
    @BindView(R.id.btn_custom_language)
    RelativeLayout languageSetting;
    /**
     * Language code read in loadSettings. The language dialog's OK button compares it with the
     * stored code to decide whether to apply the locale and restart.
     */
    String languageCode;
    /**
     * Filled lazily by findLanguageIndex from R.array.language_code, index for index with
     * languageNames, so the dialog's chosen position maps straight to a code.
     */
    String[] languageCodes;
    String[] languageNames;
    private LayoutInflater inflater;
    @BindView(R.id.btn_custom_pattern)
    RelativeLayout lockStyle;
    @BindView(R.id.btn_security_question)
    RelativeLayout securityQuestionLayout;
    @BindView(R.id.btn_network_name)
    RelativeLayout networkName;
    @BindView(R.id.btn_set_notification)
    RelativeLayout notification;

    @BindView(R.id.btn_auto_update_app)
    RelativeLayout autoUpdateappLayout;
    @BindView(R.id.networkNameText)
    TextView networkNameText;
    ProgressDialog progressDialog;
    @BindView(R.id.btn_donate)
    RelativeLayout purchase_app;
    @BindView(R.id.btn_updateapp)
    RelativeLayout updateapp;

    @BindView(R.id.btn_set_pin_on_status)
    RelativeLayout setPinOnStatus;
    @BindView(R.id.btn_set_pattern)
    RelativeLayout set_pattern;
    @BindView(R.id.btn_show_custom_text)
    RelativeLayout show_custom_text;
    @BindView(R.id.btn_privacy)
    RelativeLayout btn_privacy;
    @BindView(R.id.btn_show_date_time)
    RelativeLayout btn_show_date_time;
    @BindView(R.id.btn_slide_to_unlock_text)
    RelativeLayout slideToUnlock;
    @BindView(R.id.slideToUnlockText)
    TextView slideToUnlockText;
    @BindView(R.id.btn_remove_system_lock)
    RelativeLayout remove_system_lock;
    @BindView(R.id.btn_unlock_vibrate)
    RelativeLayout unlock_vibrate;
    @BindView(R.id.btn_clock_mode)
    RelativeLayout showClockModelayout;
    @BindView(R.id.btn_clock_color)
    RelativeLayout clockColorLayout;
    @BindView(R.id.btn_date_color)
    RelativeLayout dateColorLayout;
    @BindView(R.id.btn_custom_text_color)
    RelativeLayout customTextColorLayout;
    @BindView(R.id.clock_color)
    View showcustomclocktextcolor;
    @BindView(R.id.date_color)
    View showcustomdatetextcolor;
    @BindView(R.id.fontText)
    TextView show_custom_font;
    @BindView(R.id.custom_text_color)
    View showcustomtextcolor;
    @BindView(R.id.custom_text_detail)
    TextView tvCustomtextDetail;
    @BindView(R.id.select_language_summary)
    TextView tv_language;
    @BindView(R.id.question_security_text)
    TextView tv_question_security;
    @BindView(R.id.version_detail_text)
    TextView tv_version_detail;
    Context activity;
    View rootView;
    private EventBus eventBus = EventBus.getDefault();
    String[] fontNames;
    /**
     * Font file name under the assets "fonts/" folder; an empty string stands for the platform
     * default typeface.
     */
    String fontName;
    /**
     * Counts taps on the version row; the listener in loadSettings resets it to 0 on the tenth
     * tap, so taps 10, 20 and 30 each set the flag.
     */
    int versionTapCount = 0;
    String[] securityQuestions;

    /**
     * When false, as it is by default, onCreateView hides the left menu button instead of wiring
     * it to post EVENT_SHOW_MENU_LEFT.
     */
    boolean hasMenuLeft = false;
    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.context = getContext();
        this.inflater = inflater;
        this.rootView = this.inflater.inflate(R.layout.fragment_settings, container, false);
        // Must run before any bound field is touched; loadSettings and setListeners below read
        // those fields.
        ButterKnife.bind(this, this.rootView);
        // Applies the app font to the whole settings layout with style argument 0 before any text
        // is set.
        FontUtils.applyFont(this.rootView.findViewById(R.id.settingLayout), 0);
        // If loading or listener setup throws, the error is only logged and the view is still
        // returned, possibly with some rows showing no stored value and having no handler.
        try {
            // Read before loadSettings, which hands this array to the font spinner adapter and
            // searches it for the stored font name.
            this.fontNames = getResources().getStringArray(R.array.fonts);
            this.activity = getActivity();
            // loadSettings must come before setListeners: its setChecked calls then reach no
            // listener, so restoring values starts no activity and writes nothing back.
            loadSettings();
            setListeners();
        } catch (Exception e) {
            Logger.logError(e);
        }

        // The banners are created even if the try block failed, so onResume, onPause and onDestroy
        // always find them.
        this.bannerAdsTop = new AdBanner(this.activity);
        this.bannerAdsTop.setRootView(this.rootView);
        this.bannerAdsTop.setContainerId(R.id.adsRelativeLayout);
        this.bannerAdsTop.setActivity(getActivity());
        this.bannerAdsTop.setDelay(1000);

        this.bannerAdsBottom = new AdBanner(this.activity);
        this.bannerAdsBottom.setContainerId(R.id.adsRelativeLayout2);
        this.bannerAdsBottom.setRootView(this.rootView);
        this.bannerAdsBottom.setActivity(getActivity());

        // The menu button exists in the layout either way; only its visibility and click behavior
        // depend on the flag.
        if (hasMenuLeft) {
            rootView.findViewById(R.id.imb_menu_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eventBus.post(new EventMessage().setKey("EVENT_SHOW_MENU_LEFT"));
                }
            });
        } else {
            rootView.findViewById(R.id.imb_menu_left).setVisibility(View.GONE);
        }

        return this.rootView;
    }

    @Override // android.support.v4.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override // android.support.v4.app.Fragment
    public void onPause() {
        // Pausing is wrapped so a banner error cannot stop super.onPause from running.
        try {
            this.bannerAdsTop.pause();
            this.bannerAdsBottom.pause();
        } catch (Exception e) {
            Logger.logError(e);
        }
        super.onPause();
    }

    @Override // android.support.v4.app.Fragment
    public void onResume() {
        super.onResume();
        try {
            this.bannerAdsTop.resume();
            this.bannerAdsBottom.resume();
            // Preloads an interstitial on each resume, so the help and app rows usually find one
            // ready to show.
            if (!this.bannerAdsTop.isInterstitialLoaded()) {
                this.bannerAdsTop.loadInterstitial();
            }
            // Ads are turned on or off on every resume from the current connection, so a change of
            // network while away takes effect on return.
            if (!WallpaperUtils.isConnectedOnAllowedNetwork(getActivity(), true)) {
                this.bannerAdsTop.setAdsEnabled(false);
                this.bannerAdsBottom.setAdsEnabled(false);
            } else {
                this.bannerAdsTop.setAdsEnabled(true);
                this.bannerAdsBottom.setAdsEnabled(true);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        // Only ever sets the switch on. The switch listener sees that the new value equals the
        // stored flag and returns at once.
        if (LockerSettings.getInstance(getActivity()).isLockEnabled()) {
            this.enable_lock_cb.setChecked(true);
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroy() {
        try {
            this.bannerAdsTop.destroy();
            this.bannerAdsBottom.destroy();
        } catch (Exception | OutOfMemoryError e) {
            Logger.logError(e);
        }
        super.onDestroy();
    }

    @Override // android.support.v4.app.Fragment
    public void onStart() {
        super.onStart();
        // onBusEvent is a sticky subscriber, so registering here delivers the most recent sticky
        // BusEvent at once and resyncs the switches on each start.
        this.eventBus.register(this);
    }

    @Override // android.support.v4.app.Fragment
    public void onStop() {
        super.onStop();
        // Unregistering in onStop keeps bus events from reaching views while the fragment is not
        // visible.
        this.eventBus.unregister(this);
    }

    @Override // android.support.v4.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.settings, menu);
    }

    @Override // android.support.v4.app.Fragment
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_help:
                // Opens FreeApp_Activity through an explicit component in this app's own package.
                ComponentName name=new ComponentName(getActivity().getPackageName(), FreeApp_Activity.class.getName());
                startActivity(new Intent().setComponent(name));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override // android.support.v4.app.Fragment
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    public void loadSettings() {

        // Also sets the notification switch from the real access state, so it has to run before
        // setListeners attaches that switch's listener.
        initDefaultPreferences();
        this.languageCode = LockerSettings.getInstance(this.activity).getLanguage(null);
        this.languageNames = getResources().getStringArray(R.array.supported_language);
        // The label falls back to the first language name when the stored code is null or not in
        // the code array, since findLanguageIndex returns 0 then.
        this.tv_language.setText(this.languageNames[findLanguageIndex()]);
        this.securityQuestions = this.context.getResources().getStringArray(R.array.confirm_questions);
        // Both branches show the label. With no stored answer it shows a prompt; otherwise the
        // question at the stored index, which must lie inside R.array.confirm_questions.
        if (LockerSettings.getInstance(getActivity()).getSecurityAnswer().isEmpty()) {
            this.tv_question_security.setVisibility(View.VISIBLE);
            this.tv_question_security.setText(getString(R.string.security_question_to_reset_pass));
        } else {
            this.tv_question_security.setVisibility(View.VISIBLE);
            this.tv_question_security.setText(this.securityQuestions[LockerSettings.getInstance(getActivity()).getSecurityQuestionIndex()]);
        }

        this.tvCustomtextDetail.setText(LockerSettings.getInstance(getActivity()).getCustomText());

        // Position 0 of the spinner is the default font; onItemSelected maps it to an empty name.
        FontSpinnerAdapter adapter = new FontSpinnerAdapter(this.activity, this.fontNames);
        this.fontSpinner.setAdapter(adapter);
        this.fontSpinner.setSelection(0);

        this.fontName = LockerSettings.getInstance(getActivity()).getFontName();

        Typeface font;

        try {
            // An empty stored name selects position 0 and the default typeface.
            if (this.fontName.isEmpty()) {
                this.fontSpinner.setSelection(0);
                font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            } else {
                // indexOf returns -1 when the stored name is not in the fonts array.
                this.fontSpinner.setSelection(Arrays.asList(this.fontNames).indexOf(this.fontName));
                font = Typeface.createFromAsset(this.activity.getAssets(), "fonts/" + this.fontName);
            }
            this.show_custom_font.setTypeface(font);
        } catch (Exception e) {
            Logger.logError(e);
            this.fontSpinner.setSelection(0);
            font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            this.show_custom_font.setTypeface(font);
        }

        // The set-pattern row is enabled only while the lock is enabled, here and in every later
        // change of the lock flag.
        this.enable_lock_cb.setChecked(LockerSettings.getInstance(this.activity).isLockEnabled());
        this.set_pattern.setEnabled(LockerSettings.getInstance(this.activity).isLockEnabled());

        this.showcustomdatetextcolor.setBackgroundColor(LockerSettings.getInstance(this.activity).getDateColor());
        this.showcustomtextcolor.setBackgroundColor(LockerSettings.getInstance(this.activity).getCustomTextColor());

        this.enableSwitch24hMode.setChecked(LockerSettings.getInstance(getActivity()).is24HourMode());
        this.showcustomclocktextcolor.setBackgroundColor(LockerSettings.getInstance(this.activity).getClockColor());
        this.enable_show_text_cb.setChecked(LockerSettings.getInstance(getActivity()).isShowCustomText());
        this.enable_show_date_time.setChecked(LockerSettings.getInstance(this.activity).isShowDateTime());
        // The status-bar notification is re-posted or cancelled on each load, so it matches the
        // stored flag even if the system cleared it.
        if (LockerSettings.getInstance(this.activity).isPinOnStatus()) {
            Logger.log("Main PIN ON STATUS TRUE");
            this.enable_pin_on_status_cb.setChecked(true);
            showPinNotification();
        } else {
            Logger.log("Main PIN ON STATUS FAILED");
            this.enable_pin_on_status_cb.setChecked(false);
            hidePinNotification();
        }

        this.networkNameText.setText(LockerSettings.getInstance(this.activity).getNetworkName());
        // An empty stored text shows the built-in slide-to-unlock string instead of a blank label.
        if (LockerSettings.getInstance(this.activity).getSlideToUnlockText().isEmpty()) {
            this.slideToUnlockText.setText(getString(R.string.slide_to_unlock));
        } else {
            this.slideToUnlockText.setText(LockerSettings.getInstance(this.activity).getSlideToUnlockText());
        }
        this.enable_vibrate_cb.setChecked(LockerSettings.getInstance(this.activity).isUnlockVibrate());

        try {
            // versionName of this package; if the lookup fails the label keeps its layout text.
            final String app_ver = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
            tv_version_detail.setText(app_ver);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(e);
        }

        // Ten taps on the version row set the config flag
        btn_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionTapCount++;
                if (versionTapCount == 10) {
                    AppConfig.debugMode = 1;
                    versionTapCount = 0;
                }
            }
        });
    }

    @Override // android.support.v4.app.Fragment
    public void onLowMemory() {
        super.onLowMemory();
        // Drops the application-wide memory cache when the system reports low memory.
        MyApplication.getInstance().clearMemoryCache();
    }

    public void setListeners() {
        // The spinner may report its initial selection once it is laid out, which sends
        // onItemSelected and stores that font name again.
        this.fontSpinner.setOnItemSelectedListener(this);
        this.set_pattern.setOnClickListener(this);
        this.lockStyle.setOnClickListener(this);
        this.enable_lock.setOnClickListener(this);
        this.setPinOnStatus.setOnClickListener(this);
        this.remove_system_lock.setOnClickListener(this);
        this.languageSetting.setOnClickListener(this);
        this.show_custom_text.setOnClickListener(this);
        this.customTextColorLayout.setOnClickListener(this);
        this.btn_show_date_time.setOnClickListener(this);
        this.dateColorLayout.setOnClickListener(this);
        this.clockColorLayout.setOnClickListener(this);
        this.showClockModelayout.setOnClickListener(this);
        this.networkName.setOnClickListener(this);
        this.notification.setOnClickListener(this);
        this.btnGoToSetApp.setOnClickListener(this);
        this.btn_privacy.setOnClickListener(this);
        this.slideToUnlock.setOnClickListener(this);
        this.unlock_vibrate.setOnClickListener(this);
        this.btnHelp.setOnClickListener(this);
        this.updateapp.setOnClickListener(this);
        this.autoUpdateappLayout.setOnClickListener(this);
        this.feedback.setOnClickListener(this);
        this.securityQuestionLayout.setOnClickListener(this);
        this.purchase_app.setOnClickListener(this);
        this.btnRate.setOnClickListener(this);
        this.btnShare.setOnClickListener(this);
        this.rateLayout.setOnClickListener(this);
        this.btntHowToUse.setOnClickListener(this);
        this.btn_ui_full_screen.setOnClickListener(this);

        // A CompoundButton holds only one change listener, so the later assignment on this same
        // switch, which also logs an analytics event, is the one that runs.
        this.enableSwitch24hMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockerSettings.getInstance(SettingsFragment.this.getActivity()).set24HourMode(isChecked);
            }
        });

        // The stored value is set before the listener is attached, so restoring it writes nothing.
        this.enable_privacy_cb.setChecked(LockerSettings.getInstance(this.activity).isPrivacyMode());

        this.enable_privacy_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsLogger.logEvent("SETTING_BIT_PRIVACY_MODE");
                LockerSettings.getInstance(SettingsFragment.this.getActivity()).setPrivacyMode(isChecked);
                // Setting the value it already has raises no new change event, so this call does
                // not re-enter the listener.
                enable_privacy_cb.setChecked(isChecked);
            }
        });

        this.enable_show_date_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsLogger.logEvent("SETTING_BIT_SHOW_DATE_TIME");
                LockerSettings.getInstance(SettingsFragment.this.activity).setShowDateTime(isChecked);
                enable_show_date_time.setChecked(isChecked);
            }
        });
        this.enableSwitch24hMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsLogger.logEvent("SETTING_BIT_24H_MODE");
                LockerSettings.getInstance(SettingsFragment.this.getActivity()).set24HourMode(isChecked);
                enableSwitch24hMode.setChecked(isChecked);
            }
        });
        this.enable_noti_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change from code that only mirrors the real access state opens nothing.
                if (isChecked == (Build.VERSION.SDK_INT < 18 ? MyAccessibilityService.isServiceEnabled(activity)
                        : isNotificationListenerEnabled(activity))) {
                    return;
                }
                Intent intent;
                AnalyticsLogger.logEvent("SETTING_BIT_ENABLE_NOTI");
                // Below API 18 the accessibility settings screen is opened for a result with
                // request code 1, which onActivityResult ignores; from 18 on the
                // notification-listener settings screen is opened. The switch keeps the user's
                // value until a KEY_NOTI_BUS_EVENT resyncs it.
                if (Build.VERSION.SDK_INT < 18) {
                    intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    SettingsFragment.this.startActivityForResult(intent, 1);
                    return;
                }
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                SettingsFragment.this.startActivity(intent);
            }
        });

        this.enable_vibrate_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsLogger.logEvent("SETTING_BIT_UNLOCK_SOUND");
                SettingsFragment.this.enable_vibrate_cb.setChecked(isChecked);
                LockerSettings.getInstance(SettingsFragment.this.activity).setUnlockVibrate(isChecked);
            }
        });
        this.enable_show_text_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsLogger.logEvent("SETTING_BIT_SHOW_BOTTOM_TEXT");
                LockerSettings.getInstance(SettingsFragment.this.getActivity()).setShowCustomText(isChecked);
            }
        });
        this.enable_lock_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change from code that only mirrors the stored flag (resume, bus event, pattern
                // result) starts nothing.
                if (isChecked == LockerSettings.getInstance(SettingsFragment.this.activity).isLockEnabled()) {
                    return;
                }
                // Turning off with a passcode only starts TKCheckPatternActivity. The stored flag
                // stays on, so the status refresh below still shows enabled until onActivityResult
                // handles request 1102; on a failed check it sets the switch back on.
                if (!isChecked) {
                    AnalyticsLogger.logEvent("SETTING_BIT_LOCK_SCREEN_OFF");
                    if (LockerSettings.getInstance(SettingsFragment.this.activity).isPasscodeEnabled()) {
                        Intent intent = new Intent(SettingsFragment.this.getActivity(), TKCheckPatternActivity.class);
                        SettingsFragment.this.startActivityForResult(intent, 1102);
                    } else {
                        // The switch already shows off, so this setChecked raises no event; only
                        // the stored flag and the pattern row change.
                        SettingsFragment.this.enable_lock_cb.setChecked(false);
                        LockerSettings.getInstance(SettingsFragment.this.activity).setLockEnabled(false);
                        SettingsFragment.this.set_pattern.setEnabled(false);
                    }
                } else {
                    // Posted on every user switch-on, before any passcode or pattern handling.
                    eventBus.post(new EventMessage().setKey("EVENT_MANUAL_REQUEST_OVERLAY_PER"));
                    AnalyticsLogger.logEvent("SETTING_BIT_LOCK_SCREEN_ON");
                    if (LockerSettings.getInstance(SettingsFragment.this.activity).isPasscodeEnabled()) {
                        // With a passcode but no stored pattern the lock is not enabled yet:
                        // TKSetPatternActivity opens as a first-pattern setup, and
                        // onActivityResult turns the lock on for request 11 only if a pattern was
                        // stored.
                        if (LockerSettings.getInstance(SettingsFragment.this.activity).getPattern().isEmpty()) {
                            Intent intent = new Intent(SettingsFragment.this.activity, TKSetPatternActivity.class);
                            intent.putExtra("set_first_pattern", true);
                            SettingsFragment.this.startActivityForResult(intent, 11);
                        } else {
                            // A stored pattern exists, so the lock turns on straight away.
                            SettingsFragment.this.enable_lock_cb.setChecked(true);
                            LockerSettings.getInstance(SettingsFragment.this.activity).setLockEnabled(true);
                            SettingsFragment.this.set_pattern.setEnabled(true);
                        }
                    } else {
                        SettingsFragment.this.enable_lock_cb.setChecked(true);
                        LockerSettings.getInstance(SettingsFragment.this.activity).setLockEnabled(true);
                        SettingsFragment.this.set_pattern.setEnabled(true);
                    }
                }
                // Runs on every branch. After a detour to a pattern activity it reflects the still
                // unchanged flag, and onActivityResult refreshes both again.
                SettingsFragment.this.updateLockService();
                SettingsFragment.this.updateLockStatusText();
            }
        });
        this.enable_pin_on_status_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each branch stores the flag and then shows or cancels the ongoing notification
                // with id 9011.
                if (isChecked) {
                    AnalyticsLogger.logEvent("SETTING_BIT_PIN_ON_STATUS_ON");
                    LockerSettings.getInstance(SettingsFragment.this.getActivity()).setPinOnStatus(true);
                    enable_pin_on_status_cb.setChecked(true);
                    showPinNotification();
                    return;
                }
                AnalyticsLogger.logEvent("SETTING_BIT_PIN_ON_STATUS_OFF");
                enable_pin_on_status_cb.setChecked(false);
                LockerSettings.getInstance(SettingsFragment.this.getActivity()).setPinOnStatus(false);
                hidePinNotification();
            }
        });
        // Set before its listener is attached, as with the privacy, status-bar and full-screen
        // switches, so none of these restores writes back or starts an activity.
        this.enableAutoUpdate.setChecked(LockerSettings.getInstance(this.activity).isAutoUpdateApp());

        this.enableAutoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockerSettings.getInstance(SettingsFragment.this.getActivity()).setAutoUpdateApp(isChecked);
            }
        });

        // The status-bar switch is hidden but still loaded and listening, so the stored value
        // keeps being shown and saved if it changes.
        this.enable_hide_status_bar.setVisibility(View.GONE);

        this.enable_hide_status_bar.setChecked(LockerSettings.getInstance(this.activity).isHideStatusBar());
        this.enable_hide_status_bar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockerSettings.getInstance(SettingsFragment.this.getActivity()).setHideStatusBar(isChecked);
            }
        });

        this.enable_ui_fullscreen_cb.setChecked(LockerSettings.getInstance(this.activity).isUiFullScreen());

        this.enable_ui_fullscreen_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockerSettings.getInstance(SettingsFragment.this.getActivity()).setUiFullScreen(isChecked);
                // Each change of the full-screen switch stores the flag and then starts
                // HomeActivity from the intent it builds.
                startActivity(HomeActivity.createIntent(activity));
            }
        });
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_how_to_use:
                startActivity(new Intent(getActivity(), PermissionCheckActivity.class));
                return;
            case R.id.btn_ui_full_screen:
                // Flipping the switch runs its listener, which stores the new value and starts
                // HomeActivity.
                this.enable_ui_fullscreen_cb.setChecked(!this.enable_ui_fullscreen_cb.isChecked());
                return;
            case R.id.btn_auto_update_app:
                // The stored flag is flipped first and the switch set to it; the switch listener
                // then stores the same value once more.
                LockerSettings.getInstance(this.activity).setAutoUpdateApp(!LockerSettings.getInstance(this.activity).isAutoUpdateApp());
                this.enableAutoUpdate.setChecked(LockerSettings.getInstance(this.activity).isAutoUpdateApp());
                return;
            case R.id.btn_enable_lock:
                // Mirrors the switch listener but is driven by the switch's state. Unlike that
                // listener, it posts no overlay event and starts TKSetPatternActivity without the
                // set_first_pattern extra.
                if (this.enable_lock_cb.isChecked()) {
                    AnalyticsLogger.logEvent("SETTING_BIT_LOCK_SCREEN_OFF");
                    if (LockerSettings.getInstance(this.activity).isPasscodeEnabled()) {
                        startActivityForResult(new Intent(getActivity(), TKCheckPatternActivity.class), 1102);
                    } else {
                        // setChecked runs before the flag is stored, so the switch listener sees a
                        // difference from the stored value, runs its own no-passcode disable path
                        // and refreshes the service; the lines here then repeat the same writes
                        // with the same result.
                        this.enable_lock_cb.setChecked(false);
                        LockerSettings.getInstance(this.activity).setLockEnabled(false);
                        this.set_pattern.setEnabled(false);
                    }
                } else {
                    AnalyticsLogger.logEvent("SETTING_BIT_LOCK_SCREEN_ON");
                    if (LockerSettings.getInstance(this.activity).isPasscodeEnabled()) {
                        if (LockerSettings.getInstance(this.activity).getPattern().isEmpty()) {
                            // The lock stays off until onActivityResult sees that a pattern was
                            // stored for request 11.
                            startActivityForResult(new Intent(this.activity, TKSetPatternActivity.class), 11);
                        } else {
                            this.enable_lock_cb.setChecked(true);
                            LockerSettings.getInstance(this.activity).setLockEnabled(true);
                            this.set_pattern.setEnabled(true);
                        }
                    } else {
                        this.enable_lock_cb.setChecked(true);
                        LockerSettings.getInstance(this.activity).setLockEnabled(true);
                        this.set_pattern.setEnabled(true);
                    }
                }
                // Runs on every branch, also right after a pattern activity was started, when the
                // stored flag has not changed yet.
                updateLockService();
                updateLockStatusText();
                return;
            case R.id.btn_clock_color:
            case R.id.clock_color:
                AnalyticsLogger.logEvent("SETTING_BIT_TIME_COLOR");
                // Opens on the stored clock color. The live-pick callback does nothing, so only
                // the OK button stores the chosen color and repaints the swatch; cancel leaves
                // both unchanged.
                ColorDialogBuilder.with(this.activity).setTitle("Choose color").setInitialColor(LockerSettings.getInstance(this.activity).getClockColor()).setWheelType(ColorPicker.WheelType.FLOWER).setDensity(12).setOnColorSelectedListener(new ColorSelectionListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                }).setPositiveButton(getString(R.string.ok), new ColorDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        LockerSettings.getInstance(SettingsFragment.this.activity).setClockColor(selectedColor);
                        SettingsFragment.this.showcustomclocktextcolor.setBackgroundColor(selectedColor);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).build().show();
                return;
            case R.id.btn_clock_mode:
                AnalyticsLogger.logEvent("SETTING_BIT_24H_MODE");
                // Stores the opposite of the switch, then flips it; the switch listener stores the
                // same value again. Example: with the switch on, false is stored and
                // setChecked(false) stores false once more.
                LockerSettings.getInstance(getActivity()).set24HourMode(!this.enableSwitch24hMode.isChecked());
                this.enableSwitch24hMode.setChecked(this.enableSwitch24hMode.isChecked() ? false : true);
                return;
            case R.id.btn_custom_language:
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(getString(R.string.language_title));
                // findLanguageIndex, called here, also loads languageCodes, which the item
                // listener below indexes by the chosen position.
                builder.setSingleChoiceItems(R.array.supported_language, findLanguageIndex(), new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                        // Each tap in the list stores the code at once; only OK applies it.
                        // Leaving the dialog another way keeps the newly stored code without a
                        // restart.
                        LockerSettings.getInstance(SettingsFragment.this.getActivity()).setLanguage(SettingsFragment.this.languageCodes[which]);
                        SettingsFragment.this.tv_language.setText(SettingsFragment.this.languageNames[which]);
                    }
                });
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                        // Compares against the code read at load time, so choosing the same
                        // language again restarts nothing.
                        if (!TextUtils.equals(SettingsFragment.this.languageCode, LockerSettings.getInstance(SettingsFragment.this.activity).getLanguage(null))) {
                            AnalyticsLogger.logEvent("SETTING_BIT_SELECT_LANGUAGE: " + LockerSettings.getInstance(SettingsFragment.this.activity).getLanguage(null));
                            // The locale is applied before the restart so the recreated screens
                            // load resources in the new language.
                            SettingsFragment.this.applyLocale();
                            SettingsFragment.this.restartActivity();
                        }
                    }
                });
                builder.show();
                return;
            case R.id.btn_custom_pattern:
                AnalyticsLogger.logEvent("SETTING_BIT_IMAGE_NODE");
                startActivity(new Intent(getActivity(), BitLockStyleActivity.class));
                return;
            case R.id.btn_custom_text_color:
            case R.id.custom_text_color:
                AnalyticsLogger.logEvent("SETTING_BIT_BOTTOM_TEXT_COLOR");
                // Same flow as the clock color, for the custom text color and its swatch.
                ColorDialogBuilder.with(this.activity).setTitle("Choose color").setInitialColor(LockerSettings.getInstance(this.activity).getCustomTextColor()).setWheelType(ColorPicker.WheelType.FLOWER).setDensity(12).setOnColorSelectedListener(new ColorSelectionListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                }).setPositiveButton(getString(R.string.ok), new ColorDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        LockerSettings.getInstance(SettingsFragment.this.activity).setCustomTextColor(selectedColor);
                        SettingsFragment.this.showcustomtextcolor.setBackgroundColor(selectedColor);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).build().show();
                return;
            case R.id.btn_date_color:
            case R.id.date_color:
                AnalyticsLogger.logEvent("SETTING_BIT_DATE_COLOR");
                // Same flow again, for the date color and its swatch.
                ColorDialogBuilder.with(this.activity).setTitle("Choose color").setInitialColor(LockerSettings.getInstance(this.activity).getDateColor()).setWheelType(ColorPicker.WheelType.FLOWER).setDensity(12).setOnColorSelectedListener(new ColorSelectionListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                }).setPositiveButton(getString(R.string.ok), new ColorDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        LockerSettings.getInstance(SettingsFragment.this.activity).setDateColor(selectedColor);
                        SettingsFragment.this.showcustomdatetextcolor.setBackgroundColor(selectedColor);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).build().show();
                return;
            case R.id.btn_donate:
                AnalyticsLogger.logEvent("SETTING_BIT_DONATE");
                DonationDialog.showDonationDialog(getActivity());
                return;
            case R.id.btn_feedback:
                FeedbackDialog.create(getContext()).show();
                return;
            case R.id.btn_go_to_set_app:
                AnalyticsLogger.logEvent("SETTING_BIT_APP_FOR_NOTI");

                // Without a loaded interstitial, or with interstitials disabled in AdConfig,
                // FullScreenAdsExchange shows at once; otherwise the interstitial is shown and
                // FullScreenAdsExchange opens when it is closed.
                if (!bannerAdsTop.isInterstitialLoaded() || !(new AdConfig(activity).isInterstitialEnabled())) {
                    new com.mikhaellopez.circularimageview.FullScreenAdsExchange().show(activity, "NEW WALLPAPER FOR YOU");
                } else {
                    bannerAdsTop.showInterstitial();
                    // The listener is attached right after showInterstitial; only onAdClosed adds
                    // behavior, and the other two callbacks just call the superclass.
                    bannerAdsTop.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            new com.mikhaellopez.circularimageview.FullScreenAdsExchange().show(activity, "NEW WALLPAPER FOR YOU");
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }
                    });
                }

                return;
            case R.id.btn_set_notification:
                AnalyticsLogger.logEvent("SETTING_BIT_ENABLE_NOTI");
                // Both branches use request code 1, which onActivityResult ignores; the switch is
                // resynced by KEY_NOTI_BUS_EVENT instead.
                if (Build.VERSION.SDK_INT < 18) {
                    startActivityForResult(new Intent("android.settings.ACCESSIBILITY_SETTINGS"), 1);
                    return;
                } else {
                    startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 1);
                    return;
                }
            case R.id.btn_help:
                AnalyticsLogger.logEvent("SETTING_BIT_HELP");
                // Same interstitial gate as the app row: without a loaded or enabled interstitial
                // TKHelpActivity opens at once, otherwise it opens when the ad is closed.
                if (!bannerAdsTop.isInterstitialLoaded() || !(new AdConfig(activity).isInterstitialEnabled())) {
                    startActivity(new Intent(this.activity, TKHelpActivity.class));
                } else {
                    bannerAdsTop.showInterstitial();
                    bannerAdsTop.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(activity, TKHelpActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }
                    });
                }

                return;
            case R.id.btn_network_name:
                AnalyticsLogger.logEvent("SETTING_BIT_NETWORK_NAME");
                showNetworkNameDialog();
                return;
            case R.id.btn_privacy:
                AnalyticsLogger.logEvent("SETTING_BIT_PRIVACY_MODE");
                // Same pattern as the clock-mode row: store the opposite of the switch, then flip
                // the switch, whose listener stores that value again.
                LockerSettings.getInstance(getActivity()).setPrivacyMode(!this.enable_privacy_cb.isChecked());
                this.enable_privacy_cb.setChecked(this.enable_privacy_cb.isChecked() ? false : true);
                return;
            case R.id.btn_rate:
            case R.id.imbRateApp:
                AnalyticsLogger.logEvent("KEY_RATE_CLICK_SETTING");
                RateDialog.create(getActivity()).showRating();
                return;
            case R.id.btn_remove_system_lock:
                AnalyticsLogger.logEvent("SETTING_BIT_REMOVE_SYSTEM_LOCK");
                // Starts the platform's set-new-password action, the system screen-lock settings.
                startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
                return;
            case R.id.btn_security_question:
                AnalyticsLogger.logEvent("SETTING_BIT_SECURITY_QUESTION");
                // The dialog receives the question label so it can update it itself.
                new SecurityQuestionDialog(getActivity(), this.tv_question_security).show();
                return;
            case R.id.btn_set_pin_on_status:
                // Mirrors the pin-on-status switch listener. Each setChecked here changes the
                // switch, so the listener also runs and repeats the flag write and the
                // notification call with the same outcome.
                if (!this.enable_pin_on_status_cb.isChecked()) {
                    AnalyticsLogger.logEvent("SETTING_BIT_PIN_ON_STATUS_ON");
                    LockerSettings.getInstance(getActivity()).setPinOnStatus(true);
                    this.enable_pin_on_status_cb.setChecked(true);
                    showPinNotification();
                    return;
                }
                AnalyticsLogger.logEvent("SETTING_BIT_PIN_ON_STATUS_OFF");
                this.enable_pin_on_status_cb.setChecked(false);
                LockerSettings.getInstance(getActivity()).setPinOnStatus(false);
                hidePinNotification();
                return;
            case R.id.btn_set_pattern:

                // Without a passcode a confirmation dialog opens instead of pattern setup. Its
                // second callback restarts the hosting activity and its first does nothing.
                if (!LockerSettings.getInstance(this.activity).isPasscodeEnabled()) {
                    WallpaperUtils.showConfirmDialog(getActivity(), getString(R.string.notice), getString(R.string.warning_to_set_pattern_when_using_no_passcode), getString(R.string.cancel), getString(R.string.ok), new ContextCallback() {
                        @Override // com.telvero.locker.ContextCallback
                        public void onContextAvailable(Context context) {
                        }
                    }, new ContextCallback() {
                        @Override // com.telvero.locker.ContextCallback
                        public void onContextAvailable(Context context) {
                            SettingsFragment.this.restartActivity();
                        }
                    });
                    return;
                } else {
                    AnalyticsLogger.logEvent("SETTING_BIT_SET_PATTERN");
                    // Request 11; onActivityResult turns the lock on if a pattern is stored when
                    // the activity returns.
                    startActivityForResult(new Intent(getActivity(), TKSetPatternActivity.class), 11);
                    return;
                }
            case R.id.btn_share:
                // Logs the share as content and builds a store link from this package name; the
                // chooser then offers every app that accepts plain text.
                AnalyticsLogger.logContent("Share App", getString(R.string.app_name), "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName(), "0");
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.SUBJECT", getActivity().getString(R.string.app_name));
                shareIntent.putExtra("android.intent.extra.TEXT", "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share " + getActivity().getString(R.string.app_name)));
                return;
            case R.id.btn_show_custom_text:
                AnalyticsLogger.logEvent("SETTING_BIT_SHOW_BOTTOM_TEXT");
                // Ends with custom text on and the edit dialog open. Example: stored true,
                // setChecked(false) stores false through the listener, the next check sees false,
                // stores true and checks the switch, and the dialog opens.
                this.enable_show_text_cb.setChecked(!LockerSettings.getInstance(getActivity()).isShowCustomText());
                if (!LockerSettings.getInstance(getActivity()).isShowCustomText()) {
                    LockerSettings.getInstance(getActivity()).setShowCustomText(true);
                    this.enable_show_text_cb.setChecked(true);
                }
                if (this.enable_show_text_cb.isChecked()) {
                    showCustomTextDialog();
                    return;
                }
                return;
            case R.id.btn_show_date_time:
                AnalyticsLogger.logEvent("SETTING_BIT_SHOW_DATE_TIME");
                // Same store-then-flip pattern as the privacy row, for showing date and time.
                LockerSettings.getInstance(this.activity).setShowDateTime(!this.enable_show_date_time.isChecked());
                this.enable_show_date_time.setChecked(this.enable_show_date_time.isChecked() ? false : true);
                return;
            case R.id.btn_slide_to_unlock_text:
                AnalyticsLogger.logEvent("SETTING_BIT_SLIDE_TO_UNLOCK");
                showSlideToUnlockDialog();
                return;
            case R.id.btn_updateapp:
                try {
                    // Errors, OutOfMemoryError included, are logged so a failed update check never
                    // escapes the click handler.
                    checkForUpdate();
                    return;
                } catch (Exception | OutOfMemoryError e) {
                    Logger.logError(e);
                    return;
                }
            case R.id.btn_unlock_vibrate:
                AnalyticsLogger.logEvent("SETTING_BIT_UNLOCK_SOUND");
                // Turning off is silent; turning on first vibrates once as a preview. Either way
                // setChecked also fires the switch listener, which stores the same value.
                if (LockerSettings.getInstance(this.activity).isUnlockVibrate()) {
                    this.enable_vibrate_cb.setChecked(false);
                    LockerSettings.getInstance(this.activity).setUnlockVibrate(false);
                    return;
                }
                WallpaperUtils.vibrate(this.activity);
                this.enable_vibrate_cb.setChecked(true);
                LockerSettings.getInstance(this.activity).setUnlockVibrate(true);
                return;
            default:
                return;
        }
    }

    /**
     * Results of the pattern setup (11) and of the pattern check before disabling (1102): the lock
     * goes on once a pattern is stored, and off once the check passed; the switch, the service and
     * the status text then follow the stored flag.
     */
    @Override // android.support.v4.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, such as 1 from the notification rows, are ignored.
        if (requestCode != 11 && requestCode != 1102) {
            return;
        }
        LockerSettings settings = LockerSettings.getInstance(this.activity);
        // For request 11 the result code is not checked: the lock turns on only when a pattern is
        // stored when the activity returns, and otherwise the flag is left as it was.
        if (requestCode == 11 && !settings.getPattern().isEmpty()) {
            settings.setLockEnabled(true);
        } else if (requestCode == 1102 && resultCode == Activity.RESULT_OK) {
            settings.setLockEnabled(false);
        }
        // The switch is set to the stored flag, so its listener sees no difference and returns
        // without acting again.
        this.enable_lock_cb.setChecked(settings.isLockEnabled());
        this.set_pattern.setEnabled(settings.isLockEnabled());
        updateLockService();
        updateLockStatusText();
    }

    /**
     * Linear search of the code array for the stored language. A null or unknown code gives 0;
     * with more than one match the first wins.
     */
    private int findLanguageIndex() {
        if (this.languageCodes == null) {
            this.languageCodes = getResources().getStringArray(R.array.language_code);
        }
        String current = LockerSettings.getInstance(this.activity).getLanguage(null);
        for (int i = 0; i < this.languageCodes.length; i++) {
            if (this.languageCodes[i].equals(current)) {
                return i;
            }
        }
        // Index 0 doubles as the fallback, so both the label and the dialog's preselected item
        // point at the first language.
        return 0;
    }

    public void restartActivity() {
        // Reuses the intent that started the hosting activity, so the restarted screen gets the
        // same extras.
        Intent intent = getActivity().getIntent();
        // Transitions are cleared before and after finish, together with
        // FLAG_ACTIVITY_NO_ANIMATION, so the restart shows no animation.
        getActivity().overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        startActivity(intent);
    }

    public void applyLocale() {
        // "en" is the fallback when no language is stored. The locale becomes the JVM default and
        // is pushed into this resource configuration, so later getString calls use it.
        String lang = LockerSettings.getInstance(this.activity).getLanguage("en");
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private void showCustomTextDialog() {
        try {
            // Uses the shared text-entry layout, as the network-name and slide-text dialogs do;
            // the window width is widened to match the parent after copying its current
            // attributes.
            final Dialog dialog = new Dialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_enter_text);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            final EditText text_edit = dialog.findViewById(R.id.textEdit);
            text_edit.setText(LockerSettings.getInstance(getActivity()).getCustomText());
            RelativeLayout btnCancelDialog = dialog.findViewById(R.id.cancelBtn);
            RelativeLayout btnAcceptDialog = dialog.findViewById(R.id.okBtn);
            btnCancelDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            btnAcceptDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label is refreshed from the stored value instead of the edit box, so it
                    // shows exactly what LockerSettings holds.
                    LockerSettings.getInstance(SettingsFragment.this.getActivity()).setCustomText(text_edit.getText().toString());
                    SettingsFragment.this.tvCustomtextDetail.setText(LockerSettings.getInstance(SettingsFragment.this.getActivity()).getCustomText());
                    // Saving text also turns showing it on; that setChecked fires the switch
                    // listener, which stores true once more.
                    if (!SettingsFragment.this.enable_show_text_cb.isChecked()) {
                        LockerSettings.getInstance(SettingsFragment.this.getActivity()).setShowCustomText(true);
                        SettingsFragment.this.enable_show_text_cb.setChecked(true);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    private void showNetworkNameDialog() {
        try {
            // Same dialog as the custom text, prefilled with the stored network name.
            final Dialog dialog = new Dialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_enter_text);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            final EditText text_edit = dialog.findViewById(R.id.textEdit);
            text_edit.setText(LockerSettings.getInstance(this.activity).getNetworkName());
            RelativeLayout btnCancelDialog = dialog.findViewById(R.id.cancelBtn);
            RelativeLayout btnAcceptDialog = dialog.findViewById(R.id.okBtn);
            btnCancelDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            btnAcceptDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is stored as typed, without trimming; an empty entry stores an
                    // empty name.
                    LockerSettings.getInstance(SettingsFragment.this.activity).setNetworkName(text_edit.getText().toString());
                    SettingsFragment.this.networkNameText.setText(text_edit.getText().toString());
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    private void showSlideToUnlockDialog() {
        try {
            // Same dialog again, prefilled with the stored slide-to-unlock text.
            final Dialog dialog = new Dialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_enter_text);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            final EditText text_edit = dialog.findViewById(R.id.textEdit);
            text_edit.setText(LockerSettings.getInstance(this.activity).getSlideToUnlockText());
            RelativeLayout btnCancelDialog = dialog.findViewById(R.id.cancelBtn);
            RelativeLayout btnAcceptDialog = dialog.findViewById(R.id.okBtn);
            btnCancelDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            btnAcceptDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty entry leaves this label blank until the next loadSettings, which
                    // then shows the default string.
                    LockerSettings.getInstance(SettingsFragment.this.activity).setSlideToUnlockText(text_edit.getText().toString());
                    SettingsFragment.this.slideToUnlockText.setText(text_edit.getText().toString());
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Reads the secure setting that lists enabled notification listeners as flattened component
     * names and tests whether this package name appears anywhere in it.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        boolean result = false;
        try {
            String pkgName = context.getPackageName();
            String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            // A null setting, which the platform returns when the value is absent, counts as not
            // enabled.
            if (flat != null && flat.contains(pkgName)) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            // Any failure while reading the setting also counts as not enabled.
            return false;
        }
    }

    // On first launch, notifications of common messaging apps are turned on
    private void initDefaultPreferences() {
        SharedPreferences.Editor editor;
        try {
            // Below API 18 access comes from the accessibility service, from 18 on from the
            // notification listener; onBusEvent repeats this check.
            if (Build.VERSION.SDK_INT < 18) {
                if (MyAccessibilityService.isServiceEnabled(this.activity)) {
                    this.enable_noti_switch.setChecked(true);
                } else {
                    this.enable_noti_switch.setChecked(false);
                }
            } else if (isNotificationListenerEnabled(this.activity)) {
                this.enable_noti_switch.setChecked(true);
            } else {
                this.enable_noti_switch.setChecked(false);
            }
            // The app row is usable only while notification access is on.
            this.btnGoToSetApp.setEnabled(this.enable_noti_switch.isChecked());
            // The returned instance is discarded; the call is made before each use of the static
            // getPrefs and commit.
            LockerSettings.getInstance(this.activity);
            SharedPreferences pref = LockerSettings.getPrefs().getSharedPreferences();
            // Absent flag reads as true, so the defaults are written on the first load and after
            // any failure before FIRST_TIME is cleared.
            if (pref.getBoolean("FIRST_TIME", true)) {
                LockerSettings.getInstance(this.activity);
                editor = LockerSettings.getPrefs().getSharedPreferences().edit();
                List<String> list = getDefaultNotificationPackages();
                // Every package name becomes a preference key set to true, starting with the
                // detected SMS apps and then a fixed list.
                for (int i = 0; i < list.size(); i++) {
                    editor.putBoolean(list.get(i), true);
                }
                editor.putBoolean("com.android.dialer", true);
                editor.putBoolean("com.google.android.gm", true);
                editor.putBoolean("com.android.phone", true);
                editor.putBoolean("com.google.android.gm", true);
                editor.putBoolean("com.whatsapp", true);
                editor.putBoolean("com.viber.voip", true);
                editor.putBoolean("jp.naver.line.android", true);
                editor.putBoolean("com.skype.raider", true);
                editor.putBoolean("com.instagram.android", true);
                editor.putBoolean("com.snapchat.android", true);
                editor.putBoolean("com.twitter.android", true);
                editor.putBoolean("com.facebook.lite", true);
                editor.putBoolean("com.tencent.mm", true);
                editor.putBoolean("com.bbm", true);
                editor.putBoolean("com.google.android.talk", true);
                editor.putBoolean("com.kakao.talk", true);
                editor.putBoolean("com.facebook.katana", true);
                editor.putBoolean("com.google.android.apps.plus", true);
                LockerSettings.getInstance(this.activity);
                // The package keys are committed before FIRST_TIME is cleared; if anything throws
                // in between, the next load writes them again.
                LockerSettings.commit(editor);
                LockerSettings.getInstance(this.activity);
                LockerSettings.commit(pref.edit().putBoolean("FIRST_TIME", false));
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Collects the packages of the default SMS app, then appends one fixed messaging package; the
     * list is never empty.
     */
    private List<String> getDefaultNotificationPackages() {
        List<String> defaultPackages = new ArrayList<>();
        // Only used below API 19. Intent resolution matches on action and MIME type, so the extras
        // do not change which activities are found.
        Intent launcherIntent = new Intent("android.intent.action.VIEW");
        launcherIntent.setType("vnd.android-dir/mms-sms");
        launcherIntent.putExtra("address", "0900000000");
        launcherIntent.putExtra("sms_body", "your desired message");
        // From API 19 the default SMS app is read from the secure setting; an empty or null value
        // adds nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            String launcherPackageName = Settings.Secure.getString(this.activity.getContentResolver(), "sms_default_application");
            if (!TextUtils.isEmpty(launcherPackageName)) {
                defaultPackages.add(launcherPackageName);
            }
        } else {
            // Below API 19 every activity that handles the SMS view intent is added, so the list
            // can hold several packages.
            List<ResolveInfo> launcherInfos = this.activity.getPackageManager().queryIntentActivities(launcherIntent, 0);
            if (!launcherInfos.isEmpty()) {
                for (ResolveInfo launcherInfo : launcherInfos) {
                    defaultPackages.add(launcherInfo.activityInfo.packageName);
                }
            }
        }
        defaultPackages.add("com.google.android.apps.messaging");
        return defaultPackages;
    }

    /**
     * Starts or stops LockScreenService from the stored flag alone, so it is called after each
     * change of that flag; starting an already running service only delivers another start
     * command.
     */
    public void updateLockService() {
        if (LockerSettings.getInstance(this.activity).isLockEnabled()) {
            this.activity.startService(new Intent(this.activity, LockScreenService.class));
        } else {
            this.activity.stopService(new Intent(this.activity, LockScreenService.class));
        }
    }

    /**
     * Enabled shows the tap-to-disable text in gray, disabled shows the tap-to-enable text in red.
     */
    public void updateLockStatusText() {
        if (LockerSettings.getInstance(this.activity).isLockEnabled()) {
            this.detailTextScreen.setText(getString(R.string.is_enable_Tap_to_disable));
            this.detailTextScreen.setTextColor(WallpaperUtils.getColorCompat(this.activity, R.color.gray_400));
            return;
        }
        this.detailTextScreen.setText(getString(R.string.is_disable_Tap_to_ensable));
        this.detailTextScreen.setTextColor(WallpaperUtils.getColorCompat(this.activity, R.color.red_700));
    }

    public void showPinNotification() {
        Intent resultIntent = new Intent(this.activity, HomeActivity.class);
        // Request code 62 with FLAG_UPDATE_CURRENT, so repeated calls reuse one PendingIntent that
        // opens HomeActivity.
        PendingIntent pIntent = PendingIntent.getActivity(this.activity, 62, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this.activity).setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle(getString(R.string.app_name));
        mBuilder.setContentText(getString(R.string.notification_message));
        // Ongoing and not auto-cancelled, so it stays until hidePinNotification cancels id 9011.
        mBuilder.setAutoCancel(false).setOngoing(true).setContentIntent(pIntent);
        NotificationManager manager = (NotificationManager) this.activity.getSystemService("notification");
        // Posting again with the same id 9011 replaces the shown notification instead of adding a
        // second one.
        manager.notify(9011, mBuilder.build());
    }

    /**
     * Cancels by the same id 9011 that showPinNotification uses.
     */
    public void hidePinNotification() {
        NotificationManager manager = (NotificationManager) this.activity.getSystemService("notification");
        manager.cancel(9011);
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Typeface font;
        // Position 0 is the default entry and maps to an empty name; any other position uses the
        // adapter item's string as the file name.
        if (position > 0) {
            this.fontName = parent.getItemAtPosition(position).toString();
        } else {
            this.fontName = "";
        }
        if (TextUtils.isEmpty(this.fontName)) {
            font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        } else {
            // Loads "fonts/" plus that name from the app assets. Unlike loadSettings, no exception
            // is caught here.
            font = Typeface.createFromAsset(this.activity.getAssets(), "fonts/" + this.fontName);
        }
        this.show_custom_font.setTypeface(font);
        // Stored on every selection, including the spinner's initial report, so the stored name
        // follows the spinner.
        LockerSettings.getInstance(getActivity()).setFontName(this.fontName);
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Runs on the main thread because it touches views. As a sticky subscriber it also receives
     * the last such event when registering in onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBusEvent(BusEvent event) {
        // Keys match without regard to case. The lock flag is read with the event's value as
        // argument, and the pattern row follows it as elsewhere.
        if (event.getKey().equalsIgnoreCase("KEY_ENABLE_LOCK_SCREEN")) {
            // The switch only mirrors the stored flag here, so its listener starts nothing.
            this.enable_lock_cb.setChecked(LockerSettings.getInstance(this.activity).getLockEnabled(event.isValue()));
            this.set_pattern.setEnabled(LockerSettings.getInstance(this.activity).getLockEnabled(event.isValue()));
        } else if (event.getKey().equalsIgnoreCase("KEY_NOTI_BUS_EVENT")) {
            // Same access check as initDefaultPreferences. The notification switch listener sees
            // the new value equal to the real state, so this resync opens no settings screen.
            if (Build.VERSION.SDK_INT < 18) {
                if (MyAccessibilityService.isServiceEnabled(this.activity)) {
                    this.enable_noti_switch.setChecked(true);
                } else {
                    this.enable_noti_switch.setChecked(false);
                }
            } else if (isNotificationListenerEnabled(this.activity)) {
                this.enable_noti_switch.setChecked(true);
            } else {
                this.enable_noti_switch.setChecked(false);
            }
            this.btnGoToSetApp.setEnabled(this.enable_noti_switch.isChecked());
        }
    }

    /**
     * Shows a progress dialog while AdConfig loads the remote config. Its listener then shows
     * either an up-to-date notice or an update prompt, but only if the fragment is still added and
     * visible, its activity is alive and HomeActivity is in front.
     */
    private void checkForUpdate() {

        AdConfig adConfig = new AdConfig(activity);

        // Created on each click and kept in a field so the load listener can dismiss it; it is
        // cancelable, so the user can close it before the load ends.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.toast_wallpaper_downloading));
        progressDialog.setCancelable(true);
        adConfig.setListener(new AdConfig.AdLoadListener() {
            @Override
            public void onLoaded(boolean hasUpdate) {
                // Dismissed only if still showing, since the user may already have cancelled it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Each result is shown only if the screen is still in front; otherwise it is
                // dropped.
                if (!hasUpdate && HomeActivity.isForeground && isAdded() && getActivity() != null && !getActivity().isFinishing()
                        && getUserVisibleHint()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.str_update);
                    builder.setMessage(R.string.app_uptodate);
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else if (hasUpdate && HomeActivity.isForeground && isAdded() && getActivity() != null && !getActivity().isFinishing()
                        && getUserVisibleHint()) {
                    // Picks the Vietnamese update message when the default locale's language is
                    // "vi", and the general one otherwise.
                    String msg = Locale.getDefault().getLanguage().equalsIgnoreCase("vi")
                            || Locale.getDefault().getLanguage().equalsIgnoreCase("vi_VN")
                            ? AppConfig.getInstance(activity).getUpdateMessageVi()
                            : AppConfig.getInstance(activity).getUpdateMessage();

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.str_update);
                    builder.setMessage(msg);
                    builder.setPositiveButton(R.string.btn_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Tries the store app's market link first; if starting it throws, the
                            // same listing opens as a web page.
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW");
                                intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                                activity.startActivity(intent);
                            } catch (Exception | OutOfMemoryError unused) {
                                Intent intent = new Intent("android.intent.action.VIEW");
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                                activity.startActivity(intent);
                            }

                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton(R.string.btn_late, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    if (builder != null) {
                        builder.show();
                    }
                }
            }
        });

        // Without an allowed connection only a toast is shown, and the progress dialog and load
        // are skipped.
        if (WallpaperUtils.isConnectedOnAllowedNetwork(activity, true)) {
            progressDialog.show();
            adConfig.load(new Handler(), AdConstants.getConfigUrl(), 100);
        } else {
            ToastHelper.show(activity, "Internet Error!");
        }
    }
}
