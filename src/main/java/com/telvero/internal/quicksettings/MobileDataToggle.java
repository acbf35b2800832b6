/*
 * Shows whether mobile data is on with a two-state image button and passes taps to a listener. The
 * state comes from ConnectivityManager's getMobileDataEnabled, called by reflection, and only when
 * a SIM is present; a failure or a missing SIM reads as off. The toggle changes nothing itself.
 * The listener's onToggle does any switching, and the icon only changes when refreshIcon is called
 * again.
 */
package com.telvero.internal.quicksettings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.internal.widget.KImageButton;

import java.lang.reflect.Method;

public class MobileDataToggle extends ToggleWidget
{

    /**
     * Set this before the button can be tapped; the click handler calls the listener directly.
     */
    public void setListener(DataToggleListener listener)
    {
        this.listener = listener;
    }

    DataToggleListener listener;
    private boolean mobileDataOn;

    public MobileDataToggle(Context context, KImageButton button)
    {
        super(context, button);
        init();
    }

    public void init()
    {
        icons = new int[] { R.drawable.data_connection_normal, R.drawable.data_connection_pressed };
        refreshIcon();
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onToggle();
            }
        });
    }

    public void refreshIcon()
    {
        if (getMobileDataState()==1)
        {
            button.setImageResource(icons[1]);
        }
        else
        {
            button.setImageResource(icons[0]);
        }
    }

    private boolean hasSim()
    {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Absent and unknown SIM states count as no SIM; any other state, such as locked or ready,
        // counts as present.
        if ( tm!=null && tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT && tm.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN )
        {
            return true;
        }
        return false;
    }

    /**
     * Returns 1 for on and 0 for off, which refreshIcon uses as the index into icons.
     */
    public int getMobileDataState()
    {
        if(hasSim())
        {
            ConnectivityManager dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            try
            {
                // Looked up by reflection; if the method cannot be found or invoked, the exception
                // is printed and the state reads 0.
                Method dataMtd = ConnectivityManager.class.getMethod("getMobileDataEnabled");
                dataMtd.setAccessible(true);
                mobileDataOn = (Boolean) dataMtd.invoke(dataManager);
                if (mobileDataOn)
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return 0;
            }
        }
        else
        {
            return 0;
        }
    }

    public interface DataToggleListener
    {
        public void onToggle();
    }
}
