/*
 * Holds one wallpaper entry: its id, image and thumbnail addresses, saved path, tags, checked
 * flag, creation time and two ad flags. The checked flag is kept as a boolean but passed in and
 * out as 0 or 1, and any nonzero value counts as checked. Only the image address, the thumbnail
 * and the saved path pass through a Parcel, written and read in that order. An item rebuilt from a
 * parcel therefore has a null id and creation time, is unchecked, and has both ad flags false.
 */
package com.telvero.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpaperItem implements Parcelable {
    /**
     * Boxed, so it stays null for items made with the no-argument constructor or from a parcel.
     */
    private Long id;
    public String url;
    public String thumbnail;
    public String savedPath;
    public String tags;
    /**
     * Stored as a boolean but exchanged as 0 or 1 through the int constructor argument,
     * isChecked() and setChecked().
     */
    public boolean isChecked = false;
    private Long createDate;
    /**
     * Set only through their setters; neither constructor nor the parcel touches them.
     */
    private boolean isNativeAds = false;
    private boolean isExchangeAds = false;

    public WallpaperItem() {

    }

    public WallpaperItem(long id, String url, String thumbnail, String savedPath, String tags, int isCheck, long createDate) {
        this.id = id;
        this.url = url;
        this.thumbnail = thumbnail;
        this.savedPath = savedPath;
        this.tags = tags;
        // Any nonzero value counts as checked, so 2 gives true and isChecked() later returns 1.
        if (isCheck == 0) isChecked = false;
        else isChecked = true;
        this.createDate = createDate;
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; id, tags, the creation
     * time and the flags keep their defaults.
     */
    public WallpaperItem(Parcel in) {
        url = in.readString();
        thumbnail = in.readString();
        savedPath = in.readString();
    }

    public boolean isNativeAds() {
        return isNativeAds;
    }

    public void setNativeAds(boolean isNativeAds) {
        this.isNativeAds = isNativeAds;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int isChecked() {
        if (isChecked) return 1;
        else return 0;
    }

    public void setChecked(int isChecked) {
        if (isChecked == 0) this.isChecked = false;
        else this.isChecked = true;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    /**
     * Only these three strings are written; reordering them requires the same change in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeString(thumbnail);
        parcel.writeString(savedPath);
    }

    /**
     * Used by the framework to rebuild items; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<WallpaperItem> CREATOR = new Parcelable.Creator<WallpaperItem>() {
        public WallpaperItem createFromParcel(Parcel in) {
            return new WallpaperItem(in);
        }

        public WallpaperItem[] newArray(int size) {
            return new WallpaperItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcelled content holds no file descriptors.
        return 0;
    }


    @Override
    public String toString() {
        // Lists every field except isExchangeAds.
        return "WallpaperItem{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", savedPath='" + savedPath + '\'' +
                ", tags='" + tags + '\'' +
                ", isChecked=" + isChecked +
                ", createDate=" + createDate +
                ", isNativeAds=" + isNativeAds +
                '}';
    }

    public boolean isExchangeAds() {
        return isExchangeAds;
    }

    public void setExchangeAds(boolean isExchangeAds) {
        this.isExchangeAds = isExchangeAds;
    }
}
