/*
 * Binds a check box to the system automatic-brightness mode, where checked means automatic. A
 * click reads the stored mode and writes the opposite. refreshState then re-reads the setting on
 * the next looper pass and sets the box to match. Since the box is reset from the setting and not
 * from the click, a write that fails leaves it showing the mode actually in force.
 */
package com.telvero.internal.quicksettings;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.selnedor.lib.Logger;
import com.telvero.locker.AnalyticsLogger;

public class BrightnessToggle
{
    protected Context context;
    protected CheckBox checkBox;

    public BrightnessToggle(Context context, CheckBox checkBox)
    {
        this.context = context;
        this.checkBox = checkBox;
        bindListeners();
    }

    private void bindListeners()
    {
        checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AnalyticsLogger.logEvent("WIDGET_BRIGHTNESS");
                // The decision uses the stored mode, not the box's checked state, which the click
                // has already flipped by the time this listener runs.
                if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == readBrightnessMode())
                {
                    setAutoBrightness(false);
                }
                else
                {
                    setAutoBrightness(true);
                }

            }
        });
        refreshState();
    }

    public void refreshState()
    {
        if (checkBox != null)
        {
            if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == readBrightnessMode())
            {
                checkBox.setChecked(true);
            }
            else
            {
                checkBox.setChecked(false);
            }
        }
    }

    public void setAutoBrightness(boolean on)
    {
        if (on)
        {
            enableAutoBrightness();
        }
        else
        {
            disableAutoBrightness();
        }

        // Posted rather than run inline, so the box is set after the click handling finishes,
        // overriding the checked state the click toggled.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                refreshState();

            }
        });
    }

    private void enableAutoBrightness()
    {
        try
        {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
        catch (Exception e)
        {
            // A write that throws, for instance without permission to write system settings, is
            // logged and the mode stays unchanged.
            Logger.logError(e);
        }
    }

    private void disableAutoBrightness()
    {
        try
        {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
        catch (Exception e)
        {
            Logger.logError(e);
        }
    }

    private int readBrightnessMode()
    {
        try
        {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);

        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
            // An unreadable mode is treated as automatic, so the box shows checked and the next
            // click switches to manual.
            return Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        }
    }
}
