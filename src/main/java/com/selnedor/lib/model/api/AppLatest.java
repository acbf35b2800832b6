/*
 * Holds one entry of the API's latest-apps list, stored and read back by AppDatabase as Gson JSON
 * under kind "latest", with type as the placement key.
 */
package com.selnedor.lib.model.api;

import android.database.sqlite.SQLiteDatabase;

import com.selnedor.lib.data.AppDatabase;

import java.util.List;

/** One app of the API's latest-apps list; the lists are kept in AppDatabase per type. */
public class AppLatest {
    private String app_packagename;
    private String app_image;
    private String app_name;

    public static List<AppLatest> getItems(SQLiteDatabase db, int offset, int limit, String type) {
        return AppDatabase.read(db, "latest", type, offset, limit, AppLatest.class);
    }

    /**
     * Replaces all stored entries of this type; getItems returns them in saved order.
     */
    public static void saveItems(SQLiteDatabase db, List<AppLatest> items, String type) {
        AppDatabase.write(db, "latest", type, items);
    }

    public String getApp_packagename() {
        return app_packagename;
    }

    public String getApp_image() {
        return app_image;
    }

    public String getApp_name() {
        return app_name;
    }
}
