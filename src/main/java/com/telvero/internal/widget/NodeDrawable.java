/*
 * Draws one circular node by compositing bitmaps into a BitmapDrawable that fills a square of side
 * size centered on center. The constructor always builds this composite from the outer bitmap,
 * placing the inner bitmap underneath it only for the default mask. It also wraps bgBitmap as a
 * ring drawable with the same bounds. loadImage replaces the composite with a file image clipped
 * by the inner bitmap and topped by the outer one, then marks the node loaded. draw paints the
 * composite and adds the ring only for a nonzero stage with no loaded image; recycle frees both
 * bitmaps.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.selnedor.lib.Logger;
import com.telvero.internal.Point;

import java.io.File;

public class NodeDrawable extends Drawable {

    /**
     * Indexed by stage in setStage; with six entries, 0 through 5 is the valid index range.
     */
    public static final int[] palette = {
            0x22999999, 0xFF00CC00, 0xFF00CCCC, 0xFF1111FF, 0xFFFFF000, 0xFF999999
    };
    public static final int[] gradientColors = {palette[0], 0x0, 0x22FFFFFF};
    protected Point center;
    protected float radiusSmall, radiusMedium, radiusLarge;
    protected int stage, mode;
    /**
     * Composite drawn as the node body; loadImage replaces it and recycle frees its bitmap.
     */
    BitmapDrawable drawable;
    BitmapDrawable ringDrawable;
    /**
     * Set only by a successful loadImage; while true, draw skips the ring.
     */
    boolean loaded = false;
    Bitmap outerBitmap;
    Bitmap innerBitmap;
    Bitmap bgBitmap;

    Context context;


    public NodeDrawable(Context context, float squareSize, Point center, boolean isDefaultMask, Bitmap innerBitmap, Bitmap outerBitmap,
                        Bitmap bgBitmap) {

        this.center = center;

        this.bgBitmap = bgBitmap;

        stage = 0;

        this.context = context;

        size = squareSize;

        this.innerBitmap = innerBitmap;
        this.outerBitmap = outerBitmap;

        // All three radii come from a quarter of the side: for size 100, mr is 25, giving 22.5, 15
        // and 7.5.
        float mr = 0.5f * size / 2;
        radiusLarge = 0.9f * mr;
        radiusMedium = 0.6f * mr;
        radiusSmall = 0.3f * mr;

        // The cast applies to size before doubling, so 100.7 gives 200; the bitmap is twice the
        // side of the bounds, so it is drawn at half scale.
        int bitmap_size = (int) (size) * 2;
        try {

            Bitmap b = Bitmap.createBitmap(bitmap_size, bitmap_size, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            if (isDefaultMask) c.drawBitmap(this.innerBitmap, 0, 0, null);
            c.drawBitmap(this.outerBitmap, 0, 0, null);

            drawable = new BitmapDrawable(context.getResources(), b);

            float crs = size / 2;
            // Bounds are a square of side size around center: center (150,150) with size 100 gives
            // Rect(100,100,200,200).
            drawable.setBounds(new Rect((int) (center.x - crs), (int) (center.y - crs), (int) (center.x + crs), (int) (center.y + crs)));


            ringDrawable = new BitmapDrawable(context.getResources(), this.bgBitmap);
            ringDrawable.setBounds(new Rect((int) (center.x - crs), (int) (center.y - crs), (int) (center.x + crs), (int) (center.y + crs)));
        } catch (Exception ex) {
            // An allocation failure is only logged, leaving drawable or ringDrawable null; draw
            // and getOpacity check drawable for null.
            Logger.logError(ex);
        } catch (OutOfMemoryError error) {
            Logger.logError(error);
        }

    }

    /**
     * Frees both drawables' bitmaps, including the bgBitmap the caller passed in, and drops the
     * inner and outer bitmaps that loadImage draws with, so loadImage belongs before recycle.
     */
    public void recycle() {
        if (drawable != null) {
            drawable.getBitmap().recycle();
            drawable.setCallback(null);
        }
        if (ringDrawable != null) {
            ringDrawable.getBitmap().recycle();
            ringDrawable.setCallback(null);
        }

        innerBitmap = null;
        outerBitmap = null;

    }

    float size;

    public void loadImage(String bmpFile) {

        File file = new File(bmpFile);
        try {
            if (file.exists()) {

                Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
                // A file that exists but cannot be decoded leaves the current composite and the
                // loaded flag untouched.
                if (b == null) return;
                Bitmap bitmap = Bitmap.createScaledBitmap(b, (int) size * 2, (int) size * 2, false);
                // createScaledBitmap can return the source itself when the size already matches,
                // so the source is recycled only when a new copy was made.
                if (bitmap != b) b.recycle();

                Bitmap result = Bitmap.createBitmap((int) size * 2, (int) size * 2, Bitmap.Config.ARGB_8888);
                Canvas mCanvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                PorterDuffXfermode maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                paint.setXfermode(maskMode);
                mCanvas.drawBitmap(bitmap, 0, 0, null);
                // DST_IN keeps the photo only where the inner bitmap is opaque, scaling the
                // photo's alpha by the mask's alpha; the outer bitmap is then drawn normally over
                // the clipped photo.
                mCanvas.drawBitmap(innerBitmap, 0, 0, paint);
                mCanvas.drawBitmap(outerBitmap, 0, 0, null);
                paint.setXfermode(null);
                // The old composite is recycled before it is replaced, so its pixel memory is
                // freed.
                if (drawable != null) drawable.getBitmap().recycle();
                drawable = new BitmapDrawable(context.getResources(), result);

                float crs = size / 2;
                drawable.setBounds(new Rect((int) (center.x - crs), (int) (center.y - crs), (int) (center.x + crs), (int) (center.y + crs)));

                // The scaled photo is needed only while it is drawn into result.
                bitmap.recycle();

                loaded = true;

            }
        } catch (Exception e) {
            Logger.logError(e);
        } catch (OutOfMemoryError e1) {
            Logger.logError(e1);
        }

    }

    @Override
    public void draw(Canvas canvas) {
        try {

            if (drawable != null) drawable.draw(canvas);
            // The ring is drawn over the composite only while stage is nonzero and no image has
            // been loaded.
            if (stage != 0 && !loaded) ringDrawable.draw(canvas);
        } catch (OutOfMemoryError e) {
            Logger.logError(e);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Only the stored stage affects drawing; any stage other than 5 must index palette, so values
     * outside 0 to 5 throw.
     */
    public void setStage(int stage) {
        int mode = this.mode;
        if (stage != 5) {
            int color = palette[stage];
        }
        this.stage = stage;
    }

    public void setProgress(float progress) {
    }


    @Override
    public int getOpacity() {
        // Without a composite (its allocation failed in the constructor) the node is translucent.
        if (drawable == null) return PixelFormat.TRANSLUCENT;
        Logger.log("getOpacity " + drawable.getOpacity());
        return drawable.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    public Point getCenter() {
        return center;
    }


}
