/*
 * Runs the app's home screen: a ViewPager with a five-button bar, a switch and a button that turn
 * the lock screen on or off, a row that opens notification-access settings, and banner,
 * interstitial and update-dialog ads. Lock state lives in LockerSettings, and the lock handlers
 * follow a change to it with updateLockService, updateDetailText and postLockStatusEvent, which
 * start or stop LockScreenService, refresh the status text and publish a sticky BusEvent. onCreate
 * must run setupUpdateCheck before the config load at its end, because that is where adLoader is
 * created. An update result that arrives while the screen is paused waits in pendingUpdate until
 * onResume, and bus events reach this screen only between onStart and onStop.
 */
package com.telvero.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.google.android.gms.ads.AdListener;
import com.selnedor.lib.Logger;
import com.selnedor.lib.ads.AdConfig;
import com.selnedor.lib.ads.banner.AdBanner;
import com.selnedor.lib.config.AdConstants;
import com.selnedor.lib.config.AppConfig;
import com.selnedor.lib.model.EventMessage;
import com.selnedor.lib.model.PopupAd;
import com.selnedor.lib.util.AppLauncher;
import com.selnedor.lib.utils.NotificationHelper;
import com.selnedor.lib.utils.RandomUtils;
import com.selnedor.lib.view.SwitchCompatFix;
import com.selnedor.lib.view.dialog.NoticeDialog;
import com.selnedor.lib.view.dialog.RateDialog;
import com.telvero.MyApplication;
import com.telvero.activity.appintro.AppIntroActivity;
import com.telvero.activity.applock.AppLockConstants;
import com.telvero.activity.applock.service.AppLockController;
import com.telvero.adapter.MainPagerAdapter;
import com.telvero.locker.AnalyticsLogger;
import com.telvero.locker.ContextCallback;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperUtils;
import com.telvero.model.BusEvent;
import com.telvero.notification.MyAccessibilityService;
import com.telvero.rating.RatePromptHelper;
import com.telvero.service.LockScreenService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener so a single onClick serves the menu buttons, the enable-lock button
 * and the notification row.
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Set in onResume, cleared in onPause and read by the update dialog callback; being static, it
     * is shared by every instance.
     */
    public static boolean isForeground;
    private EventBus eventBus = EventBus.getDefault();
    @BindView(R.id.SwithcEnableNoti)
    SwitchCompatFix enableNotiSwitch;
    @BindView(R.id.detailTextScreen)
    TextView detailTextScreen;
    /**
     * Assigned to this in onCreate and used as the context for settings, dialogs and ads.
     * Anonymous callbacks reach it as HomeActivity.this.context because their own parameter is
     * also named context.
     */
    Context context;
    /**
     * Main-thread handler created in onCreate. It times the 10-second collapse of the enable
     * button and the 3-second re-hide of the system bars; setupUpdateCheck builds a separate local
     * handler for AdConfig.
     */
    Handler handler;
    @BindView(R.id.switcherEnableLock)
    SwitchCompatFix switcherEnableLock;

    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.menuTheme)
    ImageButton menuTheme;
    @BindView(R.id.menuWallpaper)
    ImageButton menuWallpaper;
    @BindView(R.id.menuSettings)
    ImageButton menuSettings;
    @BindView(R.id.menuTools)
    ImageButton menuTools;
    @BindView(R.id.menuLockStyle)
    ImageButton menuStyles;

    @BindView(R.id.tvMenuTheme)
    TextView tvMenuTheme;
    @BindView(R.id.tvMenuWallpaper)
    TextView tvMenuWallpaper;
    @BindView(R.id.tvMenuSettings)
    TextView tvMenuSettings;
    @BindView(R.id.tvMenuTools)
    TextView tvMenuTools;
    @BindView(R.id.tvMenuLockStyle)
    TextView tvMenuStyles;

    /**
     * Tab title colors: yellow marks the selected tab and gray the others. They are resolved in
     * onCreate before updateMenuTabs reads them, since an unset int color is 0.
     */
    int menuTitleYellow;
    int menuTitleGray;

    @BindView(R.id.btn_enable_lock)
    RelativeLayout enableLockLayout;
    @BindView(R.id.notiLayout)
    RelativeLayout notiLayout;
    private MainPagerAdapter pagerAdapter;

    @BindView(R.id.rootHomeActivity)
    RelativeLayout rootHomeActivity;

    /**
     * Wrapper for the banner and interstitial. reloadBannerAd may destroy it and assign a new one,
     * so code always reads the field rather than keeping a copy.
     */
    AdBanner bannerAd;
    /**
     * Created in setupUpdateCheck together with the update listener and null until then. The
     * config load at the end of onCreate, retryLoadAlbums and onDestroy all depend on
     * setupUpdateCheck having run first.
     */
    AdConfig adLoader;
    /**
     * The update listener whose dialog was held back while this screen was in the background;
     * onResume shows it.
     */
    AdConfig.AdLoadListener pendingUpdate;

    /**
     * Starts Home as the only activity of a new task.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.home_content);
        // Binding must follow setContentView, because the @BindView fields are looked up in the
        // inflated layout, and it must come before any use of those views below.
        ButterKnife.bind(this);
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        // On first launch the intro activity is started on top, and onCreate still runs to the
        // end, so Home is already built beneath it.
        if (LockerSettings.getInstance(context).isFirstLaunch()) {
            Intent i = new Intent(this, AppIntroActivity.class);
            startActivity(i);
        }
        // From KitKat the window may lay out over the whole screen and past its limits, so content
        // can sit under the system bars that hideSystemUi later hides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            getWindow().setAttributes(localLayoutParams);
        }
        context = this;
        handler = new Handler();
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Both colors must be set before updateMenuTabs, which paints the first tab state with
        // them.
        menuTitleGray = WallpaperUtils.getColorCompat(context, R.color.menu_title_gray);
        menuTitleYellow = WallpaperUtils.getColorCompat(context, R.color.menu_title_yellow);
        updateMenuTabs();
        // Sets the switch from the stored flag and attaches its listener. It also brings the
        // detail text, the service and the notification row in line with that flag at start.
        setupLockSwitch();
        try {
            // Image loader setup failures, including OutOfMemoryError, are logged so onCreate goes on.
            if (!ImageLoader.getInstance().isInited()) {
                MyApplication.initImageLoader(this);
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(e);
        }
        // The app-lock service is started only when app lock is enabled and a password is stored.
        // A broadcast first carries the current time in milliseconds under LOCK_SERVICE_LASTTIME.
        // The service intent is given a package because Android 5.0 and later reject implicit
        // intents for starting a service.
        if (LockerSettings.getInstance(context).isAppLockEnabled() && !LockerSettings.getInstance(context).getAppLockPassword().isEmpty()) {
            Intent intent = new Intent("LOCK_SERVICE_LASTTIME"); // Specify an action
            intent.putExtra("LOCK_SERVICE_LASTTIME", new Date().getTime());
            sendBroadcast(intent);

            Logger.info(TAG, "testService_start");
            startService(new Intent("com.telvero.activity.applock.service.AppLockService")
                    .setPackage(AppLockConstants.lockAppPackage));
            AppLockController.setServiceRunning(true);
        }
        // The banner is set up with the ad container and ad type 0; reloadBannerAd repeats this
        // same setup whenever it replaces the banner.
        bannerAd = new AdBanner(context);
        bannerAd.setContainerId(R.id.adsRelativeLayout);
        bannerAd.setActivity(this);
        bannerAd.setAdType(0);
        setupClickListeners();
        // Must run before the config load further down, because it creates adLoader and attaches
        // the listener that receives the load result.
        setupUpdateCheck();
        // When shouldShowRate is set, a rate event is logged and RatePromptHelper is asked to
        // prompt. This screen clears that flag in onBackPressed before showing its own rate
        // dialog.
        if (LockerSettings.getInstance(context).shouldShowRate()) {
            AnalyticsLogger.logEvent("KEY_RATE_CLICK_HOME");
            RatePromptHelper.maybeShowRatePrompt(this);
        }
        // The notice dialog opens on every create until isNoticeShown reports true.
        if (!LockerSettings.getInstance(context).isNoticeShown()) {
            NoticeDialog.create(context).show();
        }
        // Ten seconds after creation the enable-lock button collapses to zero height, whatever the
        // lock state.
        hideLockLayoutDelayed();

        // The apps collection can appear only when randomInt(3) returns 1 and the ad config has
        // loaded. It then also needs more than three launches, a more-apps count above two and
        // enough days since the first launch; for example, with adIntervalDays of 2 the first
        // launch must lie more than 172,800,000 ms in the past.
        if (RandomUtils.randomInt(3) == 1 && new AdConfig(context).isConfigLoaded()) {
            // 8.64E7F is the number of milliseconds in a day
            if (AppConfig.getInstance(context).getLaunchCount() > 3
                    && AppConfig.getInstance(context).getMoreAppsCount() > 2
                    && (System.currentTimeMillis() - AppConfig.getInstance(context).getFirstLaunchTime() > 8.64E7F * AdConstants.adIntervalDays)) {
                new com.mikhaellopez.circularimageview.FullScreenAdsExchange().show(context, "New apps collection");
            }
        }
        AppLauncher.checkPackage(context, getPackageName());

        // On an allowed network and after more than two launches the config load starts. Its
        // result comes back through the listener attached in setupUpdateCheck.
        if (WallpaperUtils.isConnectedOnAllowedNetwork(context, true)) {
            if (AppConfig.getInstance(this).getLaunchCount() > 2) {
                adLoader.load(true);
            }
        }
    }


    /**
     * Routes every menu button, the enable-lock button and the notification row to onClick.
     * onClick has no case for menuTheme, so a click on that button does nothing there.
     */
    public void setupClickListeners() {
        menuTheme.setOnClickListener(this);
        menuSettings.setOnClickListener(this);
        menuStyles.setOnClickListener(this);
        menuTools.setOnClickListener(this);
        menuWallpaper.setOnClickListener(this);
        enableLockLayout.setOnClickListener(this);
        notiLayout.setOnClickListener(this);
    }


    /**
     * Only forwards to super. The new intent is not stored, so getIntent keeps returning the
     * intent that created the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here also replays the latest sticky BusEvent to onBusEvent.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart: events posted while Home is stopped are not delivered to it, and
        // only the last sticky event of each class is replayed on the next start.
        eventBus.unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // isForeground must be set before the parked result is replayed. Otherwise the listener
        // would see a background screen and park itself again instead of showing the dialog.
        isForeground = true;
        if (pendingUpdate != null) {
            pendingUpdate.onLoaded(true);
            // Cleared so that one parked result shows the dialog only once.
            pendingUpdate = null;
        }
        if (bannerAd != null) {
            // Resumes the banner that onPause paused.
            bannerAd.resume();
        }

        updateDetailText();

        // Write-settings, camera and phone-state access are asked for only while the lock screen
        // is enabled, and again on each resume until granted.
        if (LockerSettings.getInstance(context).isLockScreenEnabled()) {
            checkPermissions();
        }
        // Only the value 1 triggers the custom-image dialog. It is changed to 2 before the dialog
        // opens, so later resumes skip it. One callback does nothing and the other opens
        // TKCustomImageActivity.
        int customImagePrompt = LockerSettings.getInstance(context).getCustomImagePrompt();
        if (customImagePrompt == 1) {
            LockerSettings.getInstance(context).setCustomImagePrompt(2);
            WallpaperUtils.showConfirmDialog(context, getString(R.string.action_info),
                    getString(R.string.do_you_want_to_custom_image_node), getString(R.string.cancel), getString(R.string.ok), new ContextCallback() {
                        @Override
                        public void onContextAvailable(Context context) {
                        }
                    }, new ContextCallback() {
                        @Override
                        public void onContextAvailable(Context context) {
                            Intent intent = new Intent(HomeActivity.this.context, TKCustomImageActivity.class);
                            startActivity(intent);
                        }
                    });
        }
        // Full-screen mode is applied again on every resume while the full-screen setting is on.
        if (LockerSettings.getInstance(context).isUiFullScreen()) {
            hideSystemUi();
        }
        updateNotiLayout();

        // Posts a sticky KEY_NOTI_BUS_EVENT with value true. onBusEvent here receives it too but
        // acts only on KEY_POPUP_ADS. Being sticky, it replaces the stored BusEvent that the next
        // register will receive.
        BusEvent event = new BusEvent();
        event.setKey("KEY_NOTI_BUS_EVENT");
        event.setValue(true);
        eventBus.postSticky(event);

        // The lock only stays on when a pattern is saved as well (or none is required); otherwise
        // the stored flag is forced off on every resume.
        if ((!LockerSettings.getInstance(context).isPatternRequired() || !LockerSettings.getInstance(context).getLockPattern().isEmpty())
                && LockerSettings.getInstance(context).isLockScreenEnabled()) {
            Logger.debug(" On activity NewHomeActivity _ Set Pattern ==== TKConstants.ACTION_SET_PATTERN");
            switcherEnableLock.setChecked(true);
            updateLockService();
            // The overlay dialog is offered on every resume while the lock stays on and the app
            // still may not draw over other apps.
            showOverlayPermissionDialog();
        } else {
            switcherEnableLock.setChecked(false);
            LockerSettings.getInstance(context).setLockScreenEnabled(false);
        }
        // Publishes the lock state decided above, whichever branch ran.
        postLockStatusEvent();

        // Preloads an interstitial so onBackPressed and reloadBannerAd can show it; any load
        // failure is only logged.
        try {
            if (bannerAd != null && !bannerAd.isInterstitialLoaded()) {
                bannerAd.loadInterstitial();
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(e);
        }
        // The flag is cleared before reloadBannerAd so one request leads to one reload; onPause
        // and onDestroy also clear it.
        if (LockerSettings.getInstance(context).shouldReloadAd()) {
            LockerSettings.getInstance(context).setReloadAd(false);
            reloadBannerAd();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 is the pattern screen opened from the switch or the enable button. A stored
        // pattern turns the lock on and starts the service; an empty one turns it off, so leaving
        // the pattern screen without saving leaves the lock off.
        if (requestCode == 11) {
            if (!LockerSettings.getInstance(context).getLockPattern().isEmpty()) {
                Logger.debug(" On activity NewHomeActivity _ Set Pattern ==== TKConstants.ACTION_SET_PATTERN");
                switcherEnableLock.setChecked(true);
                LockerSettings.getInstance(context).setLockScreenEnabled(true);
                updateLockService();
            } else {
                switcherEnableLock.setChecked(false);
                LockerSettings.getInstance(context).setLockScreenEnabled(false);
            }
            updateDetailText();
            postLockStatusEvent();
        } else if (requestCode == 12201) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                Settings.canDrawOverlays(this);
            }
        }
    }


    /**
     * Paints the bar for page 0, with wallpaper selected, and attaches the listener that repaints
     * it on page changes. It is called once from onCreate, so only one listener is added.
     */
    private void updateMenuTabs() {

        {
            menuTheme.setSelected(false);
            menuWallpaper.setSelected(true);
            menuSettings.setSelected(false);
            menuTools.setSelected(false);
            menuStyles.setSelected(false);

            tvMenuTheme.setTextColor(menuTitleGray);
            tvMenuWallpaper.setTextColor(menuTitleYellow);
            tvMenuSettings.setTextColor(menuTitleGray);
            tvMenuTools.setTextColor(menuTitleGray);
            tvMenuStyles.setTextColor(menuTitleGray);

            tvMenuTheme.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            tvMenuWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            tvMenuSettings.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            tvMenuTools.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            tvMenuStyles.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);

            // Top padding marks the selected tab. Theme and wallpaper use 5 dp when unselected and
            // the others use 9 dp; a selected tab loses 5 dp, so a selected wallpaper tab gets 5 −
            // 5 = 0 and a selected settings tab gets 9 − 5.
            menuTheme.setPadding(menuTheme.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 5), menuTheme.getPaddingRight(), menuTheme.getPaddingBottom());
            menuWallpaper.setPadding(menuWallpaper.getPaddingLeft(),
                    (int) (WallpaperUtils.dpToPx(context, 5) - WallpaperUtils.dpToPx(context, 5)),
                    menuWallpaper.getPaddingRight(),
                    menuWallpaper.getPaddingBottom());
            menuSettings.setPadding(menuSettings.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 9), menuSettings.getPaddingRight(), menuSettings.getPaddingBottom());
            menuTools.setPadding(menuTools.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 9), menuTools.getPaddingRight(), menuTools.getPaddingBottom());
            menuStyles.setPadding(menuStyles.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 9), menuStyles.getPaddingRight(), menuStyles.getPaddingBottom());

        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        AnalyticsLogger.logEvent("PAGER_WALLPAPER");
                        menuTheme.setSelected(false);
                        menuWallpaper.setSelected(true);
                        menuSettings.setSelected(false);
                        menuTools.setSelected(false);
                        menuStyles.setSelected(false);

                        tvMenuTheme.setTextColor(menuTitleGray);
                        tvMenuWallpaper.setTextColor(menuTitleYellow);
                        tvMenuSettings.setTextColor(menuTitleGray);
                        tvMenuTools.setTextColor(menuTitleGray);
                        tvMenuStyles.setTextColor(menuTitleGray);

                        tvMenuTheme.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                        tvMenuWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                        tvMenuSettings.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                        tvMenuTools.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                        tvMenuStyles.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);

                        menuTheme.setPadding(menuTheme.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 5), menuTheme.getPaddingRight(), menuTheme.getPaddingBottom());
                        menuWallpaper.setPadding(menuWallpaper.getPaddingLeft(),
                                (int) (WallpaperUtils.dpToPx(context, 5) - WallpaperUtils.dpToPx(context, 5)),
                                menuWallpaper.getPaddingRight(),
                                menuWallpaper.getPaddingBottom());
                        menuSettings.setPadding(menuSettings.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 9), menuSettings.getPaddingRight(), menuSettings.getPaddingBottom());
                        menuTools.setPadding(menuTools.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 9), menuTools.getPaddingRight(), menuTools.getPaddingBottom());

                        menuStyles.setPadding(menuStyles.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 9), menuStyles.getPaddingRight(), menuStyles.getPaddingBottom());
                        break;
                    // Page 1 sizes the titles in sp (12 and 13), while the other pages use dp (11
                    // and 13), so only here does the text follow the user's font scale.
                    case 1:
                        AnalyticsLogger.logEvent("PAGER_APP_LOCK");
                        menuTheme.setSelected(false);
                        menuWallpaper.setSelected(false);
                        menuSettings.setSelected(false);
                        menuTools.setSelected(false);
                        menuStyles.setSelected(true);

                        tvMenuTheme.setTextColor(menuTitleGray);
                        tvMenuWallpaper.setTextColor(menuTitleGray);
                        tvMenuSettings.setTextColor(menuTitleGray);
                        tvMenuTools.setTextColor(menuTitleGray);
                        tvMenuStyles.setTextColor(menuTitleYellow);

                        tvMenuTheme.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        tvMenuWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        tvMenuSettings.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        tvMenuTools.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        tvMenuStyles.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);

                        menuTheme.setPadding(menuTheme.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 5), menuTheme.getPaddingRight(), menuTheme.getPaddingBottom());
                        menuWallpaper.setPadding(menuWallpaper.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 5), menuWallpaper.getPaddingRight(), menuWallpaper.getPaddingBottom());
                        menuSettings.setPadding(menuSettings.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 9), menuSettings.getPaddingRight(), menuSettings.getPaddingBottom());
                        menuTools.setPadding(menuTools.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 9), menuTools.getPaddingRight(), menuTools.getPaddingBottom());
                        menuStyles.setPadding(menuStyles.getPaddingLeft(),
                                (int) (WallpaperUtils.dpToPx(context, 9) - WallpaperUtils.dpToPx(context, 5)),
                                menuStyles.getPaddingRight(),
                                menuStyles.getPaddingBottom());
                        break;
                    case 2:
                        AnalyticsLogger.logEvent("PAGER_SETTINGS");
                        menuTheme.setSelected(false);
                        menuWallpaper.setSelected(false);
                        menuSettings.setSelected(true);
                        menuTools.setSelected(false);
                        menuStyles.setSelected(false);

                        tvMenuTheme.setTextColor(menuTitleGray);
                        tvMenuWallpaper.setTextColor(menuTitleGray);
                        tvMenuSettings.setTextColor(menuTitleYellow);
                        tvMenuTools.setTextColor(menuTitleGray);
                        tvMenuStyles.setTextColor(menuTitleGray);

                        tvMenuTheme.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                        tvMenuWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                        tvMenuSettings.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                        tvMenuTools.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                        tvMenuStyles.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);


                        menuTheme.setPadding(menuTheme.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 5), menuTheme.getPaddingRight(), menuTheme.getPaddingBottom());
                        menuWallpaper.setPadding(menuWallpaper.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 5), menuWallpaper.getPaddingRight(), menuWallpaper.getPaddingBottom());
                        menuSettings.setPadding(menuSettings.getPaddingLeft(),
                                (int) (WallpaperUtils.dpToPx(context, 9) - WallpaperUtils.dpToPx(context, 5)),
                                menuSettings.getPaddingRight(),
                                menuSettings.getPaddingBottom());
                        menuTools.setPadding(menuTools.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 9), menuTools.getPaddingRight(), menuTools.getPaddingBottom());

                        menuStyles.setPadding(menuStyles.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 9), menuStyles.getPaddingRight(), menuStyles.getPaddingBottom());
                        break;

                    case 3:
                        AnalyticsLogger.logEvent("PAGER_TOOL");
                        menuTheme.setSelected(false);
                        menuWallpaper.setSelected(false);
                        menuSettings.setSelected(false);
                        menuTools.setSelected(true);
                        menuStyles.setSelected(false);

                        tvMenuTheme.setTextColor(menuTitleGray);
                        tvMenuWallpaper.setTextColor(menuTitleGray);
                        tvMenuSettings.setTextColor(menuTitleGray);
                        tvMenuTools.setTextColor(menuTitleYellow);
                        tvMenuStyles.setTextColor(menuTitleGray);

                        tvMenuTheme.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                        tvMenuWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                        tvMenuSettings.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                        tvMenuTools.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                        tvMenuStyles.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);


                        menuTheme.setPadding(menuTheme.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 5), menuTheme.getPaddingRight(), menuTheme.getPaddingBottom());
                        menuWallpaper.setPadding(menuWallpaper.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 5), menuWallpaper.getPaddingRight(), menuWallpaper.getPaddingBottom());
                        menuSettings.setPadding(menuSettings.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 9), menuSettings.getPaddingRight(), menuSettings.getPaddingBottom());
                        menuTools.setPadding(menuTools.getPaddingLeft(),
                                (int) (WallpaperUtils.dpToPx(context, 9) - WallpaperUtils.dpToPx(context, 5)),
                                menuTools.getPaddingRight(),
                                menuTools.getPaddingBottom());
                        menuStyles.setPadding(menuStyles.getPaddingLeft(), (int) WallpaperUtils.dpToPx(context, 9), menuStyles.getPaddingRight(), menuStyles.getPaddingBottom());
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Asks for both permissions in a single request with request code 1.
     */
    private void requestPermissions() {
        String[] PERMISSIONS = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE
        };
        ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
    }

    /**
     * From Android 6.0, write-settings access is requested through WallpaperUtils first. Camera
     * and phone state are then requested together if either is missing, and any error is logged
     * rather than thrown.
     */
    private void checkPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(this)) {
                    WallpaperUtils.requestWriteSettings(this);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions();
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(e);
        }
    }

    /**
     * On Android 6.0 and later, when the app may not draw over other apps, this shows a toast and
     * a confirm dialog. One choice posts EVENT_MANUAL_REQUEST_OVERLAY_PER_FAILED and repeats the
     * toast; the other opens this package's overlay settings with request code 12201.
     */
    public void showOverlayPermissionDialog() {

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!Settings.canDrawOverlays(context)) {
                Toast.makeText(context, getString(R.string.intro_des_4), Toast.LENGTH_LONG).show();
                WallpaperUtils.showConfirmDialog(context, getString(R.string.enable_lock_screen),
                        getString(R.string.intro_des_4), getString(R.string.btn_no), getString(R.string.ok), new ContextCallback() {
                            @Override
                            public void onContextAvailable(Context context) {
                                EventBus.getDefault().post(new EventMessage().setMessage("EVENT_MANUAL_REQUEST_OVERLAY_PER_FAILED"));
                                Toast.makeText(HomeActivity.this.context, getString(R.string.intro_des_4), Toast.LENGTH_LONG).show();
                            }
                        }, new ContextCallback() {
                            @Override
                            public void onContextAvailable(Context context) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 12201);
                            }
                        });
            }
        }


    }

    public void updateLockService() {
        try {
            // Enabling also collapses the enable button to zero height; disabling stops the
            // service and shows the button again.
            if (LockerSettings.getInstance(context).isLockScreenEnabled()) {
                Intent startServiceIntent = new Intent(this, LockScreenService.class);
                startService(startServiceIntent);
                // Height changes go through the layout params and are applied again with
                // setLayoutParams so the layout is redone. Errors from starting or stopping the
                // service are logged.
                ViewGroup.LayoutParams lp = enableLockLayout.getLayoutParams();
                lp.height = 0;
                enableLockLayout.setLayoutParams(lp);
            } else {
                Intent stopServiceIntent = new Intent(this, LockScreenService.class);
                stopService(stopServiceIntent);
                ViewGroup.LayoutParams lp = enableLockLayout.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                enableLockLayout.setLayoutParams(lp);

            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(e);
        }
    }

    /**
     * Reads the stored flag, so it must run after the flag changes. Off shows
     * is_disable_Tap_to_ensable in red_700, and on shows is_enable_Tap_to_disable in gray_400.
     */
    public void updateDetailText() {
        if (!LockerSettings.getInstance(context).isLockScreenEnabled()) {
            detailTextScreen.setText(getString(R.string.is_disable_Tap_to_ensable));
            detailTextScreen.setTextColor(WallpaperUtils.getColorCompat(this, R.color.red_700));
        } else {
            detailTextScreen.setText(getString(R.string.is_enable_Tap_to_disable));
            detailTextScreen.setTextColor(WallpaperUtils.getColorCompat(this, R.color.gray_400));
        }
    }


    public void setupLockSwitch() {
        // This first setChecked runs before the listener is attached, so it does not fire the
        // listener at start.
        switcherEnableLock.setChecked(LockerSettings.getInstance(context).isLockScreenEnabled());
        switcherEnableLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AnalyticsLogger.logEvent("SETTING_BIT_LOCK_SCREEN_ON");
                    if (LockerSettings.getInstance(context).isPatternRequired()) {
                        // With a required but empty pattern the flag stays as it was and the
                        // pattern screen opens with request 11; onActivityResult then decides the
                        // state.
                        if (LockerSettings.getInstance(context).getLockPattern().isEmpty()) {
                            Logger.debug("startActivityForResult(intent, TKConstants.ACTION_SET_PATTERN");
                            Intent intent = new Intent(HomeActivity.this.context, TKSetPatternActivity.class);
                            HomeActivity.this.startActivityForResult(intent, 11);

                        } else {
                            // Calling setChecked(true) on a switch that is already checked does
                            // not fire the listener again.
                            switcherEnableLock.setChecked(true);
                            LockerSettings.getInstance(context).setLockScreenEnabled(true);
                        }
                    } else {
                        switcherEnableLock.setChecked(true);
                        LockerSettings.getInstance(context).setLockScreenEnabled(true);
                    }

                } else {
                    AnalyticsLogger.logEvent("SETTING_BIT_LOCK_SCREEN_OFF");
                    LockerSettings.getInstance(context).setLockScreenEnabled(false);
                }

                // These run after every toggle, including the pattern case where the flag is still
                // off, so the enable button stays visible until the pattern result arrives.
                updateLockService();
                updateDetailText();
                postLockStatusEvent();
                updateNotiLayout();

            }
        });
        // Brings the text, the service and the notification row in line with the stored flag once
        // during setup.
        updateDetailText();
        updateLockService();
        updateNotiLayout();
    }

    /**
     * While the lock is on, the notification row shows only when access is missing and the switch
     * mirrors that access. While the lock is off, the row is hidden.
     */
    public void updateNotiLayout() {
        if (LockerSettings.getInstance(context).isLockScreenEnabled()) {
            // The listener is removed before setChecked, so setting the switch from state does not
            // open notification settings.
            enableNotiSwitch.setOnCheckedChangeListener(null);
            // Below Android 4.3 access is checked through MyAccessibilityService; from 4.3 it is
            // checked through the notification-listener setting.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (MyAccessibilityService.isServiceEnabled(this)) {
                    enableNotiSwitch.setChecked(true);
                    notiLayout.setVisibility(View.GONE);

                } else {
                    enableNotiSwitch.setChecked(false);
                    notiLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (!isNotificationListenerEnabled(this)) {
                    notiLayout.setVisibility(View.VISIBLE);
                } else {
                    notiLayout.setVisibility(View.GONE);
                }
                enableNotiSwitch.setChecked(isNotificationListenerEnabled(this));
            }
            // Any user toggle, on or off, opens notification settings. The switch is set from the
            // real state again on the next resume.
            enableNotiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    NotificationHelper.openNotificationSettings(HomeActivity.this);
                }
            });
        } else {
            notiLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the secure setting that lists enabled notification listeners and reports whether it
     * contains this package name. A null setting gives false and any exception gives true.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        try {
            final String flat = Settings.Secure.getString(context.getContentResolver(),
                    "enabled_notification_listeners");
            String pkgName = context.getPackageName();
            return flat != null && flat.contains(pkgName);
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(e);
        }
        return true;
    }

    /**
     * From KitKat this sets immersive sticky full screen with hidden navigation, and below Jelly
     * Bean it only hides navigation. From Jelly Bean up to KitKat no flags are set, but the
     * listener is still attached.
     */
    private void hideSystemUi() {
        View v = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // Each call replaces the previous listener, so only one is attached at a time.
        v.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Bars came back: hide them again after a delay
                    Logger.debug("The system bars are visible. Make any desired");
                    // The bars showed again, so hideSystemUi is posted after 3000 ms; that call
                    // also attaches this listener again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSystemUi();
                        }
                    }, 3000);
                } else {
                    Logger.debug("The system bars are NOT visible. Make any desired");
                }
            }
        });
    }

    /**
     * Sticky, so subscribers that register later still get the current lock state. Each post
     * replaces the stored BusEvent, whatever its key.
     */
    private void postLockStatusEvent() {
        BusEvent event = new BusEvent();
        event.setKey("KEY_ENABLE_LOCK_SCREEN");
        event.setValue(LockerSettings.getInstance(context).isLockScreenEnabled());
        eventBus.postSticky(event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the lock the way the switch does. Changing the switch also fires its
            // listener, which stores the flag and refreshes the screen, and the lines below store
            // and refresh again. With a required but empty pattern the pattern screen opens with
            // request 11, and the state waits for onActivityResult.
            case R.id.btn_enable_lock:
                AnalyticsLogger.logEvent("KEY_HOME_LOCK_ON");
                if (LockerSettings.getInstance(context).isLockScreenEnabled()) {
                    switcherEnableLock.setChecked(false);
                    LockerSettings.getInstance(context).setLockScreenEnabled(false);
                } else {
                    if (LockerSettings.getInstance(context).isPatternRequired()) {
                        if (LockerSettings.getInstance(context).getLockPattern().isEmpty()) {
                            Logger.debug("startActivityForResult(intent, TKConstants.ACTION_SET_PATTERN");
                            Intent intent = new Intent(context, TKSetPatternActivity.class);
                            startActivityForResult(intent, 11);
                        } else {
                            switcherEnableLock.setChecked(true);
                            LockerSettings.getInstance(context).setLockScreenEnabled(true);
                        }
                    } else {
                        switcherEnableLock.setChecked(true);
                        LockerSettings.getInstance(context).setLockScreenEnabled(true);
                    }

                }

                updateLockService();
                updateDetailText();
                postLockStatusEvent();
                break;
            // Menu buttons jump to their page with smooth scrolling, and the page listener then
            // repaints the bar.
            case R.id.menuLockStyle:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.menuSettings:
                viewPager.setCurrentItem(2, true);
                break;
            case R.id.menuTools:
                viewPager.setCurrentItem(3, true);
                break;
            case R.id.menuWallpaper:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.notiLayout:
                AnalyticsLogger.logEvent("KEY_HOME_NOTI_ON");
                NotificationHelper.openNotificationSettings(this);
                break;
            default:
                break;
        }
    }


    /**
     * Initialises AdConfig with a handler made here, creates adLoader and attaches the listener
     * that turns a true config result into an update dialog. A false result does nothing.
     */
    private void setupUpdateCheck() {
        Handler handler = new Handler();
        AdConfig.init(context, handler);
        adLoader = new AdConfig(context);
        adLoader.setListener(new AdConfig.AdLoadListener() {
            @Override
            public void onLoaded(boolean value) {
                if (value) {
                    // The update dialog shows only while isForeground is set; otherwise it waits
                    // for onResume.
                    if (isForeground) {
                        String message = "";
                        // A default language of vi picks getUpdateMessageVi; any other language
                        // picks getUpdateMessage.
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("vi")
                                || Locale.getDefault().getLanguage().equalsIgnoreCase("vi_VN")) {
                            message = AppConfig.getInstance(context).getUpdateMessageVi();
                        } else {
                            message = AppConfig.getInstance(context).getUpdateMessage();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.str_update);
                        builder.setMessage(message);
                        builder.setPositiveButton(R.string.btn_update, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // A configured update package longer than two characters is
                                    // opened; otherwise the app's own page is opened. For example,
                                    // an empty value or "ab" opens context.getPackageName().
                                    if (AppConfig.getInstance(context).getUpdatePackageName().length() > 2) {
                                        intent.setData(Uri.parse("market://details?id=" + AppConfig.getInstance(context).getUpdatePackageName()));
                                    } else {
                                        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                                    }
                                    context.startActivity(intent);
                                } catch (Exception | OutOfMemoryError e) {
                                    // If the market: link cannot be started, the same package is
                                    // opened through the Play Store web address instead.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    if (AppConfig.getInstance(context).getUpdatePackageName().length() > 2) {
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppConfig.getInstance(context).getUpdatePackageName()));
                                    } else {
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                                    }
                                    context.startActivity(intent);
                                }
                                // The dialog is cancelled after either attempt.
                                dialog.cancel();
                            }
                        });

                        builder.setNegativeButton(R.string.btn_late, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        if (builder != null) {
                            builder.show();
                        }
                    } else {
                        // In the background the listener stores itself in pendingUpdate for
                        // onResume to replay, and a later result overwrites it.
                        pendingUpdate = this;
                    }
                }
            }
        });
    }

    /**
     * Sticky subscriber on the main thread. It logs every key but acts only on KEY_POPUP_ADS, and
     * then only by logging one popup ad picked with randomIndex.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBusEvent(BusEvent event) {
        Logger.info("onBusEvent " + event.getKey());
        if (event.getKey().equalsIgnoreCase(AdConfig.KEY_POPUP_ADS)) {
            Logger.info("onBusEvent:" + AdConfig.KEY_POPUP_ADS);

            List<PopupAd> popupAds = AdConfig.getPopupAds(context);
            if (popupAds != null && popupAds.size() > 0) {
                Logger.info("onBusEvent:popupAds" + popupAds.get(RandomUtils.randomIndex(popupAds.size())).toString());
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reload flag here, as onPause also does.
        LockerSettings.getInstance(context).setReloadAd(false);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // A config load that ends after this screen is gone must not show its dialog here, even
        // while another Home instance has set isForeground.
        adLoader.setListener(null);
    }

    public void reloadBannerAd() {
        // With an interstitial ready it is shown at once; otherwise the old AdBanner is destroyed
        // and a fresh one replaces the field, set up with the same container and position as in
        // onCreate.
        if (bannerAd != null && bannerAd.isInterstitialLoaded()) {
            bannerAd.showInterstitial();
            // The listener attached after showing only passes each ad event on to super.
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        } else {
            // The old banner is destroyed before the field is given the new one.
            if (bannerAd != null) {
                bannerAd.destroy();
            }
            bannerAd = new AdBanner(context);
            bannerAd.setContainerId(R.id.adsRelativeLayout);
            bannerAd.setActivity(this);
            bannerAd.setAdType(0);
            bannerAd.showInterstitial();
        }
    }

    @Override
    public void onPause() {
        // With isForeground cleared, any update result that arrives from now on waits in
        // pendingUpdate; the reload flag is cleared too.
        LockerSettings.getInstance(context).setReloadAd(false);
        isForeground = false;
        if (bannerAd != null) {
            bannerAd.pause();
        }

        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // Back first steps the pager one page toward page 0. Only on page 0 does it go on to ads,
        // rating or exit.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            Logger.debug(" On Back Presss");
            // An interstitial is shown only when one is loaded and the launch count is even, for
            // example on the fourth launch but not the fifth. finish is called right after showing
            // as well as from onAdClosed.
            if (bannerAd != null && bannerAd.isInterstitialLoaded() && AppConfig.getInstance(context).getLaunchCount() % 2 == 0) {
                bannerAd.showInterstitial();
                bannerAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }
                });
                finish();
            } else {
                // Otherwise the rate dialog is offered once: the flag is cleared before showing,
                // so later presses of Back on page 0 open the exit dialog.
                if (LockerSettings.getInstance(context).shouldShowRate()) {
                    LockerSettings.getInstance(context).setShowRate(false);
                    RateDialog.create(this).showRating();
                } else {
                    com.mikhaellopez.circularimageview.ExitDialog.show(context,
                            getResources().getString(R.string.title_exitApp),
                            getResources().getString(R.string.msg_exit));
                }
            }
        }
    }

    /**
     * Collapses the enable button to zero height after 10000 ms on the main thread.
     * updateLockService sets WRAP_CONTENT again only when it runs with the lock off.
     */
    private void hideLockLayoutDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = enableLockLayout.getLayoutParams();
                lp.height = 0;
                enableLockLayout.setLayoutParams(lp);
            }
        }, 10000);
    }


    /**
     * Reloads the config when on an allowed network. Otherwise it asks the user to close or try
     * again: one choice finishes, the other calls this method again, so the dialog repeats until
     * the network check passes or the app closes.
     */
    public void retryLoadAlbums() {
        if (WallpaperUtils.isConnectedOnAllowedNetwork(context, true)) {
            adLoader.load(true);
        } else {
            WallpaperUtils.showConfirmDialog(context, "Notice", "Please check network connection and select Try again to load wallpaper albums.",
                    "Close App", "Try again", new ContextCallback() {
                        @Override
                        public void onContextAvailable(Context context) {
                            finish();
                        }
                    }, new ContextCallback() {
                        @Override
                        public void onContextAvailable(Context context) {
                            retryLoadAlbums();
                        }
                    });
        }
    }

    /**
     * Main-thread and not sticky, so only messages posted while Home is started arrive. Messages
     * are matched ignoring case: both album-load failures retry, and a failed update check offers
     * close or retry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getMessage() != null) {
            if (event.getMessage().equalsIgnoreCase("EVENT_LOAD_ALBUMS_FAILED")) {
                retryLoadAlbums();
            }
            if (event.getMessage().equalsIgnoreCase("EVENT_LOAD_ALBUMS_INVALID")) {
                retryLoadAlbums();
            }
            if (event.getMessage().equalsIgnoreCase("EVENT_UPDATE_APP_FAILED")) {
                try {
                    WallpaperUtils.showConfirmDialog(context, "Alert", "Check update failed, Please try again to load data",
                            "Close app", "Try", new ContextCallback() {
                                @Override
                                public void onContextAvailable(Context context) {
                                    finish();
                                }
                            }, new ContextCallback() {
                                @Override
                                public void onContextAvailable(Context context) {
                                    retryLoadAlbums();
                                }
                            });
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            // Shows the overlay dialog when this message is posted on the bus.
            if (event.getMessage().equalsIgnoreCase("EVENT_MANUAL_REQUEST_OVERLAY_PER")) {
                showOverlayPermissionDialog();
            }
            if (event.getMessage().equalsIgnoreCase("EVENT_SHOW_MENU_LEFT")) {
                // Only the wallpaper page (the pager's page 0, tagged by FragmentPagerAdapter) shows its Menu button.
                View page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
                // The left menu is anchored to page 0's imb_menu_left view.
                WallpaperUtils.showMainMenu(this, page.findViewById(R.id.imb_menu_left));
            }
        }
    }

}
