package com.telvero.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.locker.LockerSettings;

/**
 * Lets the user choose one of R.array.confirm_questions and type its answer. Both are stored in
 * LockerSettings (the forgotten-pattern path checks the answer) and the question is shown in the
 * given view. An empty answer stores nothing.
 */
public class SecurityQuestionDialog {
    private final Activity activity;
    private final TextView questionView;

    public SecurityQuestionDialog(Activity activity, TextView questionView) {
        this.activity = activity;
        this.questionView = questionView;
    }

    public void show() {
        final String[] questions = activity.getResources().getStringArray(R.array.confirm_questions);
        final Spinner spinner = new Spinner(activity);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, questions));
        spinner.setSelection(LockerSettings.getInstance(activity).getSecurityQuestionIndex());
        final EditText answer = new EditText(activity);
        answer.setHint(R.string.security_answer_hint);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(spinner);
        content.addView(answer);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.security_question_title)
                .setView(content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = answer.getText().toString().trim();
                        if (text.isEmpty()) {
                            return;
                        }
                        int index = spinner.getSelectedItemPosition();
                        LockerSettings.getInstance(activity).setSecurityQuestionIndex(index);
                        LockerSettings.getInstance(activity).setSecurityAnswer(text);
                        questionView.setText(questions[index]);
                    }
                })
                .show();
    }
}
