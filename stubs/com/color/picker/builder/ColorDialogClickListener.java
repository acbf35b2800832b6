package com.color.picker.builder;

import android.content.DialogInterface;

/** Stand-in for the colour-picker library (not served): the positive button hands back the chosen colour. */
public interface ColorDialogClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
