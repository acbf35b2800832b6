/*
 * Shows a preview bar above four rows of swatches: three rows of evenly spaced hues at different
 * saturation and value, then a grey ramp from white to black. Tapping a swatch updates the preview
 * and notifies the listener.
 */
package com.color.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the colour-picker library (not served): a palette of swatches (density hues in
 * three shades, plus greys) over a preview bar of the chosen colour. Tapping a swatch chooses it.
 */
public class ColorPicker extends LinearLayout {
    public enum WheelType { FLOWER }

    private final View preview;
    private final ColorSelectionListener listener;
    private int selectedColor;

    public ColorPicker(Context context, int initialColor, int density, ColorSelectionListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        preview = new View(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        setSelectedColor(initialColor);
        int n = Math.max(2, density);
        float[][] shades = {{1f, 1f}, {0.5f, 1f}, {1f, 0.6f}};
        for (int row = 0; row <= shades.length; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int i = 0; i < n; i++) {
                int color = row < shades.length
                        ? Color.HSVToColor(new float[]{360f * i / n, shades[row][0], shades[row][1]})
                        : Color.rgb(255 * (n - 1 - i) / (n - 1), 255 * (n - 1 - i) / (n - 1), 255 * (n - 1 - i) / (n - 1));
                line.addView(swatch(context, color), new LayoutParams(0, size, 1f));
            }
            addView(line);
        }
    }

    private View swatch(Context context, final int color) {
        View v = new View(context);
        v.setBackgroundColor(color);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedColor(color);
                if (listener != null) {
                    listener.onColorSelected(color);
                }
            }
        });
        return v;
    }

    private void setSelectedColor(int color) {
        selectedColor = color;
        preview.setBackgroundColor(color);
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
