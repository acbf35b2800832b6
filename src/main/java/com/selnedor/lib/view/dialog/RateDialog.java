/*
 * Shows a rating prompt from an activity, whose own package name picks the store page that opens.
 */
package com.selnedor.lib.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.util.AppLauncher;
import com.telvero.locker.LockerSettings;

/** Asks for a rating; "Rate" opens this app's store page and the prompt is not offered again. */
public class RateDialog {
    private final Activity activity;

    private RateDialog(Activity activity) {
        this.activity = activity;
    }

    public static RateDialog create(Activity activity) {
        return new RateDialog(activity);
    }

    public void showRating() {
        // Later only dismisses the prompt and leaves the show-rate flag untouched.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate)
                .setMessage(R.string.rate_message)
                .setNegativeButton(R.string.btn_late, null)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is cleared before the store is opened, so it stays cleared even
                        // if opening the store fails.
                        LockerSettings.getInstance(activity).setShowRate(false);
                        AppLauncher.openStore(activity, activity.getPackageName());
                    }
                })
                .show();
    }
}
