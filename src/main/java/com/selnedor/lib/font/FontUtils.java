package com.selnedor.lib.font;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnedor.lib.Logger;

/** The app's default fonts (index 0 = light, 1 = regular), loaded once from assets and applied to view trees. */
public class FontUtils {
    private static Typeface[] fonts = new Typeface[2];

    public static void setDefaultFonts(Context context, String lightAssetPath, String regularAssetPath) {
        try {
            fonts = new Typeface[]{Typeface.createFromAsset(context.getAssets(), lightAssetPath),
                    Typeface.createFromAsset(context.getAssets(), regularAssetPath)};
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static void loadFonts(Context context, String lightAssetPath, String regularAssetPath) {
        if (fonts[0] == null) {
            setDefaultFonts(context, lightAssetPath, regularAssetPath);
        }
    }

    /** Sets font {@code index} on the view, or on every TextView inside it. */
    public static void applyFont(View view, int index) {
        if (view == null || fonts[index] == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(fonts[index]);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i), index);
            }
        }
    }
}
