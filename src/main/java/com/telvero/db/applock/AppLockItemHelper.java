/*
 * Stores app-lock state in one SQLite file: a table of packages, each with a 0/1 lock flag, and a
 * table of cached icon records. Callers share one helper through getInstance, and SQLiteOpenHelper
 * opens the file on first use. A package must be added with addApp before setLocked can change it,
 * and getApps and getLockedPackages read the flags back. Icon records are written with saveApp and
 * looked up by package name.
 */
package com.telvero.db.applock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvero.activity.applock.data.AppIconRecord;
import com.telvero.activity.applock.data.AppLockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-lock database: the lockable apps with their lock flag, and the cached app icons.
 */
public class AppLockItemHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "applock.db";
    private static final String TABLE_APPS = "apps";
    private static final String TABLE_ICONS = "app_icons";

    private static AppLockItemHelper instance;

    public static synchronized AppLockItemHelper getInstance(Context context) {
        // A new helper is made when the application context passed in differs from the one kept,
        // so the shared helper always belongs to the current application context.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new AppLockItemHelper(context.getApplicationContext());
        }
        return instance;
    }

    private final Context appContext;

    private AppLockItemHelper(Context context) {
        // Schema version 1: onCreate runs only when the file does not exist yet, so editing the
        // CREATE statements below does not change a database already on the device.
        super(context, DB_NAME, null, 1);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // package_name is the key, so each package has at most one row; locked holds the 0 or 1
        // that addApp and setLocked write.
        db.execSQL("CREATE TABLE " + TABLE_APPS + " (package_name TEXT PRIMARY KEY, locked INTEGER NOT NULL DEFAULT 0)");
        // id is an INTEGER PRIMARY KEY, so it is the row id; package_name is not unique in this
        // table.
        db.execSQL("CREATE TABLE " + TABLE_ICONS + " (id INTEGER PRIMARY KEY, name TEXT, package_name TEXT, icon_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the package unlocked; a package already stored keeps its state. */
    public synchronized void addApp(String packageName) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("locked", 0);
        // CONFLICT_IGNORE: adding a package that is already stored, for example one with locked =
        // 1, keeps its flag instead of resetting it to 0.
        getWritableDatabase().insertWithOnConflict(TABLE_APPS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized void setLocked(String packageName, boolean locked) {
        ContentValues values = new ContentValues();
        values.put("locked", locked ? 1 : 0);
        // Only changes a row that addApp has already inserted; a package never added matches no
        // row, so nothing is stored.
        getWritableDatabase().update(TABLE_APPS, values, "package_name = ?", new String[]{packageName});
    }

    public synchronized List<AppLockItem> getApps() {
        List<AppLockItem> items = new ArrayList<>();
        // Rows come back in rowid order, which follows the order addApp first inserted them,
        // because ignored re-adds create no new row.
        try (Cursor c = getReadableDatabase().query(TABLE_APPS, new String[]{"package_name", "locked"}, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                items.add(new AppLockItem(c.getString(0), c.getInt(1) != 0));
            }
        }
        return items;
    }

    public synchronized List<String> getLockedPackages() {
        List<String> packages = new ArrayList<>();
        // Matches the 1 that setLocked writes for true; no ORDER BY is given, so the order is
        // whatever SQLite returns.
        try (Cursor c = getReadableDatabase().query(TABLE_APPS, new String[]{"package_name"}, "locked = ?", new String[]{"1"}, null, null, null)) {
            while (c.moveToNext()) {
                packages.add(c.getString(0));
            }
        }
        return packages;
    }

    /** Looks the icon record up by package name; null when none is stored. */
    public synchronized AppIconRecord getIconByPackageName(String packageName) {
        try (Cursor c = getReadableDatabase().query(TABLE_ICONS, new String[]{"id", "name", "package_name", "icon_path"},
                "package_name = ?", new String[]{packageName}, null, null, null)) {
            // Several rows may share a package name; only the first row the cursor returns is
            // used.
            if (!c.moveToFirst()) {
                return null;
            }
            AppIconRecord record = new AppIconRecord();
            record.setId(c.getInt(0));
            record.setName(c.getString(1));
            record.setPackageName(c.getString(2));
            record.setIconPath(c.getString(3));
            return record;
        }
    }

    public synchronized long saveApp(AppIconRecord record) {
        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("name", record.getName());
        values.put("package_name", record.getPackageName());
        values.put("icon_path", record.getIconPath());
        // CONFLICT_REPLACE on id: saving a record whose id already exists overwrites that whole
        // row. The call returns the row id, or -1 when the insert fails.
        return getWritableDatabase().insertWithOnConflict(TABLE_ICONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
