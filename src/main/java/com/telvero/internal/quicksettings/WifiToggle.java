/*
 * Switches Wi-Fi from a two-state image button through WifiManager. A cached wifiEnabled flag
 * drives both the icon and the next tap, and a tap asks for the opposite of that flag. setWifi
 * updates the cache from the result of setWifiEnabled and the real state. The icon follows 300 ms
 * later.
 */
package com.telvero.internal.quicksettings;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.Logger;
import com.telvero.internal.widget.KImageButton;
import com.telvero.locker.AnalyticsLogger;

public class WifiToggle extends ToggleWidget
{
    /**
     * Index 0 is off and 1 is on; getWifiState returns these values.
     */
    public static final int[] states = { 0, 1 };
    private boolean wifiEnabled;
    WifiManager wifiManager;
    public WifiToggle(Context context, KImageButton button)
    {
        super(context, button);
        init();
    }

    public void init()
    {
        try
        {
            icons = new int[] { R.drawable.ic_wifi_normal, R.drawable.ic_wifi_checked };
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Read here, and again only after a refused tap. Other changes made outside this toggle
            // are not picked up.
            wifiEnabled = wifiManager.isWifiEnabled();
            refreshIcon();
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AnalyticsLogger.logEvent("WIDGET_WIFI");
                    // One minus the cached state flips it: cached on gives a request for 0, off,
                    // and cached off a request for 1.
                    setWifi(1 - getWifiState());
                }
            });
        }
        catch (Exception | OutOfMemoryError e)
        {
            // If the WifiManager lookup or the first read fails, the error is logged and no click
            // listener is installed.
            Logger.logError(e);
        }
    }
    private void refreshIcon()
    {
        if (wifiEnabled)
        {
            button.setImageResource(icons[1]);
        }
        else
        {
            button.setImageResource(icons[0]);
        }
    }

    public int getWifiState()
    {
        if(wifiEnabled)
        {

            return states[1];
        }
        else
        {
            return states[0];

        }
    }

    public void setWifi(int val)
    {
        if (val == 0)
        {
            // The cache takes the request only when setWifiEnabled accepts it. From Android 10 it
            // refuses ordinary apps, and the cache then takes the real state.
            wifiEnabled = !wifiManager.setWifiEnabled(false) && wifiManager.isWifiEnabled();
        }
        else
        {
            // Turning on: the cache becomes true when the request is accepted or Wi-Fi is already
            // on, and a refusal while off leaves it false.
            wifiEnabled = wifiManager.setWifiEnabled(true) || wifiManager.isWifiEnabled();
        }
        // The icon is redrawn from the cache after 300 ms; the cache itself is not re-read then.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                refreshIcon();
            }
        }, 300);
    }
}
