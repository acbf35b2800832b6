/*
 * Builds the first-run intro carousel on top of a material intro-screen activity. onCreate first
 * turns off the settings flag that requests the intro, then collects slides in a list and passes
 * each to addSlide in list order. The pages are an image slide with the app name and logo, then a
 * storage-permission slide (only on Android 6.0+ when either external-storage permission is still
 * denied), then a video slide. The flag is cleared when the activity is created, not when the user
 * reaches the last page.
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
import com.intro.slides.ImageSlide;
import com.intro.slides.PermissionSlide;
import com.intro.slides.VideoSlide;
import com.telvero.locker.LockerSettings;

import java.util.LinkedList;
import java.util.List;

public class AppIntroActivity extends MaterialIntroActivity {
    /**
     * Slides gathered during onCreate; insertion order is the page order, because the loop at the
     * end of onCreate adds them one by one.
     */
    List<SlideFragment> pages = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared before any slide is built, so it is already off if the user leaves partway
        // through.
        LockerSettings.getInstance(AppIntroActivity.this).setShowIntro(false);

        pages.add(ImageSlide.newInstance(getString(R.string.app_name), getString(R.string.rate_content),
                R.drawable.app_logo, null,
                R.drawable.wall1));

        // Runtime permissions exist only from API 23; below that storage is granted at install, no
        // permission slide is added, and the user goes from the image page straight to the video
        // page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // One denied permission is enough: for example, read granted but write denied still
            // adds the slide, and that slide asks for both together.
            boolean permissionMissing = (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
            if (permissionMissing) {
                pages.add(
                        PermissionSlide.newInstance(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, getString(R.string.intro_title_22), getString(R.string.intro_des_22), getString(R.string.intro_step_22), R.drawable.icon_itro_storage, true)
                );
            }
        }

        pages.add(
                VideoSlide.newInstance(new String[]{
                        "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/IPiLGAEJNlQ\" frameborder=\"0\" allowfullscreen></iframe>",
                        "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/16JlTqS37A4\" frameborder=\"0\" allowfullscreen></iframe>",
                        "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/uVVgn1C8oEw\" frameborder=\"0\" allowfullscreen></iframe>"},
                        getString(R.string.intro_title_3))
        );

        // Runs after the list is complete; the order of addSlide calls sets the swipe order.
        for (SlideFragment slide : pages) {
            addSlide(slide);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result unchanged to the intro base class; nothing else is done with it here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onFinish() {

    }
}
