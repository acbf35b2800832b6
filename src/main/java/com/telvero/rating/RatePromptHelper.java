package com.telvero.rating;

import android.app.Activity;

import com.selnedor.lib.config.AppConfig;
import com.selnedor.lib.view.dialog.RateDialog;

/** Offers the rate prompt at start from the third launch on (until the user rated). */
public class RatePromptHelper {
    public static final int MIN_LAUNCHES = 3;

    public static void maybeShowRatePrompt(Activity activity) {
        if (AppConfig.getInstance(activity).getLaunchCount() >= MIN_LAUNCHES) {
            RateDialog.create(activity).showRating();
        }
    }
}
