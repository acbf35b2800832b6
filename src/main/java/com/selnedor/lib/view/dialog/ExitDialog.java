package com.selnedor.lib.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;

/** Asks the user to rate the app; "Rate" opens the app's store page. */
public class ExitDialog {
    private final Activity activity;

    private ExitDialog(Activity activity) {
        this.activity = activity;
    }

    public static ExitDialog create(Activity activity) {
        return new ExitDialog(activity);
    }

    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate)
                .setMessage(R.string.rate_message)
                .setNegativeButton(R.string.btn_late, null)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .show();
    }
}
