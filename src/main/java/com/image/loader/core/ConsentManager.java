package com.image.loader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's name for Universal-Image-Loader's single ImageLoader.
 */
public class ConsentManager {
    private static final ConsentManager INSTANCE = new ConsentManager();

    public static ConsentManager getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView, ImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options.options);
    }
}
