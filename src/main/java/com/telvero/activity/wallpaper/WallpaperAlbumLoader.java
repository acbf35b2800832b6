/*
 * One shared loader: loadAlbum queues each fetch on a single worker thread, so albums load one at
 * a time in request order, and posts the list to the callback on the main looper. fetch reads the
 * whole list into memory, parses it and resolves each address against the list's own URL, so
 * entries may be relative or absolute. Any error, even one bad entry, gives null for the album
 * rather than a partial list.
 */
package com.telvero.activity.wallpaper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnedor.lib.Logger;
import com.selnedor.lib.download.StoragePaths;
import com.selnedor.lib.download.UrlConstants;
import com.telvero.model.WallpaperItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the wallpaper list of one album from the album host (UrlConstants.fullUrl + albumId +
 * "/list.json": a JSON array of {url, thumbnail, date}, addresses relative to the list) on a
 * background thread and answers on the main thread; null when the album could not be fetched.
 */
public class WallpaperAlbumLoader {
    public interface AlbumLoadCallback {
        void onLoaded(List<WallpaperItem> items);
    }

    private static WallpaperAlbumLoader instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The context argument is not used; synchronized keeps two first calls from creating two
     * loaders.
     */
    public static synchronized WallpaperAlbumLoader getInstance(Context context) {
        if (instance == null) {
            // StoragePaths' static block sets UrlConstants.fullUrl, the album host.
            new StoragePaths();
            instance = new WallpaperAlbumLoader();
        }
        return instance;
    }

    public void loadAlbum(final AlbumLoadCallback callback, final String albumId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread; a null list is passed on unchanged.
                final List<WallpaperItem> items = fetch(albumId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(items);
                    }
                });
            }
        });
    }

    private List<WallpaperItem> fetch(String albumId) {
        try {
            URL listUrl = new URL(UrlConstants.resolve(UrlConstants.fullUrl + albumId + "/list.json"));
            HttpURLConnection connection = (HttpURLConnection) listUrl.openConnection();
            // Connecting and reading each give up after 15 seconds, which lands in the catch and
            // yields null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4 KB at a time until read returns -1 at end of stream.
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            in.close();
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            List<WallpaperItem> items = new ArrayList<WallpaperItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                WallpaperItem item = new WallpaperItem();
                item.setUrl(new URL(listUrl, entry.getString("url")).toString());
                // With no thumbnail the full image address is used; a missing url key throws and
                // fails the whole album.
                item.setThumbnail(new URL(listUrl, entry.optString("thumbnail", entry.getString("url"))).toString());
                item.setTags(albumId);
                // Entries without a date get the time of loading.
                item.setCreateDate(entry.optLong("date", System.currentTimeMillis()));
                items.add(item);
            }
            return items;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
