/*
 * Drives the app under Robolectric from its launcher intent and follows each activity that the
 * current screen starts, for up to MAX_SCREENS screens. For each screen it prints the visible
 * texts and writes a PNG of the window, plus one for a dialog that is still showing. Before the
 * first screen, if no server is set through the UrlConstants system property, it starts the local
 * server and stores its result in that property. show() and collectTexts() hold no state; the loop
 * passes the next intent along.
 */
package com.telvero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.selnedor.lib.download.UrlConstants;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way Android does (README: the start command): the application is created, the launcher
 * activity starts, the main looper runs, and each activity it goes on to is started in turn. Prints each screen
 * with its visible texts and saves a PNG of it under target/screens/. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Caps the chain, so activities that keep starting one another stop after four screens.
     */
    private static final int MAX_SCREENS = 4;

    @Test
    public void start() throws Exception {
        if (System.getProperty(UrlConstants.SERVER_PROPERTY) == null) {
            System.setProperty(UrlConstants.SERVER_PROPERTY, startLocalServer());
        }
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + context.getClass().getName());
        // Null when the package declares no launcher activity; the loop then runs zero times and
        // only the application line is printed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The screens.dir system property overrides the output folder; mkdirs creates it and any
        // missing parents.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so its window
            // has a decor view to draw.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Advances the main looper by two seconds of clock time, so delayed posts such as a
            // splash timer run before the screen is captured.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            show(screen + "-" + type.getSimpleName(), activity.getWindow().getDecorView(), dir);
            // The latest dialog is tracked across the whole run and may belong to an earlier
            // screen; the isShowing check skips one that has been dismissed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(screen + "-" + type.getSimpleName() + "-dialog", dialog.getWindow().getDecorView(), dir);
            }
            // Pops the first intent this activity started; null ends the loop, and only that one
            // intent is followed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static String startLocalServer() throws Exception {
        return localserver.LocalServer.start();
    }

    private static void show(String name, View root, File dir) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + name + ": " + texts);
        // Width and height are 0 when the view was never laid out, so it falls back to 480 by 800;
        // a 1080 by 1920 window keeps its own size.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // With NATIVE graphics mode this renders real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and other TextView subclasses count too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
