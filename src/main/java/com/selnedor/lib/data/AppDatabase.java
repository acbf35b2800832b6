/*
 * Keeps the API's app lists in one SQLite table, one row per item, keyed by kind and placement and
 * ordered by position, with each item stored as its Gson JSON. Model classes call write to replace
 * a whole list and read to page through it, both on the SQLiteDatabase from getDatabase.
 */
package com.selnedor.lib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The ad library's database: the app lists last fetched from the API, per kind and placement, in their order. */
public class AppDatabase extends SQLiteOpenHelper {

    private static AppDatabase instance;

    private final Context context;

    private AppDatabase(Context context) {
        super(context, "app_exchange.db", null, 1);
        this.context = context;
    }

    public static synchronized AppDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Reuses the single helper while the application context is the same object and builds a
        // new one otherwise, so callers may pass any context.
        if (instance == null || instance.context != app) {
            instance = new AppDatabase(app);
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE apps (kind TEXT NOT NULL, placement TEXT NOT NULL, position INTEGER NOT NULL, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Replaces the stored list of this kind and placement. */
    public static void write(SQLiteDatabase db, String kind, String placement, List<?> items) {
        Gson gson = new Gson();
        db.beginTransaction();
        try {
            // Delete and inserts share one transaction: if anything throws before
            // setTransactionSuccessful, endTransaction rolls the delete back and the old list
            // stays; a null or empty list just clears the pair.
            db.delete("apps", "kind = ? AND placement = ?", new String[]{kind, placement});
            for (int i = 0; items != null && i < items.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("kind", kind);
                values.put("placement", placement);
                // position is the item's index, 0 to n-1 on each write, and read sorts on it.
                values.put("position", i);
                values.put("json", gson.toJson(items.get(i)));
                db.insert("apps", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static <T> List<T> read(SQLiteDatabase db, String kind, String placement, int offset, int limit, Class<T> type) {
        Gson gson = new Gson();
        List<T> items = new ArrayList<>();
        // offset and limit count rows in position order: offset 20 and limit 10 return the items
        // at positions 20 to 29, fewer if the list is shorter.
        Cursor cursor = db.rawQuery("SELECT json FROM apps WHERE kind = ? AND placement = ? ORDER BY position LIMIT ? OFFSET ?",
                new String[]{kind, placement, String.valueOf(limit), String.valueOf(offset)});
        try {
            while (cursor.moveToNext()) {
                items.add(gson.fromJson(cursor.getString(0), type));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
