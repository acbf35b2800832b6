package com.telvero.locker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.telvero.db.wallpaper.WallpaperItemHelper;
import com.telvero.model.WallpaperItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The user's own wallpapers. savedPath is "file:…" for a downloaded or added picture, or the name
 * of a bundled drawable; url is the album address it came from (null for gallery photos). Checked
 * wallpapers are the ones the lock screen shows.
 */
public class WallpaperRepository {
    private final WallpaperItemHelper helper;

    public WallpaperRepository(Context context) {
        helper = WallpaperItemHelper.getInstance(context);
    }

    /** True when a wallpaper downloaded from this album url is saved. */
    public boolean containsPath(String url) {
        if (url == null) {
            return false;
        }
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT id FROM " + WallpaperItemHelper.TABLE_SAVED
                + " WHERE url = ?", new String[]{url});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** All saved wallpapers, newest first. */
    public List<WallpaperItem> getWallpapers() {
        return WallpaperItemHelper.readItems(helper.getReadableDatabase().rawQuery("SELECT * FROM "
                + WallpaperItemHelper.TABLE_SAVED + " ORDER BY create_date DESC, id DESC", null));
    }

    /** Saves a wallpaper (unchecked); a savedPath already saved is kept as it is. */
    public void add(String url, String thumbnail, String savedPath) {
        WallpaperItem item = new WallpaperItem(0, url, thumbnail, savedPath, null, 0, System.currentTimeMillis());
        ContentValues values = WallpaperItemHelper.toValues(item);
        helper.getWritableDatabase().insertWithOnConflict(WallpaperItemHelper.TABLE_SAVED, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void setChecked(String savedPath, boolean checked) {
        ContentValues values = new ContentValues();
        values.put("is_check", checked ? 1 : 0);
        helper.getWritableDatabase().update(WallpaperItemHelper.TABLE_SAVED, values, "saved_path = ?",
                new String[]{savedPath});
    }

    /** Makes this wallpaper the only checked one, so that the lock screen shows it. */
    public void checkOnly(String savedPath) {
        ContentValues values = new ContentValues();
        values.put("is_check", 0);
        helper.getWritableDatabase().update(WallpaperItemHelper.TABLE_SAVED, values, null, null);
        setChecked(savedPath, true);
    }

    /** Removes the wallpaper and, for a "file:" one, its file. */
    public void delete(WallpaperItem item) {
        helper.getWritableDatabase().delete(WallpaperItemHelper.TABLE_SAVED, "saved_path = ?",
                new String[]{item.savedPath});
        if (item.savedPath.startsWith("file:")) {
            new File(Uri.parse(item.savedPath).getPath()).delete();
        }
    }

    /** Copies the stream (and closes it) into files/wallpapers/name; returns the copy's "file:" uri. */
    public static String saveFile(Context context, InputStream in, String name) throws IOException {
        File dir = new File(context.getFilesDir(), "wallpapers");
        dir.mkdirs();
        File file = new File(dir, name);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
        }
        out.close();
        in.close();
        return Uri.fromFile(file).toString();
    }
}
