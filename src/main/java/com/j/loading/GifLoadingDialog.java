/*
 * Shows a centered, unblurred dialog with a GIF inside a rounded panel whose color is sampled from
 * the image itself. onCreateDialog builds the Dialog once and caches it in the dialog field, and
 * onDismiss clears that field so the next call builds a fresh one. setResId swaps the image and
 * recolors the panel only while a dialog exists: it decodes the resource and reads one pixel
 * through PixelProbe. The remaining overrides pass fixed field values to BaseBlurDialog.
 */
package com.j.loading;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;

import dialog.blur.base.BaseBlurDialog;
import pl.droidsonroids.gif.GifImageView;

public class GifLoadingDialog extends BaseBlurDialog {

    private GifImageView gifView;
    private int resId;

    private GradientDrawable background;

    private Dialog dialog;


    private int padding = 10;
    private int margin = 10;
    private float borderWidth = 5;
    private float strokeWidth = 5;
    private boolean dismissible = true;
    private boolean animated = false;
    private int cornerRadius = 30;
    /**
     * The panel color until the dialog is built; after that it holds the pixel sampled from the
     * current image.
     */
    private int backgroundColor = Color.parseColor("#001991EC");

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cached dialog is returned as it is, so the color and image set at first creation
        // stay until setResId or a dismiss.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.gif_dialog);
            dialog.setContentView(R.layout.gifloading_main);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setGravity(Gravity.CENTER);

            background = new GradientDrawable();
            background.setCornerRadius(cornerRadius);

            gifView = dialog.findViewById(R.id.gifImageView);
            // Zero means no image was chosen, so the default drawable is used.
            if (resId == 0)
                resId = R.drawable.m;
            // Decodes the whole resource as a bitmap and takes pixel (5, 5), so the image must be
            // at least 6 by 6 pixels or getPixel throws.
            setBackgroundColor(PixelProbe.getCornerPixel(BitmapFactory.decodeResource(getResources(), resId)));
            gifView.setImageResource(resId);
            background.setColor(backgroundColor);
            dialog.findViewById(R.id.mBackground).setBackground(background);

        }
        return dialog;
    }

    private void refreshView() {
        if (dialog == null)
            return;
        setBackgroundColor(PixelProbe.getCornerPixel(BitmapFactory.decodeResource(getResources(), resId)));
        gifView.setImageResource(resId);
        background.setColor(backgroundColor);
        dialog.findViewById(R.id.mBackground).setBackground(background);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared so refreshView becomes a no-op and onCreateDialog rebuilds the views next time.
        this.dialog = null;
    }


    public void setResId(int resId) {
        this.resId = resId;
        refreshView();
    }

    /**
     * Uses background and dialog, so it expects onCreateDialog to have run.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        background.setColor(backgroundColor);
        dialog.findViewById(R.id.mBackground).setBackground(background);
    }

    @Override
    protected boolean isDismissible() {
        return dismissible;
    }

    @Override
    protected boolean isAnimated() {
        return animated;
    }

    @Override
    protected boolean isBlurred() {
        return false;
    }

    @Override
    protected float getBorderWidth() {
        return borderWidth;
    }

    @Override
    protected int getPadding() {
        return padding;
    }


}
