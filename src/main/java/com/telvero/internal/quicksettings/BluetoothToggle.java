/*
 * Drives a two-state image button that switches the default Bluetooth adapter on and off and keeps
 * its icon in step with the adapter. Two paths call refreshState: a receiver for adapter state
 * broadcasts, and a delayed re-read after each tap. refreshState reads the adapter and sets both
 * the enabled flag and the icon, and a tap asks for the opposite of that flag. release unregisters
 * the receiver and drops the button, after which refreshState leaves the icon alone. On a device
 * with no adapter, taps and refreshes do nothing.
 */
package com.telvero.internal.quicksettings;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.Logger;
import com.telvero.internal.widget.KImageButton;
import com.telvero.locker.AnalyticsLogger;

public class BluetoothToggle extends ToggleWidget
{

    public static final int[] states = { 0, 1 };
    /**
     * Last known on/off state; a tap sets it at once, and refreshState later corrects it from the
     * adapter.
     */
    private boolean enabled;

    /**
     * Constructor.
     * 
     * @param context
     *  The context.
     * @param button
     *  The button acting as the toggle.
     */
    public BluetoothToggle(Context context, KImageButton button) 
    {
        super(context, button);
        setupReceivers();
    }

    /**
     * Register stateReceiver for bluetooth changes
     */
    private void setupReceivers()
    {
        try
        {
            // Index 0 is the off icon and index 1 the on icon, as refreshState uses them; they are
            // set before the first refresh below.
            icons = new int[] { R.drawable.ic_bluetooth_normal, R.drawable.ic_bluetooth_checked };
            // Registered on the stored context, the same one unregisterReceiver uses.
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AnalyticsLogger.logEvent("WIDGET_BLUETOOTH");
                    setBluetoothEnabled(!enabled);
                }
            });
            // Sets the starting icon from the adapter's current state.
            refreshState();
        }
        catch (Exception e)
        {
            Logger.logError(e);
        }
    }

    /**
     * Runs refreshState on every adapter state broadcast, including the intermediate turning-on
     * and turning-off states.
     */
    BroadcastReceiver stateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger.log("BLUETOOTH CHANGE");
            refreshState();
        }
    };

    /**
     * Create a refresh task.
     * 
     * @return
     *  The task.
     */
    private Runnable createRefreshTask()
    {
        return new Runnable()
        {

            @Override
            public void run()
            {
                refreshState();
            }
        };
    }
    /**
     * Set the bluetooth enabled setting.
     * 
     * @param on
     *  Whether Bluetooth should be enabled.
     */
    public void setBluetoothEnabled(boolean on)
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null)
        {
            if (on)
            {
                adapter.enable();
                enabled = true;
            }
            else
            {
                adapter.disable();
                enabled=false;
            }
            // Enabling and disabling the adapter complete asynchronously, so the flag is set from
            // the request and refreshState runs 300 ms later to take the adapter's actual state;
            // the state receiver updates it again as the change finishes.
            new Handler().postDelayed(createRefreshTask(), 300);
        }
    }

    /**
     * Refresh the state of the toggle.
     */
    private void refreshState()
    {
        if (BluetoothAdapter.getDefaultAdapter() == null)
        {
            return;
        }
        int bluetoothState = BluetoothAdapter.getDefaultAdapter().getState();
        // An adapter that is turning on already counts as enabled, so a tap during that transition
        // asks to turn it off; turning off counts as disabled.
        if (BluetoothAdapter.STATE_ON == bluetoothState || BluetoothAdapter.STATE_TURNING_ON == bluetoothState)
        {
            enabled = true;
            Logger.log("BLUETOOTH ENABLE");
            // button is null after release, and a delayed refresh or a broadcast may still arrive
            // then.
            if (button!=null)
            {
                button.setImageResource(icons[1]);
            }
        }
        else
        {
            enabled = false;
            if (button!=null)
            {
                button.setImageResource(icons[0]);
            }
        }
    }

    /**
     * Unregisters the state receiver and clears the button. Call it once: unregistering a receiver
     * that is no longer registered throws IllegalArgumentException.
     */
    public void release() {
        this.unregisterReceiver();
        this.button = null;
    }
    private void unregisterReceiver() {
        context.unregisterReceiver(stateReceiver);
    }
}
