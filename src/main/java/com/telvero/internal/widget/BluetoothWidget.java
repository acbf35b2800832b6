/*
 * Shows a Bluetooth icon while the adapter is on and hides it otherwise. The constructor runs
 * setup, which inflates the layout and registers the inner receiver for adapter state changes on
 * the application context. It then calls refreshVisibility, which sets the starting state from the
 * adapter itself. Later broadcasts reach handleStateChange, which maps each state to the icon's
 * visibility.
 */
package com.telvero.internal.widget;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;

public class BluetoothWidget extends FrameLayout {
    ImageView bluetoothIcon;
    public BluetoothReceiver receiver;

    public BluetoothWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
        // This must run after setup, which assigns bluetoothIcon; the receiver only covers later
        // changes.
        refreshVisibility();
    }


    private void setup(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.bluetooth_view, null);
        addView(v);
        bluetoothIcon = (ImageView) v.findViewById(R.id.bluetooth_widget_img);

        receiver = new BluetoothReceiver();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.getApplicationContext().registerReceiver(receiver, filter);
    }

    public void refreshVisibility() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth, so the icon is hidden just as
        // when Bluetooth is off.
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            bluetoothIcon.setVisibility(GONE);
        } else if (mBluetoothAdapter.isEnabled()) {
            bluetoothIcon.setVisibility(View.VISIBLE);
        } else {
            bluetoothIcon.setVisibility(GONE);
        }
    }

    public void handleStateChange(Intent intent) {
        String action = intent.getAction();
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR);
            // Turning-off and turning-on count as their end states, so the icon changes as soon as
            // a transition starts. ERROR or any other state leaves it as it is.
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                case BluetoothAdapter.STATE_TURNING_OFF:
                    bluetoothIcon.setVisibility(GONE);
                    break;
                case BluetoothAdapter.STATE_ON:
                case BluetoothAdapter.STATE_TURNING_ON:
                    bluetoothIcon.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    public class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleStateChange(intent);
        }
    }
}
