package com.selnedor.lib.exchange;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.selnedor.lib.Logger;
import com.selnedor.lib.ads.AdConfig;
import com.selnedor.lib.config.AdConstants;
import com.selnedor.lib.data.AppDatabase;
import com.selnedor.lib.download.ServiceDownloader;
import com.selnedor.lib.download.UrlConstants;
import com.selnedor.lib.model.Category;
import com.selnedor.lib.model.PopupAd;
import com.selnedor.lib.util.AssetReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app-exchange lists: the database of API answers, the exchange files downloaded from the site into the app's
 * files folder, and the bundled assets.
 */
public class AppExchangeService {

    /** Set once the remote config has loaded in this process (AdConfig). */
    public static boolean initialized;

    private final Context context;

    public AppExchangeService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppExchangeService getInstance(Context context) {
        return new AppExchangeService(context);
    }

    public SQLiteDatabase getDatabase() {
        return AppDatabase.getInstance(context).getDatabase();
    }

    public boolean isExitAdsEnabled() {
        return new AdConfig(context).isExitAdsEnabled();
    }

    /**
     * The apps of the downloaded file fileName, else of assets/assetName (each may be null), of the given category
     * only when one is given; never null.
     */
    public static List<PopupAd> loadAppExchanges(Context context, String fileName, String category, String assetName) {
        List<PopupAd> apps = new ArrayList<>();
        File file = fileName == null ? null : new File(context.getFilesDir(), fileName);
        if (file != null && file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                apps = AssetReader.parse(reader);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        if (apps.isEmpty() && assetName != null) {
            apps = AssetReader.readApps(context, assetName);
        }
        if (category == null) {
            return apps;
        }
        List<PopupAd> inCategory = new ArrayList<>();
        for (PopupAd app : apps) {
            if (category.equals(app.getCategory())) {
                inCategory.add(app);
            }
        }
        return inCategory;
    }

    /** The categories of the apps in assets/assetName, in order of first appearance, each with its first large image. */
    public static List<Category> getCategories(Context context, String assetName) {
        Map<String, Category> categories = new LinkedHashMap<>();
        for (PopupAd app : loadAppExchanges(context, null, null, assetName)) {
            if (app.getCategory() != null && !categories.containsKey(app.getCategory())) {
                categories.put(app.getCategory(), new Category(app.getCategory(), app.getThumbnail()));
            }
        }
        return new ArrayList<>(categories.values());
    }

    /**
     * Downloads the exchange file fileName from the site into the app's files folder, in the background; the
     * listener (may be null) hears of it on handler. An earlier copy stays unless the download completes. The
     * timeout is not applied: ServiceDownloader, the worker, has none.
     */
    public void downloadFile(final Handler handler, final String fileName, int timeoutMs, final ServiceDownloader.DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(context.getFilesDir(), fileName + "." + Thread.currentThread().getId() + ".part");
                try {
                    new ServiceDownloader().download(fileName, UrlConstants.resolve(AdConstants.getExchangeUrl(fileName)),
                            new FileOutputStream(part));
                    if (part.renameTo(new File(context.getFilesDir(), fileName)) && listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloaded(fileName);
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.error(e);
                    part.delete();
                }
            }
        }).start();
    }
}
