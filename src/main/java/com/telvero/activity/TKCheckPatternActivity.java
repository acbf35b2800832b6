/*
 * Shows the pattern screen with the light font and a random saved wallpaper, hides its OK button,
 * and compares each finished pattern with the one stored in LockerSettings. A match sets RESULT_OK
 * and finishes; a miss may vibrate, then clears the drawing after a second and leaves the screen
 * open for another try.
 */
package com.telvero.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.font.FontUtils;
import com.telvero.internal.Point;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PatternEncoder;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperUtils;

import java.util.List;

/**
 * Asks for the stored lock pattern. Returns RESULT_OK only when it is drawn; cancel and back return
 * RESULT_CANCELED.
 */
public class TKCheckPatternActivity extends AppCompatActivity {
    /**
     * Created when the activity is constructed on the main thread, so the delayed clear runs on
     * the UI thread.
     */
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpattern);
        RelativeLayout parentLayout = findViewById(R.id.parentLayout);
        FontUtils.applyFont(parentLayout, 0);
        WallpaperUtils.setRandomSavedWallpaper(getApplicationContext(), parentLayout);
        // The default result, replaced only on a match, so every exit other than a correct pattern
        // reports cancel.
        setResult(RESULT_CANCELED);
        // OK is hidden because a correct pattern finishes the screen by itself.
        findViewById(R.id.ok_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_message)).setText(R.string.pattern_draw_unlock);
        // Read once here, so a pattern changed while this screen is open is not seen.
        final String savedPattern = LockerSettings.getInstance(getApplicationContext()).getLockPattern();
        final LockPatternView patternView = findViewById(R.id.pattern);
        patternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<Point> pattern) {
            }

            @Override
            public void onPatternDetected(List<Point> pattern) {
                // The drawn cells are encoded with PatternEncoder and must equal the stored string
                // exactly; return keeps the vibrate and clear steps from running after finish.
                if (PatternEncoder.encode(pattern).equals(savedPattern)) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                if (LockerSettings.getInstance(getApplicationContext()).readUnlockVibrate(true)) {
                    WallpaperUtils.vibrate(getApplicationContext());
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears only if the view still reports a complete pattern once the second
                        // has passed.
                        if (patternView.isComplete()) {
                            patternView.clearPattern();
                            patternView.invalidate();
                        }
                    }
                }, 1000);
            }
        });
        patternView.setPracticeMode(true);
    }
}
