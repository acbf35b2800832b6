/*
 * Settings screen for the app-lock feature. onCreate inflates the layout, binds the views through
 * ButterKnife, wires the row and switch listeners in initControls, and sets up an ad manager that
 * is paused, resumed and destroyed along with the activity. Each row flips one LockerSettings flag
 * and mirrors it on its switch. Turning lock on starts the lock service at once; turning it off
 * first sends the user through the pattern screen and flips the flag only when that screen returns
 * RESULT_OK. updateAppLockService starts or stops the service to match the stored flag, and
 * applySaveMode sets the service's poll interval.
 */
package com.telvero.activity.applock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.google.android.gms.ads.AdListener;
import com.selnedor.lib.Logger;
import com.selnedor.lib.ads.banner.AdBanner;
import com.telvero.activity.applock.service.AppLockController;
import com.telvero.activity.applock.service.AppLockService;
import com.telvero.locker.ContextCallback;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperUtils;
import com.telvero.view.ToastHelper;

import java.util.Date;

public class ALSettingsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag passed to Logger calls from this activity.
     */
    String logTag = ALSettingsActivity.class.getSimpleName();

    /**
     * Bound views are filled by ButterKnife.bind in onCreate through
     * ALSettingsActivity_ViewBinding; they stay null until then, so initControls must run after
     * that call.
     */
    @BindView(R.id.imbBack)
    ImageButton backButton;

    @BindView(R.id.lrSetApplockPassword)
    RelativeLayout lrSetApplockPassword;
    @BindView(R.id.llSaveMode)
    RelativeLayout llSaveMode;
    @BindView(R.id.switchSaveMode)
    SwitchCompat switchSaveMode;

    @BindView(R.id.lrAlertSound)
    RelativeLayout lrAlertSound;
    @BindView(R.id.switchAlertSound)
    SwitchCompat switchAlertSound;
    @BindView(R.id.lrEnableAppLock)
    RelativeLayout lrEnableAppLock;
    @BindView(R.id.switchEnableApplock)
    SwitchCompat switchEnableApplock;

    @BindView(R.id.menu)
    ImageButton menuBtn;
    @BindView(R.id.llAutoFarvoriteApp)
    RelativeLayout llAutoFarvoriteApp;
    @BindView(R.id.switchAutoFarvoriteApp)
    SwitchCompat switchAutoFarvoriteApp;

    Context context;
    /**
     * Request code for the pattern screen opened by toggleAppLock; onActivityResult acts only when
     * this code comes back with RESULT_OK.
     */
    private int appLockRequestCode = 1021;
    /**
     * Created in onCreate; onPause, onResume and onDestroy use it without a null check and so rely
     * on onCreate having run.
     */
    AdBanner adManager;

    public static Intent createIntent(Context context) {
        return new Intent(context, ALSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_applock);
        // Must come before initControls, which dereferences every bound view.
        ButterKnife.bind(this);
        context = this;
        initControls();
        adManager = new AdBanner(context);
        adManager.setContainerId(R.id.adsRelativeLayout);
        adManager.setActivity(this);
        adManager.setAdType(0);

        // Ads are enabled exactly when WallpaperUtils.shouldShowAds returns true for this
        // activity.
        if (!WallpaperUtils.shouldShowAds(this, true)) {
            adManager.setAdsEnabled(false);
        } else {
            adManager.setAdsEnabled(true);
        }
    }

    /**
     * Each switch is set from the stored value before its listener is attached, so this initial
     * setChecked writes nothing back and does not start or stop the service.
     */
    public void initControls() {
        backButton.setOnClickListener(this);
        lrEnableAppLock.setOnClickListener(this);
        lrSetApplockPassword.setOnClickListener(this);

        llSaveMode.setOnClickListener(this);
        lrAlertSound.setOnClickListener(this);
        llAutoFarvoriteApp.setOnClickListener(this);
        menuBtn.setOnClickListener(this);

        // Save Mode
        switchSaveMode.setChecked(LockerSettings.getInstance(context).isSaveModeAppLock());
        // Also fires when onClick calls setChecked after flipping the setting, so one tap on the
        // row writes the same value again and runs applySaveMode twice; both runs set the same
        // interval.
        switchSaveMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockerSettings.getInstance(context).setSaveModeAppLock(isChecked);
                applySaveMode();
            }
        });

        // Sound
        switchAlertSound.setChecked(LockerSettings.getInstance(context).isAlertSoundAppLock());
        switchAlertSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockerSettings.getInstance(context).setAlertSoundAppLock(isChecked);
            }
        });

        // Enable AppLock
        switchEnableApplock.setChecked(LockerSettings.getInstance(context).isAppLockEnabled());
        // The switch ignores direct taps. Changes come from the row (toggleAppLock) or from
        // onActivityResult, and their setChecked calls trigger the listener below.
        switchEnableApplock.setClickable(false);
        // Runs on every setChecked that changes the state: it stores the flag, starts or stops the
        // service, and offers the permission dialog, which appears only when lock is on and
        // permission is lacking. The dialog's cancel path unchecks the switch and returns here,
        // storing lock as off and stopping the service.
        switchEnableApplock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockerSettings.getInstance(context).setAppLockEnabled(isChecked);
                updateAppLockService();
                showPermissionDialog(context);
            }
        });

        // Auto fav app
        switchAutoFarvoriteApp.setChecked(LockerSettings.getInstance(context).isAutoFavAppAppLock());
        switchAutoFarvoriteApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockerSettings.getInstance(context).setAutoFavAppLock(isChecked);
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imbBack:
                // When an interstitial is ready, it is shown and the activity finishes only in
                // onAdClosed; otherwise the activity finishes at once.
                if (adManager != null && adManager.isInterstitialLoaded()) {
                    adManager.showInterstitial();
                    // The failure and leave-application callbacks only call super, so finishing
                    // after an ad depends on onAdClosed.
                    adManager.setAdListener(new AdListener() {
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
                } else {
                    finish();
                }

                break;
            // Every toggle row follows the same pattern: flip the stored flag, mirror it on the
            // switch (which also fires that switch's listener), then react. This row also
            // refreshes the lock service.
            case R.id.llAutoFarvoriteApp:
                LockerSettings.getInstance(context).setAutoFavAppLock(!LockerSettings.getInstance(context).isAutoFavAppAppLock());
                switchAutoFarvoriteApp.setChecked(LockerSettings.getInstance(context).isAutoFavAppAppLock());
                updateAppLockService();
                break;
            case R.id.llSaveMode:
                LockerSettings.getInstance(context).setSaveModeAppLock(!LockerSettings.getInstance(context).isSaveModeAppLock());
                switchSaveMode.setChecked(LockerSettings.getInstance(context).isSaveModeAppLock());
                applySaveMode();
                break;
            case R.id.lrAlertSound:
                LockerSettings.getInstance(context).setAlertSoundAppLock(!LockerSettings.getInstance(context).isAlertSoundAppLock());
                switchAlertSound.setChecked(LockerSettings.getInstance(context).isAlertSoundAppLock());
                break;
            case R.id.lrEnableAppLock:
                toggleAppLock();
                break;
            // Opens the pattern screen in setup mode through SETUP_PASSWORD_KEY; no result is
            // awaited.
            case R.id.lrSetApplockPassword:
                intent = TKSetAppLockPatternActivity.createIntent(context);
                intent.putExtra(TKSetAppLockPatternActivity.SETUP_PASSWORD_KEY, true);
                startActivity(intent);
                break;
            case R.id.menu:
                WallpaperUtils.showMainMenu(this, menuBtn);
                break;
            default:
                break;
        }
    }

    /**
     * Matches the service to the stored flag. When enabling, it broadcasts the current epoch
     * millis, starts the service and records the running state in AppLockController. When
     * disabling, it broadcasts the stop time and stops the service by explicit class.
     */
    private void updateAppLockService() {
        // This adds/removes the app lock service accordingly
        if (LockerSettings.getInstance(context).isAppLockEnabled()) {
            // broadcast the current time before starting the service
            Intent intent = new Intent("LOCK_SERVICE_LASTTIME");
            intent.putExtra("LOCK_SERVICE_LASTTIME", (new Date()).getTime());
            context.sendBroadcast(intent);

            Logger.log(logTag, "Start applock service ............................................");
            // Started by action name; setPackage limits delivery to the package in
            // AppLockConstants.lockAppPackage.
            context.startService(new Intent("com.telvero.activity.applock.service.AppLockService").setPackage(AppLockConstants.lockAppPackage));

            AppLockController.setServiceRunning(true);
        } else {
            // send broadcast to inform
            Intent intent = new Intent("LOCK_SERVICE_STOP");
            intent.putExtra("LOCK_SERVICE_STOP", (new Date()).getTime());
            context.sendBroadcast(intent);

            stopService(new Intent(this, AppLockService.class));
        }
    }

    /**
     * Reads the switch, not the setting, so callers must have updated the switch first. With save
     * mode on, the static interval is 10*100 = 1000 ms; with it off, it is 10*10 = 100 ms. Being a
     * static field, the value holds for this process only.
     */
    private void applySaveMode() {
        if (switchSaveMode.isChecked()) {
            AppLockService.pollIntervalMillis = 10 * 100;
        } else {
            AppLockService.pollIntervalMillis = 10 * 10;
        }
    }

    @Override
    public void onPause() {
        adManager.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        adManager.resume();
        super.onResume();
        // Loads an interstitial on each resume when none is ready, so the back button can show one
        // later.
        if (!adManager.isInterstitialLoaded()) adManager.loadInterstitial();
    }

    @Override
    public void onDestroy() {
        adManager.destroy();
        super.onDestroy();
    }

    /**
     * Acts only when lock is enabled and WallpaperUtils reports the app-lock permission missing.
     * Cancel shows a toast and unchecks the switch; the listener then stores lock as off, and its
     * own call back into this method shows nothing because lock is now off. OK asks for the
     * permission.
     */
    public void showPermissionDialog(final Context ctx) {
        if (!WallpaperUtils.hasAppLockPermission(ctx) && LockerSettings.getInstance(ctx).isAppLockEnabled()) {
            WallpaperUtils.showConfirmDialog(ctx, ctx.getString(R.string.title_enable_permission), ctx.getString(R.string.message_enable_app_lock_permission),
                    ctx.getString(R.string.cancel), ctx.getString(R.string.ok), new ContextCallback() {
                        @Override
                        public void onContextAvailable(Context context) {
                            ToastHelper.show(ctx, R.string.message_enable_app_lock_permission_cancel);
                            switchEnableApplock.setChecked(false);
                        }
                    }, new ContextCallback() {
                        @Override
                        public void onContextAvailable(Context context) {
                            WallpaperUtils.requestAppLockPermission(ctx);
                        }
                    }
            );
        }
    }

    /**
     * Enabling needs no check: the flag becomes true, the switch follows and the service starts.
     * Disabling first asks for the pattern through UNLOCK_FRAGMENT_KEY, and the flip happens in
     * onActivityResult.
     */
    private void toggleAppLock() {
        if (!LockerSettings.getInstance(context).isAppLockEnabled()) {
            LockerSettings.getInstance(context).setAppLockEnabled(!LockerSettings.getInstance(context).isAppLockEnabled());
            switchEnableApplock.setChecked(LockerSettings.getInstance(context).isAppLockEnabled());
            updateAppLockService();
        } else {
            Intent intent = TKSetAppLockPatternActivity.createIntent(context);
            intent.putExtra(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT_KEY, true);
            startActivityForResult(intent, appLockRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful unlock with the matching code changes anything; a cancelled pattern
        // leaves lock on. The flag is flipped, not set to false, so this relies on lock still
        // being on when the result arrives.
        if (requestCode == appLockRequestCode && resultCode == AppCompatActivity.RESULT_OK) {
            LockerSettings.getInstance(context).setAppLockEnabled(!LockerSettings.getInstance(context).isAppLockEnabled());
            switchEnableApplock.setChecked(LockerSettings.getInstance(context).isAppLockEnabled());
            updateAppLockService();
        }
    }
}
