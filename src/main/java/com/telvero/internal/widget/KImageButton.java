/*
 * Draws a white circle over the button on each press while it is enabled, growing and fading frame
 * by frame. The constructor reads the largest radius from the first styled attribute. initRipple
 * then derives the start radius, the alpha step and the paint, and takes the center after the
 * first layout. A down touch calls startRipple, which sets animating and asks for a redraw. onDraw
 * then draws one frame, advances radius and alpha, and invalidates again until the radius passes
 * the largest, then resets.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import com.selnedor.lib.Logger;

public class KImageButton extends ImageButton {


    private boolean animating = false;

    Paint paint;
    private int color;
    private float radius;
    private float maxRadius;
    private int alpha = 160;
    private Point center;
    private int alphaStep;


    public KImageButton(Context context) {
        this(context, null);
    }

    public KImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, com.ripple.library.widget.button.res.attrs.R.styleable.KImageButton);
        maxRadius = 33;
        // 33 is a default in dp turned into pixels and is used only when the attribute is absent;
        // at density 2 it becomes 66 px.
        maxRadius = a.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxRadius, context.getResources().getDisplayMetrics()));
        a.recycle();
        color = Color.rgb(255, 255, 255);

        initRipple(context);
    }

    private void initRipple(Context context) {
        radius = maxRadius / 2;
        // With maxRadius 66, the radius starts at 33 and takes 11 steps of 3 to reach 66. The step
        // is therefore (int)(160 / 11) = 14, and the twelfth frame is drawn at alpha 6.
        alphaStep = (int) (160f / (maxRadius / 2 / 3f));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // setColor sets alpha too, so the ripple's alpha goes on after it.
        paint.setColor(color);
        paint.setAlpha(alpha);
        center = new Point();
        // The listener removes itself, so the center comes from the first measured size.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                center.x = getWidth() / 2;
                center.y = getHeight() / 2;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

    }


    public boolean canRipple() {
        return isEnabled();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (animating) {
            canvas.save();
            canvas.drawCircle(center.x, center.y, radius, paint);
            canvas.restore();
            radius = radius + 3;
            if (alpha - alphaStep >= 0) {
                alpha -= alphaStep;
            } else {
                alpha = 0;
            }
            paint.setAlpha(alpha);
            // Restoring the start values lets the next press begin from a small, opaque circle.
            if (radius > maxRadius) {
                radius = maxRadius / 2;
                alpha = 160;
                paint.setAlpha(alpha);
                animating = false;
            }
            invalidate();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.log("onTouchEvent Down");
            if (canRipple()) {
                Logger.log("onTouchEvent Down 222222222222");
                startRipple();
            }
        }

        // The ripple does not consume the touch; the superclass still handles press and click.
        return super.onTouchEvent(event);
    }

    public void startRipple() {
        animating = true;
        postInvalidate();
    }


}
