/*
 * Mirrors one entry of the API's exchange list. Gson fills the fields by their exact names when
 * rows are read back from AppDatabase, so renaming a field loses its stored value.
 */
package com.selnedor.lib.model.api;

import android.database.sqlite.SQLiteDatabase;

import com.selnedor.lib.data.AppDatabase;

import java.util.List;

/** One app of the API's app-exchange list; the lists are kept in AppDatabase per placement. */
public class AppExchange {
    private String app_packagename;
    private String app_image;
    private String app_image_large;
    private String app_name;
    private String app_name_vi;
    private String message_vietnam;
    private String message_english;

    public static List<AppExchange> getItems(SQLiteDatabase db, int offset, int limit, String placement) {
        // Rows are stored under kind "exchange", so a placement name shared with AppLatest's lists
        // never mixes the two.
        return AppDatabase.read(db, "exchange", placement, offset, limit, AppExchange.class);
    }

    public static void saveItems(SQLiteDatabase db, List<AppExchange> items, String placement) {
        // Replaces the whole stored list for this placement; null clears it.
        AppDatabase.write(db, "exchange", placement, items);
    }

    public String getApp_packagename() {
        return app_packagename;
    }

    public String getApp_image() {
        return app_image;
    }

    public String getApp_image_large() {
        return app_image_large;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_name_vi() {
        return app_name_vi;
    }

    public String getMessage_vietnam() {
        return message_vietnam;
    }

    public String getMessage_english() {
        return message_english;
    }
}
