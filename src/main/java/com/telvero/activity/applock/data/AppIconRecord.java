/*
 * Plain data holder for one cached app icon; its four fields are read and written only through the
 * getters and setters, with no checks or logic.
 */
package com.telvero.activity.applock.data;

/**
 * A cached app icon: id (package name hash), name, package and the icon file path.
 */
public class AppIconRecord {
    private int id;
    private String name;
    private String packageName;
    /**
     * Only a path string is kept; nothing here loads the icon file.
     */
    private String iconPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
