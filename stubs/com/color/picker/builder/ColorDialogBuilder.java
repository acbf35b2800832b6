/*
 * Collects settings through chained calls; build() then creates the ColorPicker and puts it in an
 * AlertDialog. The positive button reads the picker's colour when clicked, so it depends on
 * build() having run.
 */
package com.color.picker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.color.picker.ColorPicker;
import com.color.picker.ColorSelectionListener;

/** Stand-in for the colour-picker library (not served): builds the colour dialog around a ColorPicker. */
public class ColorDialogBuilder {
    private final AlertDialog.Builder builder;
    private int initialColor;
    private int density = 10;
    private ColorSelectionListener selectionListener;
    private ColorPicker picker;

    private ColorDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorDialogBuilder with(Context context) {
        return new ColorDialogBuilder(context);
    }

    public ColorDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorDialogBuilder setInitialColor(int color) {
        initialColor = color;
        return this;
    }

    public ColorDialogBuilder setWheelType(ColorPicker.WheelType type) {
        return this;
    }

    public ColorDialogBuilder setDensity(int density) {
        this.density = density;
        return this;
    }

    public ColorDialogBuilder setOnColorSelectedListener(ColorSelectionListener listener) {
        selectionListener = listener;
        return this;
    }

    public ColorDialogBuilder setPositiveButton(CharSequence text, final ColorDialogClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int color = picker.getSelectedColor();
                listener.onClick(dialog, color, new Integer[]{color});
            }
        });
        return this;
    }

    public ColorDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        picker = new ColorPicker(builder.getContext(), initialColor, density, selectionListener);
        builder.setView(picker);
        return builder.create();
    }
}
