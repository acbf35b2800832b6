/*
 * Walks the user through changing or creating the lock pattern in stages tracked by step. With a
 * saved pattern the screen starts at step 0 and asks for it first; without one it starts at step
 * 1. At step 1 a drawing becomes newPattern and enables OK; OK moves to step 2, where a drawing
 * equal to newPattern enables OK again, and that press saves it, counts the success and finishes,
 * behind an interstitial ad when one is loaded and enabled. A mismatch at step 2 returns to step
 * 1.
 */
package com.telvero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.google.android.gms.ads.AdListener;
import com.selnedor.lib.Logger;
import com.selnedor.lib.ads.AdConfig;
import com.selnedor.lib.ads.banner.AdBanner;
import com.selnedor.lib.font.FontUtils;
import com.telvero.internal.Point;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PatternEncoder;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperUtils;

import java.util.List;

public class TKSetPatternActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.error_message)
    TextView errorMessage;
    /**
     * Banner helper that also loads and shows the interstitial used when finishing.
     */
    AdBanner adHelper;
    Activity activity;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;
    @BindView(R.id.pattern)
    LockPatternView patternView;
    @BindView(R.id.title_message)
    TextView titleMessage;
    private String savedPattern = "";
    private String newPattern = "";
    private String confirmPattern = "";
    /**
     * 0 means the saved pattern must be redrawn, 1 means a new pattern is being drawn, 2 means it
     * is being confirmed.
     */
    private int step = 0;
    /**
     * True only when the starting intent carries set_first_pattern as true; it makes a successful
     * save also turn the lock screen on.
     */
    boolean firstPattern = false;
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpattern);
        ButterKnife.bind(this);
        WallpaperUtils.requestStoragePermissionIfNeeded(this);
        activity = TKSetPatternActivity.this;
        Intent intent = getIntent();
        if (intent.hasExtra("set_first_pattern")) {
            firstPattern = intent.getBooleanExtra("set_first_pattern", false);
        }
        Logger.log("Oncreate TKSetPatternActivity");
        adHelper = new AdBanner(TKSetPatternActivity.this);
        adHelper.setContainerId(R.id.adsRelativeLayout);
        adHelper.setActivity(TKSetPatternActivity.this);
        // The interstitial is loaded here only if the ad configuration enables it; onResume
        // retries the load whenever none is ready.
        if (new AdConfig(activity).isInterstitialEnabled()) {
            adHelper.loadInterstitial();
        }

        FontUtils.applyFont(parentLayout, 0);
        try {
            WallpaperUtils.setRandomSavedWallpaper(getApplicationContext(), parentLayout);
            okBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
            // OK stays disabled until a usable drawing exists at step 1 or a matching one at step
            // 2.
            okBtn.setEnabled(false);
            savedPattern = LockerSettings.getInstance(getApplicationContext()).getLockPattern();
            // Null and empty both mean no pattern is stored, so verification is skipped. With one
            // stored, OK and cancel stay hidden until it is redrawn correctly.
            if (savedPattern == null || savedPattern.isEmpty()) {
                step = 1;
            } else {
                step = 0;
                titleMessage.setText(getString(R.string.pattern_draw_unlock));
                cancelBtn.setVisibility(View.INVISIBLE);
                okBtn.setVisibility(View.INVISIBLE);
            }
            patternView.setOnPatternListener(new LockPatternView.PatternListener() {
                @Override
                public void onPatternStart() {
                    // Each new stroke clears the error text and disables OK, so an earlier drawing
                    // cannot be accepted while a new one is under way.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorMessage.setText("");
                            okBtn.setEnabled(false);
                        }
                    });
                }

                @Override
                public void onPatternCleared() {
                    okBtn.setEnabled(false);
                }

                @Override
                public void onPatternCellAdded(List<Point> pattern) {
                }

                @Override
                public void onPatternDetected(List<Point> pattern) {
                    // A release without touching a cell is no pattern.
                    if (pattern.isEmpty()) {
                        return;
                    }
                    try {
                        if (step == 0) {
                            String drawnPattern = PatternEncoder.encode(pattern);
                            // The encoded drawing is compared as a string with the stored one; on
                            // a match the step becomes 1, the hidden buttons appear and the pad is
                            // cleared for the new pattern.
                            if (drawnPattern != null && drawnPattern.equals(savedPattern)) {
                                step++;
                                cancelBtn.setVisibility(View.VISIBLE);
                                okBtn.setVisibility(View.VISIBLE);
                                patternView.clearPattern();
                                patternView.invalidate();
                                titleMessage.setText(getString(R.string.pattern_draw));
                            } else {
                                // A wrong drawing vibrates when the unlock-vibrate setting allows
                                // it, and is wiped after one second if the view still shows a
                                // complete pattern.
                                if (LockerSettings.getInstance(getApplicationContext()).readUnlockVibrate(true)) {
                                    WallpaperUtils.vibrate(getApplicationContext());
                                }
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
                        } else if (step == 1) {
                            // At step 1 any non-empty drawing is accepted as the candidate; later
                            // drawings at this step replace it.
                            newPattern = PatternEncoder.encode(pattern);
                            okBtn.setEnabled(true);
                        } else {
                            confirmPattern = PatternEncoder.encode(pattern);
                            // Example: an identical drawing to the one from step 1 enables OK; a
                            // different one shows the mismatch message, clears the pad after one
                            // second and drops back to step 1, where the next drawing replaces
                            // newPattern.
                            if (newPattern.equals(confirmPattern)) {
                                okBtn.setEnabled(true);
                            } else {
                                if (LockerSettings.getInstance(getApplicationContext()).readUnlockVibrate(true)) {
                                    WallpaperUtils.vibrate(getApplicationContext());
                                }
                                errorMessage.setText(getString(R.string.pattern_not_match));
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (patternView.isComplete()) {
                                            patternView.clearPattern();
                                            patternView.invalidate();
                                        }
                                    }
                                }, 1000);
                                step = 1;
                                titleMessage.setText(getString(R.string.pattern_draw));
                            }
                        }
                    } catch (Exception e) {
                        // Errors are logged, and step keeps whatever value it had when the
                        // exception was thrown.
                        Logger.logException(e);
                    }
                }
            });

            patternView.setPracticeMode(true);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onPause() {
        adHelper.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        adHelper.resume();
        super.onResume();
        // Reloads the interstitial whenever none is ready, so one can be shown when the screen
        // finishes.
        if (!adHelper.isInterstitialLoaded()) {
            adHelper.loadInterstitial();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                // OK at step 1 starts confirmation: the pad is cleared and OK disabled until a
                // matching drawing arrives. At step 0 OK is hidden, and a press would match
                // neither branch.
                if (step == 1) {
                    step = 2;
                    patternView.clearPattern();
                    patternView.invalidate();
                    okBtn.setEnabled(false);
                    titleMessage.setText(getString(R.string.pattern_draw_again));
                } else if (step == 2) {
                    // The success counter is read and written back one higher, for example 2
                    // becomes 3, before the new pattern is stored.
                    int count = LockerSettings.getInstance(activity).getSetPassSuccess();
                    LockerSettings.getInstance(activity).setSetPassSuccess(++count);
                    LockerSettings.getInstance(getApplicationContext()).setLockPattern(newPattern);
                    if (firstPattern) {
                        LockerSettings.getInstance(TKSetPatternActivity.this).setLockScreenEnabled(true);
                    }
                    // RESULT_OK is set before finishing, so the caller receives it whether or not
                    // an ad is shown first.
                    setResult(RESULT_OK);
                    finishWithAd();
                }
                break;
            case R.id.cancel_btn:
                finish();
                break;
        }
    }

    /**
     * Finishes at once unless the helper exists, has an interstitial loaded and the configuration
     * enables interstitials; in that case the ad is shown and the activity finishes when it is
     * closed.
     */
    public void finishWithAd() {
        if (adHelper != null && adHelper.isInterstitialLoaded() && new AdConfig(activity).isInterstitialEnabled()) {
            adHelper.showInterstitial();
            // Only onAdClosed ends the activity; the other two callbacks just call the superclass,
            // so those events do not finish the screen.
            adHelper.setAdListener(new AdListener() {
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
    }
}
