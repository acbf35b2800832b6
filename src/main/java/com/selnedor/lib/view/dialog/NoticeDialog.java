/*
 * Shows a notice whose only way out is OK, which records in LockerSettings that the notice was
 * seen; show() itself never checks that flag.
 */
package com.selnedor.lib.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.locker.LockerSettings;

/** First-run notice; once acknowledged it is not shown again. */
public class NoticeDialog {
    private final Context context;

    private NoticeDialog(Context context) {
        this.context = context;
    }

    public static NoticeDialog create(Context context) {
        return new NoticeDialog(context);
    }

    public void show() {
        // Not cancelable, so back and outside touches do nothing and the flag is set only by
        // pressing OK.
        new AlertDialog.Builder(context)
                .setTitle(R.string.notice)
                .setMessage(R.string.notice_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LockerSettings.getInstance(context).setNoticeShown(true);
                    }
                })
                .show();
    }
}
