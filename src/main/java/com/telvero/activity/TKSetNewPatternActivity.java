/*
 * Lets the user draw a new lock pattern and save it without drawing it a second time. Each
 * finished drawing is encoded and kept in patternString. The OK button saves that string through
 * LockerSettings and closes the screen, cancel closes without saving, and reset forgets the string
 * and clears the drawing after a delay. Nothing is saved until OK is pressed.
 */
package com.telvero.activity;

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
import com.selnedor.lib.Logger;
import com.selnedor.lib.font.FontUtils;
import com.telvero.internal.Point;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PatternEncoder;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperUtils;

import java.util.List;

public class TKSetNewPatternActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.error_message)
    TextView errorMessage;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;
    @BindView(R.id.pattern)
    LockPatternView patternView;
    @BindView(R.id.btn_reset_set_pass)
    Button resetBtn;
    @BindView(R.id.title_message)
    TextView titleMessage;
    /**
     * Encoded form of the last finished drawing; empty means nothing usable has been drawn yet or
     * reset was pressed.
     */
    private String patternString = "";
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_pattern);
        ButterKnife.bind(this);
        FontUtils.applyFont(parentLayout, 0);
        WallpaperUtils.setRandomSavedWallpaper(getApplicationContext(), parentLayout);
        // Any exception while wiring the listeners is logged and the screen stays open, possibly
        // with some buttons not responding.
        try {
            okBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
            resetBtn.setOnClickListener(this);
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
                    try {
                        // Each detected pattern replaces the previous one; if encoding throws, the
                        // error is logged and the earlier value stays.
                        patternString = PatternEncoder.encode(pattern);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });

            // set pattern view in practice mode
            patternView.setPracticeMode(true);
        } catch (Exception e) {
            Logger.logException(e);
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
                // A null or empty pattern is not saved: the title turns red and the screen stays
                // open.
                if (patternString == null || patternString.isEmpty()) {
                    titleMessage.setTextColor(WallpaperUtils.getColorCompat(this, R.color.red_700));
                } else {
                    LockerSettings.getInstance(this.getApplicationContext()).setLockPattern(patternString);
                    finish();
                }
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.btn_reset_set_pass:
                // The string is cleared at once, but the drawing is cleared one second later and
                // only if the view then reports a complete pattern, so a drawing in progress at
                // that moment is left alone.
                patternString = "";
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (patternView.isComplete()) {
                            patternView.clearPattern();
                            patternView.invalidate();
                        }
                    }
                }, 1000);
                break;
        }
    }
}
