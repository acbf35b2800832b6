/*
 * Builds an intro page from a title, a description, an image and a background. The factory packs
 * these into the fragment's arguments, and onCreateView reads them back, so the values are still
 * there when the system recreates the fragment.
 */
package com.intro.slides;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;

import agency.tango.materialintroscreen.SlideFragment;

/** Intro page: an image with a title and a description over a background picture. */
public class ImageSlide extends SlideFragment {
    /**
     * Build slides with this factory, not the constructor. onCreateView reads the four keys stored
     * here, and without arguments getArguments() would return null there.
     */
    public static ImageSlide newInstance(String title, String description, int imageRes, String[] permissions, int backgroundRes) {
        ImageSlide slide = new ImageSlide();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        args.putInt("image", imageRes);
        args.putInt("background", backgroundRes);
        slide.setArguments(args);
        return slide;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_slide, container, false);
        Bundle args = getArguments();
        // The background and the image are resource ids. A key that was never put reads as 0 from
        // the Bundle.
        view.setBackgroundResource(args.getInt("background"));
        ((ImageView) view.findViewById(R.id.introImage)).setImageResource(args.getInt("image"));
        ((TextView) view.findViewById(R.id.introTitle)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.introDescription)).setText(args.getString("description"));
        return view;
    }
}
