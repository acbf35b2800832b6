package com.color.picker;

/** Stand-in for the colour-picker library (not served): told each time a colour is tapped. */
public interface ColorSelectionListener {
    void onColorSelected(int selectedColor);
}
