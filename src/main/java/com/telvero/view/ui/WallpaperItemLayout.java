/*
 * Compound tile that inflates its layout into itself in the constructor and keeps the child views
 * found there. Adapters use the getters to bind a wallpaper: image, badges, check mark, delete
 * button and slide overlay. attachToRoot true makes this RelativeLayout the parent of the inflated
 * content, so the getters return the children of this tile. An id missing from that layout leaves
 * its getter returning null.
 */
package com.telvero.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;

/**
 * One wallpaper tile of the wallpaper lists: thumbnail, heart (saved), exchange and ad badges,
 * checkbox, delete button and the slide-to-unlock overlay. setSelected reaches the checkbox, whose
 * drawable shows the checked state.
 */
public class WallpaperItemLayout extends RelativeLayout {
    private ImageView imageView;
    private View heartIcon, imvAdsExchange, normalAds, checkBox, deleteBtn, slideToUnlock;

    /**
     * Only the two-argument constructor exists, which is the one XML inflation uses; code creating
     * a tile has to pass an AttributeSet or null.
     */
    public WallpaperItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Everything below depends on this inflation, so the lookups must stay after it.
        LayoutInflater.from(context).inflate(R.layout.wallpaper_item, this, true);
        imageView = findViewById(R.id.wallpaper_image);
        heartIcon = findViewById(R.id.wallpaper_heart);
        imvAdsExchange = findViewById(R.id.wallpaper_ads_exchange);
        normalAds = findViewById(R.id.wallpaper_child_normal_ads);
        checkBox = findViewById(R.id.wallpaper_check);
        deleteBtn = findViewById(R.id.wallpaper_delete);
        slideToUnlock = findViewById(R.id.wallpaper_slide_to_unlock);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getNormalAds() {
        return normalAds;
    }

    public View getHeartIcon() {
        return heartIcon;
    }

    public View getImvAdsExchange() {
        return imvAdsExchange;
    }

    public View getCheckBox() {
        return checkBox;
    }

    public View getDeleteBtn() {
        return deleteBtn;
    }

    public View getSlideToUnlock() {
        return slideToUnlock;
    }
}
