/*
 * Shows a screen that either checks the stored app-lock pattern or records a new one. onCreate
 * reads the intent flags and the stored pattern from LockerSettings, then picks the starting step:
 * 0 checks the stored pattern, 1 records a first drawing, 2 confirms it. The LockPatternView
 * listener moves through those steps as drawings complete. The OK button's onClick moves from step
 * 1 to 2 and, at step 2, saves the first drawing and returns RESULT_OK. The step field and the
 * three pattern strings carry state between the listener and onClick.
 */
package com.telvero.activity.applock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.Logger;
import com.telvero.fragment.AppLockFragment;
import com.telvero.internal.Point;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PatternEncoder;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperUtils;

import java.util.List;

/**
 * Implements OnClickListener itself, so both buttons route into onClick, which tells them apart by
 * view ID.
 */
public class TKSetAppLockPatternActivity extends AppCompatActivity implements android.view.View.OnClickListener {
    @BindView(R.id.pattern)
    LockPatternView patternView;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.title_message)
    TextView titleMessage;
    @BindView(R.id.error_message)
    TextView errorMessage;

    final String tag = TKSetAppLockPatternActivity.class
            .getSimpleName();

    /**
     * Names of the two boolean intent extras that onCreate reads to choose the mode.
     */
    public static String UNLOCK_FRAGMENT_KEY = "UNLOCK_FRAGMENT";
    public static String SETUP_PASSWORD_KEY = "SETUP_PASSWORD";
    /**
     * Current step: VERIFY_STEP (0), SETUP_FIRST_STEP (1), or the literal 2 for the confirm
     * drawing. Both the pattern listener and onClick read and change it.
     */
    private int step = 0;

    /**
     * Loaded from LockerSettings in onCreate. A null or empty value means no pattern is stored, so
     * the screen starts at step 1.
     */
    private String savedPattern = "";
    /**
     * Encoded first drawing. This is the value saved when OK is pressed at step 2; secondPattern
     * is only compared against it.
     */
    private String firstPattern = "";
    private String secondPattern = "";


    /**
     * Posts the one-second delayed clears after a wrong drawing.
     */
    protected Handler handler = new Handler();

    int SETUP_FIRST_STEP = 1;
    int VERIFY_STEP = 0;

    // After verifying the existing pattern, let the user set a new one
    public boolean setupMode = false;
    // Only verify the existing pattern and return the result
    public boolean unlockOnly = false;

    /**
     * The intent carries no extras: without UNLOCK_FRAGMENT_KEY the screen runs in setupMode.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, TKSetAppLockPatternActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpattern);

        ButterKnife.bind(this);
        Logger.log("Oncreate " + tag);

        if (getIntent() != null) {
            // A missing setup extra reads as true, so a plain createIntent verifies the stored
            // pattern and then sets a new one; unlockOnly, checked first, wins over it.
            setupMode = getIntent().getBooleanExtra(SETUP_PASSWORD_KEY, true);
            unlockOnly = getIntent().getBooleanExtra(UNLOCK_FRAGMENT_KEY, false);
        }

        // A verify-only run finishes by itself on a match, so it needs neither button.
        if (this.unlockOnly) {
            Logger.logWithTag(tag, "Unlock app lock fragment only");
            okBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        } else {
            okBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
        }

        try {
            okBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);

            // OK starts disabled. The listener enables it only after a completed drawing at step 1
            // or a matching one at step 2.
            okBtn.setEnabled(false);
            savedPattern = LockerSettings.getInstance(getApplicationContext()).getAppLockPattern();
            // With a stored pattern the user must redraw it first, so the buttons stay hidden
            // until that check passes.
            if (savedPattern != null && !savedPattern.isEmpty()) {
                step = VERIFY_STEP;
                titleMessage.setText(getString(R.string.pattern_draw_unlock));
                cancelBtn.setVisibility(View.GONE);
                okBtn.setVisibility(View.GONE);

            } else {
                step = SETUP_FIRST_STEP;
            }

            patternView.setOnPatternListener(new LockPatternView.PatternListener() {
                @Override
                public void onPatternDetected(List<Point> pattern) {
                    try {

                        if (step == VERIFY_STEP) {
                            String nowPattern = PatternEncoder.encode(pattern);
                            // A null encoding counts as a mismatch.
                            if (nowPattern == null || !nowPattern.equals(savedPattern)) {
                                // Records a canceled result while the screen stays open; a later
                                // match in unlockOnly mode replaces it with RESULT_OK.
                                setResult(RESULT_CANCELED);

                                if (LockerSettings.getInstance(getApplicationContext()).readUnlockVibrate(true)) {
                                    WallpaperUtils.vibrate(getApplicationContext());
                                }

                                // After one second the drawing is cleared, but only if the view
                                // still reports a complete pattern.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (patternView.isComplete()) {
                                            patternView.clearPattern();
                                            patternView.invalidate();
                                        }
                                    }
                                }, 1000);
                            } else {
                                if (unlockOnly) {
                                    // Sets the static AppLockFragment flag before returning
                                    // RESULT_OK to the caller.
                                    AppLockFragment.isUnlocked = true;

                                    setResult(RESULT_OK);
                                    finish();
                                    return;
                                }

                                if (setupMode) {
                                    // Step goes from 0 to 1, so the next drawing is recorded as
                                    // the first pattern of the new one.
                                    step++;
                                    cancelBtn.setVisibility(View.VISIBLE);
                                    okBtn.setVisibility(View.VISIBLE);
                                    patternView.clearPattern();
                                    patternView.invalidate();
                                    titleMessage.setText(getString(R.string.pattern_draw));
                                }
                            }
                        } else if (step == SETUP_FIRST_STEP) {
                            // Each completed drawing at step 1 replaces firstPattern. The user
                            // accepts it with OK, whose onClick moves to step 2.
                            firstPattern = PatternEncoder.encode(pattern);
                            okBtn.setEnabled(true);
                            titleMessage.setText(R.string.setup_gesture_pattern_again);
                        } else {
                            secondPattern = PatternEncoder.encode(pattern);
                            // A matching confirmation enables OK, whose onClick at step 2 saves
                            // firstPattern.
                            if (firstPattern.equals(secondPattern)) {
                                okBtn.setEnabled(true);
                                titleMessage.setText(R.string.setup_gesture_pattern_save);
                            } else {
                                // A differing confirmation vibrates if that setting is on, shows
                                // an error and clears after a second. It then drops back to step
                                // 1, so the next drawing becomes a new first pattern and both must
                                // be redrawn.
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

                                // Let's try again
                                step = SETUP_FIRST_STEP;
                                titleMessage.setText(getString(R.string.pattern_draw));

                            }
                        }
                    } catch (Exception e) {
                        // Errors inside the listener are only logged, and the screen stays at its
                        // current step.
                        Logger.logError(e);
                    }
                }

                @Override
                public void onPatternStart() {
                    // Clears the error and disables OK, so OK cannot act on a drawing that is
                    // still in progress; runOnUiThread runs the block at once when already on the
                    // UI thread.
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
                    // Any clear, including the delayed ones, also disables OK.
                    okBtn.setEnabled(false);
                }

                @Override
                public void onPatternCellAdded(List<Point> pattern) {
                }
            });

            patternView.setPracticeMode(true);
        } catch (Exception e) {
            // A failure while wiring the view is logged, and onCreate still returns normally.
            Logger.logError(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel finishes without calling setResult.
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.ok_btn:
                // Moving from step 1 to 2 clears the drawing and keeps OK disabled until a
                // matching confirmation re-enables it.
                if (step == SETUP_FIRST_STEP) {
                    step = 2;
                    patternView.clearPattern();
                    patternView.invalidate();
                    okBtn.setEnabled(false);
                    titleMessage.setText(getString(R.string.pattern_draw_again));
                } else if (step == 2) {
                    // Only firstPattern is saved. OK can be enabled at step 2 only right after a
                    // confirmation that matched it, since starting or clearing a drawing disables
                    // OK and a mismatch drops back to step 1.
                    LockerSettings.getInstance(getApplicationContext()).setAppLockPattern(firstPattern);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
