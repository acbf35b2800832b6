/*
 * Switches the system auto-rotate setting from a two-state image button. The icon and each tap
 * read ACCELEROMETER_ROTATION directly, treating 1 as on and any other or missing value as off,
 * and a tap writes the opposite. From Android M a write needs the write-settings grant. Without
 * it, a tap opens the system screen to grant it and changes nothing, so the user must tap again
 * after granting. After a successful write the icon is refreshed on the next looper pass.
 */
package com.telvero.internal.quicksettings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.Logger;
import com.telvero.internal.widget.KImageButton;
import com.telvero.locker.AnalyticsLogger;

public class OrientationToggle extends ToggleWidget
{
    /**
     * Index 0 is off and 1 is on; getOrientationState returns these values.
     */
    public static final int[] states = { 0, 1 };

    public OrientationToggle(Context context, KImageButton button)
    {
        super(context, button);
        init();
    }

    public void init()
    {
        icons = new int[] { R.drawable.ic_orientation_normal, R.drawable.ic_orientation_checked };
        try
        {
            refreshIcon();
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AnalyticsLogger.logEvent("WIDGET_ORIENTATION");
                    // One minus the state flips it: on gives a request for 0, and off a request
                    // for 1.
                    setAutoRotation(1 - getOrientationState());
                }
            });
        }
        catch (Exception e)
        {
            Logger.logError(e);
        }
    }
    private void refreshIcon()
    {
        // Reads the setting itself rather than a cached value, so changes made elsewhere appear at
        // the next refresh.
        if (1 == Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0))
        {
            button.setImageResource(icons[1]);
        }
        else
        {
            button.setImageResource(icons[0]);
        }
    }

    public int getOrientationState()
    {

        if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
        {
            return states[1];
        }
        else
        {
            return states[0];
        }
    }

    public void setAutoRotation(int val)
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // canWrite reports whether this app has been granted write access to system
                // settings.
                if (Settings.System.canWrite(context))
                {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, val);
                    new Handler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            refreshIcon();
                        }
                    });
                }
                else
                {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK lets the grant screen start from a context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
            else
            {
                Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, val);
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshIcon();
                    }
                });
            }
        }
        catch (Exception | OutOfMemoryError e)
        {
            // Failures, including out-of-memory errors, are logged and the icon keeps its last
            // state.
            Logger.logError(e);
        }
    }
}
