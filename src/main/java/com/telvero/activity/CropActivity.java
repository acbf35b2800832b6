/*
 * Lets the user crop an image from a content URI into a fixed square, rotate it in 90-degree
 * steps, and save the result as a PNG in the cache directory under a caller-given name. onCreate
 * reads the source URI, output name and node diameter from the intent, decodes the image at screen
 * size and sets up the crop view. A crop tap scales the cut to twice the node diameter per side,
 * writes it through saveCroppedBitmap, and sets RESULT_OK only when the write succeeds. The aspect
 * ratio pair is carried across state save and restore under two bundle keys.
 */
package com.telvero.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.edmodo.cropper.CropImageView;
import com.selnedor.lib.Logger;
import com.selnedor.lib.utils.ScreenUtils;
import com.telvero.locker.BitmapUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropActivity extends Activity implements View.OnClickListener {
    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
    @BindView(R.id.btnRotate)
    RelativeLayout rotateButton;
    @BindView(R.id.btnCrop)
    RelativeLayout cropButton;
    @BindView(R.id.btnCancel)
    RelativeLayout cancelButton;
    /**
     * 10 by 10 is a square frame; only the ratio between the two values shapes the crop.
     */
    private int aspectRatioX = 10;
    private int aspectRatioY = 10;
    /**
     * Read from KEY_NODE_DIAMETER with a default of 100; the saved image is a square twice this
     * size, e.g. 100 gives 200 by 200 pixels.
     */
    float nodeDiameter;
    String outputFileName;
    Bitmap croppedBitmap;
    /**
     * Must run after ButterKnife.bind, since the three buttons are null until then; all three
     * route to onClick.
     */
    public void bindClickListeners() {
        rotateButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The keys must match the ones read in onRestoreInstanceState.
        bundle.putInt("ASPECT_RATIO_X", aspectRatioX);
        bundle.putInt("ASPECT_RATIO_Y", aspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
        aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop);
        ButterKnife.bind(this);
        bindClickListeners();
        Uri sourceUri = getIntent().getParcelableExtra("KEY_SOURCE");
        outputFileName = getIntent().getStringExtra("KEY_OUTPUT_NAME");
        nodeDiameter=getIntent().getFloatExtra("KEY_NODE_DIAMETER",100f);
        Point screenSize = ScreenUtils.getScreenSize(this);
        try {
            // A missing file and any other failure end the same way, with a toast and finish.
            InputStream inputStream = getContentResolver().openInputStream(sourceUri);
            cropImageView.setImageBitmap(BitmapUtils.decodeSampledStream(inputStream,
                    screenSize.x, screenSize.y));
            cropImageView.setGuidelines(2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.crop_no_photo, Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            Toast.makeText(this, R.string.crop_no_photo, Toast.LENGTH_SHORT).show();
            finish();
        }

        cropImageView.setAspectRatio(aspectRatioX, aspectRatioY);
        cropImageView.setFixedAspectRatio(true);
    }

    /**
     * Returns false when the file could not be written. The caller reads the file from
     * getCacheDir() + "/" + outputFileName.
     */
    private boolean saveCroppedBitmap() {
        FileOutputStream fos = null;
        try {
            // The file sits directly in the cache directory, so a later crop with the same name
            // overwrites it.
            fos = new FileOutputStream(getCacheDir() + "/" + outputFileName);
            // PNG is lossless, so the quality value of 100 does not change the output; a false
            // from compress is passed back like a caught exception.
            return croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btnCrop:
                try {
                    croppedBitmap = cropImageView.getCroppedImage();
                    // On a null crop or a failed write, no result is set, so the caller receives
                    // the default RESULT_CANCELED.
                    if (croppedBitmap == null)
                        Toast.makeText(this, R.string.crop_error, Toast.LENGTH_SHORT).show();
                    else {
                        // The cast binds before the multiply, so a diameter of 37.6 gives 37 * 2 =
                        // 74 pixels per side.
                        croppedBitmap=Bitmap.createScaledBitmap(croppedBitmap,(int)nodeDiameter*2,(int)nodeDiameter*2,false);
                        if (saveCroppedBitmap())
                            setResult(RESULT_OK);
                    }
                    // Reached on both the null-crop and the save path; only an exception skips it,
                    // leaving the screen open after logging.
                    finish();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case R.id.btnRotate:
                // Each tap turns the image another 90 degrees.
                cropImageView.rotateImage(90);
                break;
            default:
                break;
        }
    }
}
