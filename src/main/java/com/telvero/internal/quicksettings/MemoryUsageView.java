/*
 * Fills a text view with the percentage of device RAM in use, as read from ActivityManager, and
 * colors it and a second view red above 85. The constructor runs refresh once, and refresh can be
 * called again for a new reading. getUsedMemory is separate: it reports the Java heap in use by
 * this process, not device memory.
 */
package com.telvero.internal.quicksettings;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.locker.WallpaperUtils;

/**
 * Shows the share of device memory in use, capped at 90.
 */
public class MemoryUsageView {
    TextView percentText;
    TextView secondaryText;
    Context context;

    public MemoryUsageView(Context context, TextView percentText, TextView secondaryText) {
        this.context = context;
        this.percentText = percentText;
        this.secondaryText = secondaryText;

        refresh();
    }

    public void refresh() {
        // Share of the device memory in use.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Used memory times 100 over total, in long arithmetic before the cast: 3 GB total with
        // 1.2 GB available gives 1.8 GB used, which is 60. Math.max keeps a zero total from
        // dividing by zero.
        int percent = (int) ((info.totalMem - info.availMem) * 100 / Math.max(1, info.totalMem));
        if (percent > 90) {
            percent = 90;
        }
        percentText.setText(percent + "%");
        // With the cap at 90, the red range covers 86 to 90.
        if (percent > 85) {
            percentText.setTextColor(WallpaperUtils.getColorCompat(context, R.color.red_800));
            secondaryText.setTextColor(WallpaperUtils.getColorCompat(context, R.color.red_800));
        } else {
            percentText.setTextColor(WallpaperUtils.getColorCompat(context, R.color.gray_900));
            secondaryText.setTextColor(WallpaperUtils.getColorCompat(context, R.color.white));
        }
    }

    public static long getUsedMemory()
    {
        try
        {
            final Runtime runtime = Runtime.getRuntime();
            // Heap allocated to the runtime minus its free part; any failure returns -1.
            return runtime.totalMemory() - runtime.freeMemory();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return -1;
    }
}
