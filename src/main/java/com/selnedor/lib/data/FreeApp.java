package com.selnedor.lib.data;

/**
 * One app of the free-apps grid (FreeApp_Activity fills it, FreeAppAdapter shows it). The image is
 * what the grid loads; link stays empty unless set, so the store page is opened.
 */
public class FreeApp {
    private String packageName;
    private String image;
    private String icon;
    private String messageVi;
    private String messageEn;
    private String name;
    private String nameVi;
    private String link;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMessageVi(String messageVi) {
        this.messageVi = messageVi;
    }

    public void setMessageEn(String messageEn) {
        this.messageEn = messageEn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameVi(String nameVi) {
        this.nameVi = nameVi;
    }

    public String getLink() {
        return link;
    }
}
