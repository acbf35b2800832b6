/*
 * Fills the two-slot rows of BaseWallpaperAdapter with downloadable wallpapers. Each slot loads
 * its thumbnail through the global image loader and shows a heart when the item is already in the
 * local repository. Exchange-ad items get a badge. Clicks go to onItemClicked. The display options
 * are built once in the constructor and shared by all slots.
 */
package com.telvero.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.telvero.locker.WallpaperRepository;
import com.telvero.model.WallpaperItem;
import com.telvero.view.ui.WallpaperItemLayout;

import java.util.List;

public class WallpaperGridAdapter extends BaseWallpaperAdapter {

    /**
     * Queried on every bind to decide whether the heart icon is shown.
     */
    WallpaperRepository storage;
    public WallpaperGridAdapter(Context context) {
        super(context);
        storage =  new WallpaperRepository(context);

        // The anonymous BitmapProcessor returns the bitmap it receives unchanged.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .preProcessor(new BitmapProcessor(){
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return bitmap;
                    }
                }).build();
    }

    /**
     * Thumbnails show the placeholder while loading, are cached in memory and on disk, follow the
     * EXIF orientation and are decoded as ARGB_8888.
     */
    private DisplayImageOptions imageOptions;

    @Override
    protected void bindChildViews(ItemHolder holder, List<WallpaperItem> entities) {
        for (int i = 0; i < entities.size(); i++) {
            // getChild yields at most two entities, matching the two slot views, and each slot
            // must be a WallpaperItemLayout.
            final WallpaperItemLayout layout = (WallpaperItemLayout) holder.itemViews.get(i);
            // Selection is cleared on every bind because row views are reused.
            layout.setSelected(false);
            final WallpaperItem item = entities.get(i);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(item);
                }
            });

            ImageLoader.getInstance().displayImage(item.getThumbnail(), layout.getImageView(), imageOptions);

            if (item.isExchangeAds())
                layout.getNormalAds().setVisibility(View.GONE);
            else
                layout.getNormalAds().setVisibility(View.GONE);
            // The item's url is checked against the repository, so the heart marks wallpapers that
            // are already stored.
            if (storage.containsPath(item.url))
                layout.getHeartIcon().setVisibility(View.VISIBLE);
            else
                layout.getHeartIcon().setVisibility(View.GONE);
            // The badge visibility is set on both branches, so a reused slot drops a badge left
            // over from an earlier item.
            if (item.isExchangeAds()) {
                layout.getImvAdsExchange().setVisibility(View.VISIBLE);
            } else
                layout.getImvAdsExchange().setVisibility(View.GONE);
        }
    }
}
