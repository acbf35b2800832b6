/*
 * Fills the two-slot rows of BaseWallpaperAdapter with the user's local wallpapers and reports
 * tile actions to a WallpaperListener. Tapping a tile that has a saved path opens it through
 * onItemClicked. A tile with an empty path asks the listener to add a photo instead. The checkbox
 * and delete button also report to the listener. Each bind sets every per-tile state again because
 * row views are reused.
 */
package com.telvero.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvero.locker.WallpaperRepository;
import com.telvero.model.WallpaperItem;
import com.telvero.view.ui.WallpaperItemLayout;

import java.util.List;

public class WallpaperListAdapter extends BaseWallpaperAdapter {

    /**
     * Each call site checks for a null listener, so events are dropped until setListener is
     * called.
     */
    public interface WallpaperListener {
        void onItemClicked(WallpaperItem item);
        void onItemDeleted(WallpaperItem item);
        void onAddPhoto();
    }
    WallpaperListener listener;
    WallpaperRepository storage;
    public WallpaperListAdapter(Context context) {
        super(context);
        // Kept for the drawable-name lookups in bindChildViews.
        resources = context.getResources();
        packageName = context.getPackageName();
        storage =  new WallpaperRepository(context);
    }
    /**
     * RGB_565 decodes at two bytes per pixel, against four for ARGB_8888. These images are cached
     * in memory only.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    Resources resources;
    String packageName;


    /**
     * Reports the click, then clears the item's checked flag and rebinds, so the tile always shows
     * unchecked afterwards.
     */
    protected void onCheckboxClicked(WallpaperItem item){
        if(listener!=null)
            listener.onItemClicked(item);
        // uncheck at thumb
        item.isChecked = false;
        notifyDataSetChanged();
    }
    protected void onDeleteClicked(WallpaperItem item){
        if(listener!=null)
            listener.onItemDeleted(item);
    }

    public  void setListener(WallpaperListener listener){
        this.listener = listener;
    }

    @Override
    protected void bindChildViews(ItemHolder holder, List<WallpaperItem> entities) {
        for (int i = 0; i < entities.size(); i++) {

            WallpaperItemLayout layout = (WallpaperItemLayout) holder.itemViews.get(i);
            final WallpaperItem item = entities.get(i);

            layout.getNormalAds().setVisibility(View.GONE);

            // note that the view will be recycled, so we have to reset it's state
            layout.setSelected(item.isChecked);

            layout.getCheckBox().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCheckboxClicked(item);
                }
            });
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only tiles with a saved path open a wallpaper; the empty placeholder tile
                    // asks the listener for a new photo.
                    if (!TextUtils.isEmpty(item.savedPath))
                        onItemClicked(item);
                    else {
                        if (listener != null)
                            listener.onAddPhoto();
                    }
                }
            });
			layout.getDeleteBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDeleteClicked(item);
                }
            });
            // A "file:" path loads through the image loader and can be deleted. Any other
            // non-empty path is looked up as a drawable name in this package (getIdentifier
            // returns 0 if absent) and cannot be deleted. An empty path shows the add placeholder,
            // without checkbox and overlay; a recycled tile gets them back here.
            layout.getSlideToUnlock().setVisibility(View.VISIBLE);
            layout.getCheckBox().setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.savedPath)) {
                if (item.savedPath.startsWith("file:")){
                    ImageLoader.getInstance().displayImage(item.savedPath, layout.getImageView(), displayOptions);
					layout.getDeleteBtn().setVisibility(View.VISIBLE);
                }else{
                    layout.getImageView().setBackgroundColor(Color.BLACK);
                    layout.getImageView().setImageResource(resources.getIdentifier(item.savedPath, "drawable", packageName));
					layout.getDeleteBtn().setVisibility(View.GONE);
                }
            } else {
                // The placeholder shows the add-photo icon on the color_33ffffff background.
                layout.getImageView().setBackgroundColor( ContextCompat.getColor(context, R.color.color_33ffffff));
                layout.getImageView().setImageResource(R.drawable.add_local_photo);
                layout.getDeleteBtn().setVisibility(View.GONE);
                layout.getSlideToUnlock().setVisibility(View.GONE);
                layout.getCheckBox().setVisibility(View.GONE);
            }
        }
    }
}
