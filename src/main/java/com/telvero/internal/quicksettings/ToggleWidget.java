package com.telvero.internal.quicksettings;

import android.content.Context;

import com.telvero.internal.widget.KImageButton;

/**
 * Base of the quick-settings toggles: the context, the button and its icon table.
 */
public class ToggleWidget
{
    protected Context context;
    protected KImageButton button;
    protected int[] icons;

    public ToggleWidget(Context context, KImageButton button)
    {
        this.context = context;
        this.button = button;
    }
}
