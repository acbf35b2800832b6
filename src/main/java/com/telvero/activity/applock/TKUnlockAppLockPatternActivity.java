/*
 * Shows a lock screen over another app, named by the "lock_package_name" intent extra, and lets
 * the user through only after drawing the pattern stored in LockerSettings. onCreate sets up
 * fonts, an ad banner, the row of progress dots, and the app's icon and label. It then waits until
 * the layout has a size to build a blurred background from that icon. A wrong drawing shakes the
 * dots, bumps a persisted retry counter and may sound an alert; a right one marks the package as
 * unlocked, sends two broadcasts and finishes. The background passes through
 * drawableToBlurredBitmap, then blurBitmap with adjustBrightness, then applyBackground.
 */
package com.telvero.activity.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.google.android.gms.ads.AdSize;
import com.selnedor.lib.Logger;
import com.selnedor.lib.ads.banner.AdBanner;
import com.selnedor.lib.font.FontUtils;
import com.telvero.MyApplication;
import com.telvero.activity.applock.blur.BitmapScaler;
import com.telvero.activity.applock.service.AppLockController;
import com.telvero.activity.applock.service.AppLockService;
import com.telvero.internal.Point;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PatternEncoder;
import com.telvero.locker.AnalyticsLogger;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TKUnlockAppLockPatternActivity extends AppCompatActivity {
    static final String tag = TKUnlockAppLockPatternActivity.class.getSimpleName();

    @BindView(R.id.pattern)
    LockPatternView patternView;
    @BindView(R.id.title_message)
    TextView titleMessage;
    @BindView(R.id.error_message)
    TextView errorMessage;
    @BindView(R.id.layoutBackground)
    RelativeLayout layoutBackground;
    @BindView(R.id.imvAppIcon)
    ImageView imvAppIcon;
    @BindView(R.id.tvAppName)
    TextView tvAppName;
    Context context;

    /**
     * Nine indicator dots, collected into passNodes in index order, so dot i lights up for the
     * i-th cell added.
     */
    @BindView(R.id.passNode)
    LinearLayout passNode;
    @BindView(R.id.passNode0)
    ImageView passNode0;
    @BindView(R.id.passNode1)
    ImageView passNode1;
    @BindView(R.id.passNode2)
    ImageView passNode2;
    @BindView(R.id.passNode3)
    ImageView passNode3;
    @BindView(R.id.passNode4)
    ImageView passNode4;
    @BindView(R.id.passNode5)
    ImageView passNode5;
    @BindView(R.id.passNode6)
    ImageView passNode6;
    @BindView(R.id.passNode7)
    ImageView passNode7;
    @BindView(R.id.passNode8)
    ImageView passNode8;

    Animation shakeAnimation;

    String lockedPackageName;

    AdBanner adBanner;

    /**
     * In the shown code, this controller is used only to play the alert sound after repeated
     * failures.
     */
    private AppLockController lockGuard;

    /**
     * Encoded stored pattern that each drawing is compared against. Its length also sets how many
     * dots resetPassNodes shows.
     */
    private String savedPattern = "";
    List<ImageView> passNodes = new LinkedList<>();

    protected Handler handler = new Handler();

    /**
     * Both are set only on a successful match.
     */
    boolean unlocked = false;
    boolean unlockSucceeded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_app);

        ButterKnife.bind(this);

        AnalyticsLogger.logEvent("KEY_APPLOCK_ACTIVITY");

        context = this;
        Logger.log("Oncreate " + tag);

        FontUtils.loadFonts(getApplicationContext(), "fonts/Roboto-Light.ttf",
                "fonts/Roboto-Regular.ttf");

        FontUtils.applyFont(tvAppName, 0);
        FontUtils.applyFont(titleMessage, 0);
        FontUtils.applyFont(errorMessage, 0);

        adBanner = new AdBanner(context);
        adBanner.adSize = AdSize.BANNER;
      adBanner.setContainerId(R.id.adsRelativeLayout);
      adBanner.setActivity(this);

        // When WallpaperUtils does not report a connection on an allowed network, ads are turned
        // off and their container is hidden; otherwise both are turned on.
        if (!WallpaperUtils.isConnectedOnAllowedNetwork(this, true)) {
          adBanner.setAdsEnabled(false);
          adBanner.getContainerView().setVisibility(View.GONE);
        } else {
          adBanner.setAdsEnabled(true);
          adBanner.getContainerView().setVisibility(View.VISIBLE);
        }

        lockGuard = new AppLockController(getApplicationContext());

        savedPattern = LockerSettings.getInstance(getApplicationContext()).getAppLockPattern();

        // Asks for five repeats after the first run of the shake that plays on the dot row after
        // each wrong drawing.
        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.bruzz_unlock_failed);
        shakeAnimation.setRepeatCount(5);

        // Order matters: onPatternCellAdded and resetPassNodes index this list from 0.
        passNodes.add(passNode0);
        passNodes.add(passNode1);
        passNodes.add(passNode2);
        passNodes.add(passNode3);
        passNodes.add(passNode4);
        passNodes.add(passNode5);
        passNodes.add(passNode6);
        passNodes.add(passNode7);
        passNodes.add(passNode8);

        // Runs after savedPattern is loaded, because the number of dots shown depends on its
        // length.
        resetPassNodes();

        lockedPackageName = getIntent().getStringExtra("lock_package_name");


        PackageManager packageManager = getPackageManager();
        try {
            // If the lookup fails, for example on an unknown package name, control goes to the
            // catch at the end of onCreate.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    lockedPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo != null) {
                imvAppIcon.setImageDrawable(packageManager.getApplicationIcon(applicationInfo));
                tvAppName.setText(getString(R.string.password_gestrue_tips) + "\n" + packageManager.getApplicationLabel(applicationInfo));
                final Drawable appIcon = packageManager.getApplicationIcon(applicationInfo);

                // Build the blurred background once the layout has its size
                layoutBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so the blur runs only once even
                        // though pre-draw fires before every frame.
                        layoutBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                        layoutBackground.buildDrawingCache();
                        // Waiting for pre-draw matters: drawableToBlurredBitmap needs
                        // layoutBackground's width and height, which are zero before layout, and
                        // applyBackground uses the measured size.
                        Bitmap bmp = drawableToBlurredBitmap(appIcon);
                        applyBackground(blurBitmap(bmp), layoutBackground);
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });
            }

            patternView.setOnPatternListener(new LockPatternView.PatternListener() {


                @Override
                public void onPatternDetected(List<Point> pattern) {
                    try {
                        String nowPattern = PatternEncoder.encode(pattern);
                        // A null encoding counts as a wrong drawing.
                        if (nowPattern == null || !nowPattern.equals(savedPattern)) {
                            passNode.startAnimation(shakeAnimation);

                            // The dots are emptied at once, while the drawing itself stays for one
                            // second before resetPatternRunnable clears it.
                            resetPassNodes();

                            patternView.postDelayed(resetPatternRunnable, 1000);

                            // The counter lives in LockerSettings, so failures add up across
                            // visits until a success resets it. For example, a stored 5 becomes 6,
                            // and since 6 > 5 the alert plays if the alert setting is on.
                            int retry = LockerSettings.getInstance(context).getRetryAppLockCounter() + 1;
                            LockerSettings.getInstance(context).setRetryAppLockCounter(retry);

                            if (retry > 5 && LockerSettings.getInstance(context).isAlertSoundAppLock()) {
                                lockGuard.playAlertSound();
                            }
                        } else {

                            // Sets the static AppLockService flag before any broadcast or finish.
                            AppLockService.justUnlocked = true;

                            patternView.clearPattern();
                            patternView.invalidate();

                            titleMessage.setText(getString(R.string.pattern_draw));

                            // The broadcast carries the current time in epoch milliseconds, in an
                            // extra with the same name as the action.
                            Intent intent = new Intent("LOCK_SERVICE_LASTTIME");
                            intent.putExtra("LOCK_SERVICE_LASTTIME", new Date().getTime());
                            sendBroadcast(intent);

                            // Records this package as unlocked on the application object.
                            MyApplication.getInstance().setUnlockedPackage(lockedPackageName);

                            unlocked = true;
                            unlockSucceeded = true;

                            // Sends a plain "finish" broadcast from the application context, then
                            // resets the retry counter to zero.
                            getApplicationContext().sendBroadcast(new Intent("finish"));
                            LockerSettings.getInstance(context).setRetryAppLockCounter(0);

                            AnalyticsLogger.logEvent("KEY_UNLOCK_APP_SUCCESSFULL");


                            // Above API 15, finishAffinity closes this activity and those below it
                            // in the task that share its affinity. Older versions call finish and
                            // then end the process with System.exit(0).
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                finishAffinity();
                            } else {
                                Logger.log("########################## UNLOCK APP SUCCESS #########################");
                                finish();
                                System.exit(0);

                            }
                        }
                    } catch (Exception e) {
                        // Errors are only logged, and the drawing is left as it is.
                        Logger.logError(e);
                    }
                }

                @Override
                public void onPatternStart() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorMessage.setText("");
                        }
                    });
                }

                @Override
                public void onPatternCleared() {

                }


                @Override
                public void onPatternCellAdded(List<Point> pattern) {
                    // Each call fills the whole prefix again, from dot 0 to size-1, so dots that
                    // are already lit stay lit.
                    for (int i = 0; i < pattern.size(); i++) {
                        passNodes.get(i).setBackgroundResource(R.drawable.node_lock_full);
                    }

                }
            });

            patternView.setPracticeMode(true);

        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Shows one empty dot for each character of savedPattern, starting at passNode0. Dots past
     * that length keep whatever visibility the layout gave them.
     */
    private void resetPassNodes() {
        for(int i=0;i<savedPattern.length();i++) {
            passNodes.get(i).setVisibility(View.VISIBLE);
            passNodes.get(i).setBackgroundResource(R.drawable.node_lock_empty);
        }
    }

    /**
     * Posted with a one-second delay by the wrong-drawing path.
     */
    private Runnable resetPatternRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
            patternView.invalidate();
        }
    };

    @Override
    protected void onDestroy() {
        // The dots are emptied before the superclass teardown.
        resetPassNodes();

        super.onDestroy();
    }

    /**
     * Renders the icon at 20 by 20, fills see-through pixels with the colour of the next solid
     * one, and stretches the result to layoutBackground's size. Returns null when the layout still
     * has zero size, or on an exception or out-of-memory error.
     */
    public Bitmap drawableToBlurredBitmap(Drawable image) {
        int width = 20;
        int height = 20;

        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            image.setBounds(0, 0, width, height);
            image.draw(canvas);

            int[] pixels = new int[width * height];
            int argb;
            List<Integer> transparentList = new ArrayList<Integer>();

            // Mostly transparent pixels take the color of the next opaque pixel
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    argb = bitmap.getPixel(x, y);
                    int alpha = Color.alpha(argb);
                    // Alpha below 200 counts as see-through. Positions run row by row as
                    // y*width+x, so the pending list can span rows; for example, alphas 50, 120,
                    // 255 give all three pixels the third one's colour. Pixels still pending at
                    // the end stay 0 in the array, which is fully transparent.
                    if (alpha < 200) {
                        transparentList.add(y * width + x);
                    } else if (transparentList.size() > 0) {
                        int count = transparentList.size();
                        for (int i = 0; i < count; i++) {
                            int p = transparentList.get(i);
                            pixels[p] = argb;
                        }
                        transparentList.clear();
                        pixels[y * width + x] = argb;
                    } else {
                        pixels[y * width + x] = argb;
                    }
                }
            }

            if (layoutBackground.getWidth() > 0 && layoutBackground.getHeight() > 0) {
                bitmap = Bitmap.createBitmap(layoutBackground.getWidth(), layoutBackground.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                RectF dest = new RectF(0, 0, layoutBackground.getWidth(), layoutBackground.getHeight());
                // A null source rectangle draws the whole 20 by 20 image into dest, stretching it
                // to the layout's size.
                canvas.drawBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), null, dest, null);
                return bitmap;
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.logError(e);
        }

        return null;
    }

    /**
     * Draws the blurred bitmap at one eighth scale into a bitmap one eighth the view's measured
     * size, blurs it with BitmapScaler.fastBlur and sets it as the view's background; a null input
     * falls back to the wall1 drawable. For a 1080 by 1920 view the working bitmap is 135 by 240,
     * and anything drawn past its edges is dropped.
     */
    private void applyBackground(Bitmap blurbmp, View v) {
        if (blurbmp != null) {

            final int ratio = 8;

            Bitmap bmp = Bitmap.createBitmap((int) (v.getMeasuredWidth() / (float) ratio), (int) (v.getMeasuredHeight() / (float) ratio), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bmp);
            // Offsets by the view's own position, divided by the same ratio, and then shrinks all
            // later drawing by that ratio.
            canvas.translate(-v.getLeft() / (float) ratio, -v.getTop() / (float) ratio);
            canvas.scale(1.0F / ratio, 1.0F / ratio);
            Paint paint = new Paint();
            // Bitmap filtering smooths the downscale.
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(blurbmp, 0.0F, 0.0F, paint);
            Bitmap bmpScaled = BitmapScaler.fastBlur(bmp, 70, true);
            WallpaperUtils.setBackgroundBitmap(context, v, bmpScaled);

        } else {
            WallpaperUtils.setBackgroundResourceCompat(context, v, R.drawable.wall1);
        }
    }

    /**
     * Crops the middle of the image, starting a quarter in on each side with a size of half minus
     * one pixel, enlarges it by 2.5 with filtering, then darkens it to 85/127 of its brightness.
     * For 1080 by 1920 the crop starts at 270, 480 and is 539 by 959. Returns null for a null or
     * empty bitmap or on failure.
     */
    private static Bitmap blurBitmap(Bitmap bmp) {
        try {
            if (bmp != null && bmp.getWidth() > 0 && bmp.getHeight() > 0) {

                Matrix matrix = new Matrix();
                matrix.postScale(2.5F, 2.5F);
                bmp = Bitmap.createBitmap(bmp, bmp.getWidth() / 4, bmp.getHeight() / 4, bmp.getWidth() / 2 - 1, bmp.getHeight() / 2 - 1, matrix, true);

                bmp = adjustBrightness(bmp, 85);
                return bmp;
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.logError(e);
        }

        return null;
    }

    /**
     * Multiplies red, green and blue by brightness/127 and leaves alpha unchanged. A value of 127
     * keeps the colours, 85 gives a factor of about 0.67, and larger values brighten with results
     * clamped at 255. Returns null on failure.
     */
    public static Bitmap adjustBrightness(Bitmap yourBitmap, int brightness) {
        try {
            Bitmap ret = Bitmap.createBitmap(yourBitmap.getWidth(), yourBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(ret);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            ColorMatrix brightnessMatrix = new ColorMatrix();
            ColorMatrix filterMatrix = new ColorMatrix();
            float scale = 1f * brightness / 127;
            brightnessMatrix.reset();
            brightnessMatrix.setScale(scale, scale, scale, 1);
            filterMatrix.reset();
            filterMatrix.postConcat(brightnessMatrix);
            paint.setColorFilter(new ColorMatrixColorFilter(filterMatrix));
            canvas.drawBitmap(yourBitmap, 0, 0, paint);
            return ret;
        } catch (Exception | OutOfMemoryError e) {
            Logger.logError(e);
        }

        return null;
    }


    /**
     * Does not call super, so back never finishes this screen.
     */
    @Override
    public void onBackPressed() {
        // Go to the home screen instead of leaving the lock
        Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.addCategory(Intent.CATEGORY_HOME);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);

    }
}
