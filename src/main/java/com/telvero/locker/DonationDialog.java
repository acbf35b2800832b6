package com.telvero.locker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;

/** The donate offer of the settings page: it only opens the app's store page; no payment is taken here. */
public class DonationDialog {
    public static void showDonationDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.donate)
                .setMessage(R.string.donate_message)
                .setNegativeButton(R.string.btn_late, null)
                .setPositiveButton(R.string.donate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WallpaperUtils.openPlayStore(activity, activity.getPackageName());
                    }
                })
                .show();
    }
}
