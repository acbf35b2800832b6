/*
 * Shows the battery charge as a whole percentage in one text view and colors it and a second view,
 * turning both red below 20 percent. The constructor registers an inner receiver for the
 * battery-changed broadcast on the application context. The sticky intent returned by that
 * registration gives the first reading at once, and each later broadcast runs the same update. The
 * receiver is kept in a public field.
 */
package com.telvero.internal.quicksettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.locker.WallpaperUtils;

public class BatteryLevelView {
    public BatteryReceiver receiver;
    TextView percentText;
    TextView secondaryText;
    Context context;

    public BatteryLevelView(Context context, TextView percentText, TextView secondaryText) {
        this.context = context;
        this.percentText = percentText;
        this.secondaryText = secondaryText;

        registerBatteryReceiver(context);
    }

    private void registerBatteryReceiver(Context context) {
        receiver = new BatteryReceiver();
        IntentFilter batteryInfoIntent = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering for ACTION_BATTERY_CHANGED returns the last sticky broadcast, so the texts
        // are filled before any new event arrives.
        Intent batteryInfo = context.getApplicationContext().registerReceiver(receiver, batteryInfoIntent);
        updateBatteryLevel(batteryInfo);
    }

    private void updateBatteryLevel(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The integer division runs before the widening to double, so the fraction is already
        // dropped: level 57 of scale 100 gives 57, and level 3 of scale 4 gives 75.
        double percent = (level * 100) / scale;
        percentText.setText((int) percent + "%");

        // Below 20 both texts turn red; otherwise the percentage is gray and the secondary text
        // white.
        if (percent < 20) {
            percentText.setTextColor(WallpaperUtils.getColorCompat(context, R.color.red_800));
            secondaryText.setTextColor(WallpaperUtils.getColorCompat(context, R.color.red_800));
        } else {
            percentText.setTextColor(WallpaperUtils.getColorCompat(context, R.color.gray_900));
            secondaryText.setTextColor(WallpaperUtils.getColorCompat(context, R.color.white));
        }
    }

    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBatteryLevel(intent);
        }
    }

}
