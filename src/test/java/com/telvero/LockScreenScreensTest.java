/*
 * Robolectric tests of the lock-screen activities that Settings opens: setting a first pattern,
 * checking a pattern, choosing a lock style, and picking a custom picture for a pattern node. Each
 * test reads and writes the same LockerSettings singleton and draws on pattern grids with
 * LockScreenJobsTest.draw, using the L-shaped pattern L as the stored or drawn pattern. confirm()
 * presses the positive button of the latest alert dialog. assertBlueAt renders a laid-out view to
 * a bitmap and checks the centre pixel of one grid cell. The last test follows a node picture from
 * the file picker through cropping and saving, and on to the lock overlay.
 */
package com.telvero;

import static com.telvero.LockScreenJobsTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.activity.BitLockStyleActivity;
import com.telvero.activity.CropActivity;
import com.telvero.activity.TKCheckPatternActivity;
import com.telvero.activity.TKCustomImageActivity;
import com.telvero.activity.TKSetPatternActivity;
import com.telvero.internal.Point;
import com.telvero.internal.widget.LockPatternView;
import com.telvero.internal.widget.PatternEncoder;
import com.telvero.internal.widget.SetPatternView;
import com.telvero.locker.LockerSettings;
import com.telvero.service.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** Lock-screen screens: set, check, style and custom-node pictures, as Settings starts them. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenScreensTest {
    final Application app = RuntimeEnvironment.getApplication();
    final LockerSettings settings = LockerSettings.getInstance(app);
    /**
     * (column, row) cells: down the left column, then one step right along the bottom row.
     */
    static final Point[] L = {new Point(0, 0), new Point(0, 1), new Point(0, 2), new Point(1, 2)};

    @Test
    public void firstPatternIsDrawnTwiceStoredAndTurnsTheLockOn() {
        // The set_first_pattern extra starts the screen in first-pattern mode, which also turns
        // the lock on once the pattern is saved.
        Activity screen = Robolectric.buildActivity(TKSetPatternActivity.class,
                new Intent(app, TKSetPatternActivity.class).putExtra("set_first_pattern", true)).setup().get();
        LockPatternView pattern = screen.findViewById(R.id.pattern);
        View ok = screen.findViewById(R.id.ok_btn);
        // Step 1: draw L and confirm it.
        draw(pattern, L);
        ok.performClick();
        // A different pattern at the repeat step disables OK.
        draw(pattern, new Point(2, 2), new Point(1, 1));
        assertFalse(ok.isEnabled());
        // One second of fake time lets the mismatch clear.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ok.performClick(); // back at step 1 after the mismatch: draw the new pattern again
        draw(pattern, L);
        ok.performClick();
        // Repeating L exactly stores it, turns the lock on and returns RESULT_OK.
        draw(pattern, L);
        ok.performClick();
        assertEquals(PatternEncoder.encode(Arrays.asList(L)), settings.getLockPattern());
        assertTrue(settings.isLockEnabled());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void checkPatternReturnsOkOnlyForTheStoredPattern() {
        settings.setLockPattern(PatternEncoder.encode(Arrays.asList(L)));
        Activity screen = Robolectric.buildActivity(TKCheckPatternActivity.class).setup().get();
        LockPatternView pattern = screen.findViewById(R.id.pattern);
        // A wrong pattern keeps the screen open with RESULT_CANCELED.
        draw(pattern, new Point(1, 1), new Point(2, 2));
        assertFalse(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Lets the wrong stroke clear before the next attempt.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        draw(pattern, L);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void patternGivenBeforeLayoutWaitsForTheGrid() {
        // Only created, not laid out, so the view has no size yet when the pattern is given.
        ActivityController<TKCheckPatternActivity> controller = Robolectric.buildActivity(TKCheckPatternActivity.class).create();
        LockPatternView pattern = controller.get().findViewById(R.id.pattern);
        pattern.setPattern(Arrays.asList(L));
        pattern.setPracticeMode(false);
        controller.start().resume().visible();
        // After start, resume and visible the grid has a width, and the pattern given earlier is
        // still there.
        assertTrue(pattern.getWidth() > 0);
        assertEquals(Arrays.asList(L), pattern.getPattern());
    }

    /** A screen where the nodes' bitmaps come out at the shape pictures' own 64 px side. */
    @Test
    @Config(qualifiers = "w178dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nodesAreDrawnWhenTheShapePicturesNeedNoScaling() {
        View nodes = Robolectric.buildActivity(TKCustomImageActivity.class).setup().get().findViewById(R.id.pattern);
        View pattern = Robolectric.buildActivity(TKCheckPatternActivity.class).setup().get().findViewById(R.id.pattern);
        for (View view : new View[]{nodes, pattern}) {
            // w178dp at mdpi lays these views out 130 px wide.
            assertEquals(130, view.getWidth());
            Bitmap shown = Bitmap.createBitmap(130, 130, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(shown));
            // (65, 65) is the centre of the middle cell; a nonzero alpha there means a node was
            // painted.
            assertNotEquals(0, Color.alpha(shown.getPixel(65, 65)));
        }
    }

    @Test
    public void lockStyleIsAskedStoredAndMarkedWithPreviewsFromTheStyleHost() throws Exception {
        // Starts the local server that the style previews are downloaded from.
        localserver.LocalServer.start();
        Activity screen = Robolectric.buildActivity(BitLockStyleActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.gridLockStyle);
        // "no passcode" header row, the no-passcode tile row, "have passcode" header row, 20 styles
        assertEquals(3 + 3 + 3 + 20, grid.getAdapter().getCount());
        // Position 3 is the first cell after the three-cell header row: the no-passcode tile.
        View noPasscode = grid.getAdapter().getView(3, null, grid);
        noPasscode.findViewById(R.id.grid_item_cover).performClick();
        confirm();
        assertFalse(settings.isUsePatternLock());
        // Choosing no passcode stores -1 as the selected shape.
        assertEquals(-1, settings.getSelectedShape());
        // The view is built again from the adapter, so it reflects the stored choice and shows the
        // activated mark.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(3, null, grid).findViewById(R.id.grid_item_activated).getVisibility());
        // Position 11 minus the 9 header and no-passcode cells gives style index 2, the third
        // style, stored as shape 2 once confirmed.
        View style3 = grid.getAdapter().getView(11, null, grid);
        style3.findViewById(R.id.grid_item_cover).performClick();
        confirm();
        assertTrue(settings.isUsePatternLock());
        assertEquals(2, settings.getSelectedShape());
        assertEquals(TKCustomImageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        ImageView cover = style3.findViewById(R.id.grid_item_cover);
        // Polls up to 100 times 50 ms, about 5 s, idling the main looper each time so a preview
        // finished in the background can be set on the cover.
        for (int i = 0; i < 100 && cover.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Drawable preview = cover.getDrawable();
        assertNotNull(preview);
        // The cover must no longer be the cloud-download placeholder.
        assertNotEquals(R.drawable.ic_cloud_download, shadowOf(preview).getCreatedFromResId());
    }

    /** The node at (column, row) of a laid-out 3x3 pattern view is drawn in the picture's blue. */
    static void assertBlueAt(View nodes, int column, int row) {
        Bitmap shown = Bitmap.createBitmap(nodes.getWidth(), nodes.getHeight(), Bitmap.Config.ARGB_8888);
        nodes.draw(new Canvas(shown));
        // cell is the view's width divided by 3; the checked pixel is the centre of the given
        // cell.
        int cell = nodes.getWidth() / 3;
        assertEquals(Color.BLUE, shown.getPixel(cell * column + cell / 2, cell * row + cell / 2));
    }

    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button's handler posted to the main looper before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Native graphics, as the app's start runs, so the nodes' pictures are really drawn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nodePictureIsPickedCroppedAppliedAndReset() throws Exception {
        TKCustomImageActivity screen = Robolectric.buildActivity(TKCustomImageActivity.class).setup().get();
        SetPatternView nodes = screen.findViewById(R.id.pattern);
        int cell = nodes.getWidth() / 3;
        long t = SystemClock.uptimeMillis();
        // cell * 1.5 and cell * 2.5 hit the centre of column 1, row 2: the bottom-middle node.
        nodes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell * 1.5f, cell * 2.5f, 0));
        nodes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cell * 1.5f, cell * 2.5f, 0));
        // Tapping a node asks for a picture with ACTION_GET_CONTENT.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(app.getCacheDir(), "photo.png");
        // A solid blue 200 x 150 PNG is written to the cache and returned as the picked file.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The crop request names the temporary output file.
        assertEquals("cropped_temp5", crop.getStringExtra("KEY_OUTPUT_NAME"));
        Activity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        cropper.findViewById(R.id.btnCrop).performClick();
        // Cropping returns RESULT_OK and leaves the named file in the cache directory.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertTrue(new File(app.getCacheDir(), "cropped_temp5").isFile());
        // The crop result carries no data, so the editor has to go by the output name it chose.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        screen.findViewById(R.id.editBtn).performClick();
        // Shape button shap3 is stored as selected shape 2.
        screen.findViewById(R.id.shap3).performClick();
        screen.findViewById(R.id.applyBtn).performClick();
        // Applying saves the picture under files/pattern and closes the editor.
        File saved = new File(app.getFilesDir(), "pattern/cropped5");
        assertTrue(saved.isFile());
        assertEquals(2, settings.getSelectedShape());
        assertTrue(screen.isFinishing());
        assertBlueAt(nodes, 1, 2);
        // the lock overlay and the reopened editor show the saved picture on the same node
        settings.setLockPattern(PatternEncoder.encode(Arrays.asList(L)));
        settings.setLockScreenEnabled(true);
        ShadowSettings.setCanDrawOverlays(true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // Built without an intent; the screen-off broadcast below is what makes it add the
        // overlay.
        ServiceController<LockScreenService> lock = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The last window added is the lock overlay; its bottom-middle node must show the saved
        // blue picture.
        assertBlueAt(windows.get(windows.size() - 1).findViewById(R.id.lockPattern), 1, 2);
        lock.destroy();
        TKCustomImageActivity again = Robolectric.buildActivity(TKCustomImageActivity.class).setup().get();
        // A freshly opened editor shows the same picture on the same node.
        assertBlueAt(again.findViewById(R.id.pattern), 1, 2);
        again.findViewById(R.id.resetBtn).performClick();
        // Reset deletes the saved picture file.
        assertFalse(saved.exists());
    }
}
