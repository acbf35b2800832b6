/*
 * Builds an intro page with an icon, a title, a description and a step label that is made visible.
 * It also answers the intro screen's permission hooks. hasNeededPermissionsToGrant reports whether
 * a required slide still lacks any of its stored permissions. askForPermissions raises the system
 * request for the whole stored list under REQUEST_PERMISSIONS.
 */
package com.intro.slides;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;

import agency.tango.materialintroscreen.SlideFragment;

/** Intro page that asks for permissions; a required one keeps the intro here until they are granted. */
public class PermissionSlide extends SlideFragment {
    /**
     * The request code passed to requestPermissions. A result handler compares against it to
     * recognise this slide's request.
     */
    public static final int REQUEST_PERMISSIONS = 15621;

    /**
     * The permissions array must be non-null, because both permission hooks iterate over it or
     * pass it on directly.
     */
    public static PermissionSlide newInstance(String[] permissions, String title, String description, String step, int iconRes, boolean required) {
        PermissionSlide slide = new PermissionSlide();
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions);
        args.putString("title", title);
        args.putString("description", description);
        args.putString("step", step);
        args.putInt("icon", iconRes);
        args.putBoolean("required", required);
        slide.setArguments(args);
        return slide;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_slide, container, false);
        Bundle args = getArguments();
        ((ImageView) view.findViewById(R.id.introImage)).setImageResource(args.getInt("icon"));
        ((TextView) view.findViewById(R.id.introTitle)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.introDescription)).setText(args.getString("description"));
        // Only this slide type fills the step label, so it is made visible here. The other slides
        // built from the same layout leave it alone.
        TextView step = view.findViewById(R.id.introStep);
        step.setText(args.getString("step"));
        step.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public boolean hasNeededPermissionsToGrant() {
        // An optional slide never blocks the intro. It reports nothing to grant even when its
        // permissions are denied.
        if (!getArguments().getBoolean("required")) return false;
        // Returns true at the first permission not yet granted. For example, with the first of two
        // granted and the second denied, the loop stops on the second. A list where all are
        // granted, or an empty list, falls through to false.
        for (String permission : getArguments().getStringArray("permissions")) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void askForPermissions() {
        // Asks for the whole list again, granted ones included. The fragment's own
        // requestPermissions delivers the answer to this fragment's result callback.
        requestPermissions(getArguments().getStringArray("permissions"), REQUEST_PERMISSIONS);
    }
}
