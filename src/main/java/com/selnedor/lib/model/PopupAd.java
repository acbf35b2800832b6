/*
 * Gson fills this from exchange JSON through the SerializedName keys, while AppFilter.toPopupAds
 * builds it from API entries with the setters; other code reads it only through the getters.
 */
package com.selnedor.lib.model;

import com.google.gson.annotations.SerializedName;

/** One promoted app, as the exchange JSON (bundled asset, downloaded file, remote config) gives it. */
public class PopupAd {
    @SerializedName("app_packagename")
    private String packageName;
    @SerializedName("app_image")
    private String image;
    @SerializedName("app_image_large")
    private String imageLarge;
    @SerializedName("app_name")
    private String name;
    @SerializedName("app_name_vi")
    private String nameVi;
    @SerializedName("message_vietnam")
    private String messageVi;
    @SerializedName("message_english")
    private String messageEn;
    /**
     * Has no annotation, so Gson reads it from the JSON key "category"; with no setter, parsing is
     * the only way it gets a value.
     */
    private String category;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    /** The large image, or the image when there is none. */
    public String getThumbnail() {
        // A null or empty large image falls back to image: imageLarge "" with image "a.png" gives
        // "a.png".
        return imageLarge != null && imageLarge.length() > 0 ? imageLarge : image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameVi() {
        return nameVi;
    }

    public void setNameVi(String nameVi) {
        this.nameVi = nameVi;
    }

    public String getMessageVi() {
        return messageVi;
    }

    public void setMessageVietnam(String messageVi) {
        this.messageVi = messageVi;
    }

    public String getMessageEn() {
        return messageEn;
    }

    public void setMessageEnglish(String messageEn) {
        this.messageEn = messageEn;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        // Missing values print as null, for example "null (p)".
        return name + " (" + packageName + ")";
    }
}
