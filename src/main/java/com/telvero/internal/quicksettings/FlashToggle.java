/*
 * Toggles the camera flash as a torch from an image button, with two paths by platform level. On
 * Android M and later, setFlash uses CameraManager to set torch mode on every camera that reports
 * a flash, and the flashOn flag picks the icon. Below M, the legacy Camera held by the application
 * object is used: turnOnTorch opens it and sets torch mode, and turnOffFlash sets it off and
 * releases it. The constructor wires the click, forces the torch off and shows the off icon. Icons
 * go through ImageLoader with drawable URIs.
 */
package com.telvero.internal.quicksettings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnedor.lib.Logger;
import com.telvero.MyApplication;
import com.telvero.locker.AnalyticsLogger;

public class FlashToggle
{
    Context context;
    ImageButton button;
    private boolean flashOn;

    public FlashToggle(Context context, ImageButton button)
    {
        this.context = context;
        this.button = button;
        setupClick();
        // The torch is switched off on creation, so the hardware matches the off icon shown next.
        flashOn = false;
        setFlash(flashOn);
        if (flashOn) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.flash_active_on, button);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.flash_active, button);
        }
    }
    private void setupClick()
    {
        // With no camera held by the application the icon is loaded through ImageLoader, otherwise
        // it is set directly; both paths show the off icon.
        if(((MyApplication)context.getApplicationContext()).getCamera()==null){
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.flash_active, button);
        }
        else
        {
            button.setImageResource(R.drawable.flash_active);
        }
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AnalyticsLogger.logEvent("WIDGET_FLASH");
                // On M and later the flag flips and drives both the torch and the icon. If
                // setFlash fails it resets flashOn to false before the check below, so the icon
                // then shows off.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
                    flashOn = !flashOn;
                    setFlash(flashOn);
                    if (flashOn) {
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.flash_active_on, button);
                    } else {
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.flash_active, button);
                    }
                } else {
                    // Below M the choice rests on whether the application already holds a camera
                    // and on flashOn, which this path does not change. With a held camera and
                    // flashOn false, the torch is turned off and the camera released. In every
                    // other case the torch is turned on and the on icon shown.
                    if(((MyApplication)context.getApplicationContext()).getCamera()!=null && !flashOn) {
                        turnOffFlash();
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.flash_active, button);
                    }
                    else
                    {
                        turnOnTorch();
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.flash_active_on, button);
                    }
                }

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    @SuppressLint("NewApi")
    public void setFlash(boolean flash) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            try {
                CameraManager camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                String[] cameraId = camManager.getCameraIdList();
                // Every camera with a flash gets the same torch state, so on a device with front
                // and back flashes both follow the toggle.
                for(String cid : cameraId){
                    CameraCharacteristics camLight = camManager.getCameraCharacteristics(cid);
                    if(camLight.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)){
                        camManager.setTorchMode(cid,flash);
                    }
                }
            } catch (Exception e) {
                Logger.logError(e);
                // A refused torch (for example the camera is in use) stays off, and the icon
                // follows flashOn.
                flashOn = false;
            }

        }
    }
    public void turnOnTorch()
    {
        try
        {
            Camera camera = ((MyApplication)context.getApplicationContext()).openCamera();
            // A null camera ends the call without turning anything on.
            if(camera == null){
                Message m = new Message();
                m.what = 3;
                m.obj = context.getString(R.string.camera_in_use);
                return;
            }
            // Legacy Camera parameters are a copy, so they must be read, changed and written back
            // with setParameters for the torch mode to apply.
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);
        }
        catch (Exception e)
        {
            Logger.logError(e);
        }
    }

    public void turnOffFlash() {
        try {
            // Works only on a camera the application already holds, and releases it after setting
            // the flash off, so the next turnOnTorch opens a fresh one.
            Camera camera = ((MyApplication)context.getApplicationContext()).getCamera();
            if (camera != null)
            {
                Logger.log("LIGHT OFF");
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                ((MyApplication)context.getApplicationContext()).releaseCamera();
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
