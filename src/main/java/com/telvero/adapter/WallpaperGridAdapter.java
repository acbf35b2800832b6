package com.telvero.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.i.a.b.c_2;
import com.i.a.b.d_2;
import com.telvero.locker.WallpaperRepository;
import com.telvero.model.WallpaperItem;
import com.telvero.view.ui.WallpaperItemLayout;

import java.util.List;

/**
 * Grid of wallpapers to choose from. The heart shows when the repository already holds the item
 * URL, and exchange-ad items show the exchange badge.
 */
public class WallpaperGridAdapter extends BaseWallpaperAdapter {

    WallpaperRepository storage;
    public WallpaperGridAdapter(Context context) {
        super(context);
        storage =  new WallpaperRepository(context);

        // The anonymous a_2 override returns the bitmap it receives unchanged.
        imageOptions = new c_2.a_2()
                .a(R.drawable.placeholder)
                .a(true)
                .b(true)
                .c(true)
                .a(Bitmap.Config.ARGB_8888)
                .a(new com.i.a.b.g.a_2(){
                    @Override
                    public Bitmap a(Bitmap bitmap) {
                        return bitmap;
                    }
                }).a();
    }

    private c_2 imageOptions;

    @Override
    protected void bindChildViews(ItemHolder holder, List<WallpaperItem> entities) {
        for (int i = 0; i < entities.size(); i++) {
            final WallpaperItemLayout layout = (WallpaperItemLayout) holder.itemViews.get(i);
            // Recycled views are reset, because grid items are never shown as selected.
            layout.setSelected(false);
            final WallpaperItem item = entities.get(i);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(item);
                }
            });

            // Loads the thumbnail, not the full URL.
            d_2.a().a(item.getThumbnail(), layout.getImageView(), imageOptions);

            if (item.isExchangeAds())
                layout.getWallpaper_child_normal_ads().setVisibility(View.GONE);
            else
                layout.getWallpaper_child_normal_ads().setVisibility(View.GONE);
            // Checked on every bind, so the heart follows the repository's current contents.
            if (storage.containsPath(item.url))
                layout.getHeartIcon().setVisibility(View.VISIBLE);
            else
                layout.getHeartIcon().setVisibility(View.GONE);
            if (item.isExchangeAds()) {
                layout.getImvAdsExchange().setVisibility(View.VISIBLE);
            } else
                layout.getImvAdsExchange().setVisibility(View.GONE);
        }
    }
}
