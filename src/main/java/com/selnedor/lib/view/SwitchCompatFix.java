/*
 * A SwitchCompat with only the constructor that layout inflation calls; it passes both arguments
 * on unchanged.
 */
package com.selnedor.lib.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class SwitchCompatFix extends SwitchCompat {
    public SwitchCompatFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
