package com.selnedor.lib.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnedor.lib.Logger;
import com.selnedor.lib.config.AdConstants;
import com.selnedor.lib.config.AppConfig;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.download.ServiceDownloader;
import com.selnedor.lib.download.UrlConstants;
import com.selnedor.lib.exchange.AppExchangeService;
import com.selnedor.lib.model.EventMessage;
import com.selnedor.lib.model.PopupAd;
import com.telvero.model.BusEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.List;

/**
 * The ad library's settings: the remote config (loaded from AdConstants.getConfigUrl()), the placements of the
 * app-exchange lists, and a store of long values. A config load writes the update info to AppConfig and the
 * wallpaper part to AppPreferences, posts the events the app listens for (EVENT_UPDATE_WALLPAPER_ALBUM only when
 * the albums are new or a reload is asked for), then tells the listener whether a newer version exists. A failed load posts EVENT_UPDATE_APP_FAILED and does not call the listener.
 */
public class AdConfig {

    public static final String KEY_POPUP_ADS = "KEY_POPUP_ADS";
    public static String configKeyPart = "_";
    public static String configKeySuffix = "config";

    private static Handler handler;

    private final Context context;
    private final SharedPreferences prefs;
    private AdLoadListener listener;

    public interface AdLoadListener {
        void onLoaded(boolean hasUpdate);
    }

    /** The remote config's fields. */
    private static class Config {
        int version_code;
        String package_name;
        String update_message;
        String update_message_vi;
        String albums;
        String app_id;
        boolean force_reload;
        boolean interstitial = true;
        boolean icon_ad = true;
        boolean exit_ads = true;
        List<PopupAd> popup_ads;
    }

    public AdConfig(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(configKeyPrefix() + configKeyPart + configKeySuffix, Context.MODE_PRIVATE);
    }

    /** The name of the library's preferences file. */
    public static String configKeyPrefix() {
        return "ads";
    }

    /** Called at each start of the app: counts the launch and keeps the handler that config loads report on. */
    public static void init(Context context, Handler handler) {
        AdConfig.handler = handler;
        AppConfig.getInstance(context).countLaunch();
    }

    public static AdConfig getInstance(Context context) {
        return new AdConfig(context);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** Placement of the free-apps list. */
    public String getAppType() {
        return "free_apps";
    }

    public String getExitPlacement() {
        return "exit";
    }

    public String getFullScreenPlacement() {
        return "fullscreen";
    }

    /** The exchange data a category-store page is made from; the store has one page, the bundled home list. */
    public String getCategoryPage(int page) {
        return "home_app_exchange.json";
    }

    public boolean isConfigLoaded() {
        return prefs.getLong("config_loaded", 0L) > 0L;
    }

    public boolean isInterstitialEnabled() {
        return prefs.getBoolean("interstitial", true);
    }

    public boolean isIconAdEnabled() {
        return prefs.getBoolean("icon_ad", true);
    }

    public boolean isExitAdsEnabled() {
        return prefs.getBoolean("exit_ads", true);
    }

    /** The popup ads of the last loaded config, or null. */
    public static List<PopupAd> getPopupAds(Context context) {
        String json = new AdConfig(context).prefs.getString("popup_ads", null);
        return json == null ? null : new Gson().<List<PopupAd>>fromJson(json, new TypeToken<List<PopupAd>>() {
        }.getType());
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /** Loads the config from AdConstants.getConfigUrl(); unless forced, only when none was loaded yet. */
    public void load(boolean force) {
        if (force || !isConfigLoaded()) {
            load(handler != null ? handler : new Handler(Looper.getMainLooper()), AdConstants.getConfigUrl(), 0);
        }
    }

    /** Loads the config from url after delay ms, in the background; the result is handled on handler. */
    public void load(final Handler handler, final String url, int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Config config = null;
                        File file = null;
                        try {
                            file = File.createTempFile("config", ".json", context.getCacheDir());
                            new ServiceDownloader().download("config", UrlConstants.resolve(url), new FileOutputStream(file));
                            try (FileReader reader = new FileReader(file)) {
                                config = new Gson().fromJson(reader, Config.class);
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                        if (file != null) {
                            file.delete();
                        }
                        final Config loaded = config;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loaded == null) {
                                    EventBus.getDefault().post(new EventMessage().setMessage("EVENT_UPDATE_APP_FAILED"));
                                } else {
                                    apply(loaded);
                                }
                            }
                        });
                    }
                }).start();
            }
        }, delay);
    }

    private void apply(Config config) {
        AppConfig.getInstance(context).setUpdate(config.package_name, config.update_message, config.update_message_vi);
        AppPreferences wallpaper = AppPreferences.getInstance(context);
        String albums = config.albums == null ? "" : config.albums;
        boolean newAlbums = config.force_reload || !albums.equals(wallpaper.getAlbums());
        if (newAlbums) {
            wallpaper.setForceReload(true);
        }
        wallpaper.setAlbums(albums);
        wallpaper.setAppId(config.app_id);
        prefs.edit().putLong("config_loaded", System.currentTimeMillis())
                .putBoolean("interstitial", config.interstitial)
                .putBoolean("icon_ad", config.icon_ad)
                .putBoolean("exit_ads", config.exit_ads)
                .putString("popup_ads", config.popup_ads == null ? null : new Gson().toJson(config.popup_ads))
                .apply();
        AppExchangeService.initialized = true;

        EventBus bus = EventBus.getDefault();
        if (newAlbums && albums.length() > 0) {
            bus.post(new EventMessage().setMessage("EVENT_UPDATE_WALLPAPER_ALBUM"));
        }
        bus.post(new EventMessage().setMessage("EVENT_LOAD_APP_DEAILED_COMPLETED"));
        if (config.popup_ads != null && config.popup_ads.size() > 0) {
            BusEvent event = new BusEvent();
            event.setKey(KEY_POPUP_ADS);
            bus.postSticky(event);
        }
        if (listener != null) {
            listener.onLoaded(config.version_code > installedVersion());
        }
    }

    @SuppressWarnings("deprecation")
    private int installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
