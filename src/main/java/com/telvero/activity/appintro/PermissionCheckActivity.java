/*
 * Shows a shorter intro that points the user at missing permissions. onCreate lists a video slide
 * first, then, on Android 6.0+, a camera slide and an external-storage slide, each added only if
 * that permission is currently denied. The slides are passed to addSlide in list order, and
 * finishing the last slide closes the activity through onFinish. When every permission is already
 * granted, or the device is below API 23, only the video slide remains.
 */
package com.telvero.activity.appintro;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.SlideFragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.intro.slides.PermissionSlide;
import com.intro.slides.VideoSlide;

import java.util.LinkedList;
import java.util.List;

public class PermissionCheckActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Local list whose insertion order becomes the page order: video, then camera, then
        // storage.
        List<SlideFragment> slides = new LinkedList<>();

        // Added unconditionally and first, so it is the opening page in every case.
        slides.add(VideoSlide.newInstance
                (new String[]{
                        "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/IPiLGAEJNlQ\" frameborder=\"0\" allowfullscreen></iframe>",
                        "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/16JlTqS37A4\" frameborder=\"0\" allowfullscreen></iframe>",
                        "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/uVVgn1C8oEw\" frameborder=\"0\" allowfullscreen></iframe>"},
                        getString(R.string.intro_title_3))
        );


        // Below API 23 both checks are skipped and the carousel holds only the video slide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Camera is checked on its own; its slide requests only CAMERA.
            boolean permissionMissing = ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;

            if (permissionMissing) {
                slides.add(
                        PermissionSlide.newInstance(new String[]{Manifest.permission.CAMERA}, getString(R.string.intro_title_2), getString(R.string.intro_des_2), getString(R.string.intro_step_2), R.drawable.icon_flash_light, true)
                );
            }


            // Reassigned rather than combined with the camera result, so the storage slide depends
            // only on the two storage permissions.
            permissionMissing = (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
            if (permissionMissing) {
                slides.add(
                        PermissionSlide.newInstance(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, getString(R.string.intro_title_22), getString(R.string.intro_des_22), getString(R.string.intro_step_22), R.drawable.icon_itro_storage, true)
                );
            }
        }

        // Pages are registered after the list is final; adding them in this loop keeps the order
        // video, camera, storage.
        for (SlideFragment slide : slides) {
            addSlide(slide);
        }

    }

    @Override
    public void onFinish() {
        // Closes this screen once the user completes the last slide, returning to whatever started
        // it.
        finish();
    }
}
