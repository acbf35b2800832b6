/*
 * Builds an AlertDialog around a text box; Send wraps the typed text in a mail intent and shows a
 * chooser, and Cancel just closes. Each show() call makes a new dialog and a new box.
 */
package com.selnedor.lib.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;

/** Lets the user type feedback and hands it to a mail app ("Send"). */
public class FeedbackDialog {
    private final Context context;

    private FeedbackDialog(Context context) {
        this.context = context;
    }

    public static FeedbackDialog create(Context context) {
        return new FeedbackDialog(context);
    }

    public void show() {
        final EditText text = new EditText(context);
        text.setHint(R.string.feedback_hint);
        new AlertDialog.Builder(context)
                .setTitle(R.string.feedback)
                .setView(text)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A mailto: URI with no address limits the choice to mail apps and leaves
                        // the recipient for the user to fill in.
                        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                        // The subject is the app name, a space and the feedback title; an empty
                        // box still sends, with an empty body.
                        mail.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + context.getString(R.string.feedback));
                        mail.putExtra(Intent.EXTRA_TEXT, text.getText().toString());
                        context.startActivity(Intent.createChooser(mail, context.getString(R.string.send)));
                    }
                })
                .show();
    }
}
