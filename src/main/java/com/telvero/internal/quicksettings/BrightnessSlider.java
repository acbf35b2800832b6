/*
 * Binds a seek bar to the system screen brightness setting on a 0 to 255 scale. The bar starts at
 * the current setting, and each user drag writes the new value. Before that write, the brightness
 * mode is switched from automatic to manual so the value takes effect. After the write, an empty
 * message 0 goes to the given handler. A write that throws is logged, and the handler is not
 * notified.
 */
package com.telvero.internal.quicksettings;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.widget.SeekBar;

import com.selnedor.lib.Logger;

public class BrightnessSlider
{
    private Context context;
    SeekBar seekBar;
    Handler handler;
    /**
     * The slider maximum, and the value returned when the brightness setting cannot be read.
     */
    private static int maxBrightness = 255;

    public BrightnessSlider(Context context, SeekBar seekBar, Handler handler)
    {
        this.context = context;
        this.seekBar = seekBar;
        this.handler = handler;
        bindSlider();
    }

    private void bindSlider()
    {
        seekBar.setMax(maxBrightness);
        seekBar.setProgress(readBrightness(context));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags write, so setting the progress in code writes nothing back.
                // Values under 20 are raised to 20: progress 5 writes 20 while the bar still shows
                // 5, and progress 140 writes 140.
                if (fromUser)
                {
                    if(progress>=20)
                    {
                        setBrightness(progress);
                    }
                    else
                    {
                        setBrightness(20);
                    }
                }
            }
        });
    }
    /**
     * Manual mode is left as it is; only automatic is switched. A failure to read or write is
     * printed and ignored, so the brightness write is still tried.
     */
    private void switchToManualMode() {
        try {
            int auto = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);

            if (auto == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setBrightness(int brightness)
    {
        try
        {
            // The mode is switched before the value is written.
            switchToManualMode();
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            // Tells the handler passed in by the owner that the brightness was written.
            this.handler.sendEmptyMessage(0);
        }
        catch (Exception e)
        {
            Logger.logError(e);
        }
    }

    public static int readBrightness(Context context)
    {
        try
        {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);

        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
            // A missing setting reads as full brightness, 255.
            return maxBrightness;
        }
    }
}
