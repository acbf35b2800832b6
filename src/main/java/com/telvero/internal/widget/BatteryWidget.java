/*
 * Shows the battery percentage, a level icon and a charging mark, and keeps them current from
 * battery-changed broadcasts. initViews inflates the layout, registers the inner receiver and
 * fills the views at once from the intent that registration returns. Each later broadcast runs
 * through the same updateBattery. The receiver field is shared with the attach and detach hooks:
 * detach unregisters and clears it, and attach registers a new one only when it is null. The
 * percentage text uses the font named in LockerSettings, or the default typeface when that name is
 * empty.
 */
package com.telvero.internal.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.locker.LockerSettings;

public class BatteryWidget extends FrameLayout {
    TextView percentageText;
    public BatteryReceiver receiver;
    ImageView batteryIcon;
    ImageView chargingIcon; // Xác định là pin hiện tại có đang trong trạng thái sạc không.

    public BatteryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.battery_view, null);


        batteryIcon = (ImageView) view.findViewById(R.id.battery_img);
        chargingIcon = (ImageView) view.findViewById(R.id.battery_stt);
        percentageText = (TextView) view.findViewById(R.id.battery_percentage);

        addView(view);

        // init battery receiver
        receiver = new BatteryReceiver();
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registerReceiver returns the latest
        // battery intent right away. That lets updateBattery fill the views before any change
        // arrives. The receiver is registered on the application context, released when the
        // widget is detached and registered again when it is attached again.
        Intent batteryStatus = context.getApplicationContext().registerReceiver(receiver, ifilter);
        // updateBattery reads the extras with no null check, so it needs the sticky intent
        // returned above to be non-null.
        updateBattery(batteryStatus);

        context.getSharedPreferences(
                "SettingPreference", Context.MODE_PRIVATE);


        String fontfamly = LockerSettings.getInstance(context).getTextFont();
        Typeface type;
        // An empty name keeps the default typeface; any other name is loaded from the assets, e.g.
        // "name.ttf" loads "fonts/name.ttf".
        if (fontfamly.isEmpty()) {
            type = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        } else {
            type = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + fontfamly);
        }
        percentageText.setTypeface(type);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already registered, so on the first attach receiver is set and
        // nothing happens. Only after a detach has cleared it is a new receiver made, and its
        // sticky intent refreshes the views at once.
        if (receiver == null) {
            receiver = new BatteryReceiver();
            updateBattery(getContext().getApplicationContext().registerReceiver(receiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field is what lets the next onAttachedToWindow register again.
        getContext().getApplicationContext().unregisterReceiver(receiver);
        receiver = null;
    }

    private void updateBattery(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

        // How are we charging?
        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Integer division truncates: level 57 of scale 100 gives 57, and 199 of 200 gives 99.
        int batteryPct = level * 100 / scale;
        percentageText.setText(String.valueOf(batteryPct) + "%");
        // The bands are exactly 100, 90–99, 70–89, 50–69, 25–49 (drawn with ic_bat_30) and below
        // 25, so 27 shows ic_bat_30.
        if (batteryPct == 100) {
            batteryIcon.setImageResource(R.drawable.ic_bat_100);
        } else if (batteryPct >= 90) {
            batteryIcon.setImageResource(R.drawable.ic_bat_90);
        } else if (batteryPct >= 70) {
            batteryIcon.setImageResource(R.drawable.ic_bat_70);
        } else if (batteryPct >= 50) {
            batteryIcon.setImageResource(R.drawable.ic_bat_50);
        } else if (batteryPct >= 25) {
            batteryIcon.setImageResource(R.drawable.ic_bat_30);
        } else {
            batteryIcon.setImageResource(R.drawable.ic_bat_10);
        }

        // The mark follows the plug type, not the status extra: AC or USB shows it, and any other
        // value hides it, including -1 when the extra is missing. INVISIBLE keeps its layout
        // space.
        if (acCharge || usbCharge) {
            chargingIcon.setVisibility(View.VISIBLE);
        } else {
            chargingIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * It is an inner class so that onReceive can call this widget's updateBattery.
     */
    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBattery(intent);
        }
    }
}
