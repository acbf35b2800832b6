package com.telvero.activity.wallpaper;

import com.telvero.model.WallpaperItem;

import java.util.List;

/**
 * One group of the expandable wallpaper lists; its items are shown two per row.
 */
public class WallpaperGroup {
    public List<WallpaperItem> items;
}
