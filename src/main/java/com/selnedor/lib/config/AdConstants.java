package com.selnedor.lib.config;

import com.selnedor.lib.download.DownloadTask;
import com.selnedor.lib.download.ServiceDownloader;
import com.selnedor.lib.download.StoragePaths;

/** Names of the ad library: the remote config, the downloaded exchange files, the banner type. */
public class AdConstants {

    public static final String APP_EXCHANGE_COOPERATION = "app_exchange_cooperation.json";
    public static final String APP_EXCHANGE_EMAIL = "app_exchange_email.json";
    public static final String APP_EXCHANGE_MESSENGER = "app_exchange_messenger.json";
    public static final String APP_EXCHANGE_UTILITY = "app_exchange_utility.json";

    public static final String EXIT_DEFAULT = "exit_default.json";
    public static final String EXIT_TOOLS = "exit_tools.json";
    public static final String EXIT_ENGLISH = "exit_english.json";
    public static final String EXIT_GAMES = "exit_games.json";

    public static final String FULLSCREEN_DEFAULT = "fullscreen_default.json";
    public static final String FULLSCREEN_TOOLS = "fullscreen_tools.json";
    public static final String FULLSCREEN_ENGLISH = "fullscreen_english.json";
    public static final String FULLSCREEN_GAMES = "fullscreen_games.json";

    /** Days after the first launch before the full-screen exchange may show. */
    public static final int adIntervalDays = 3;

    public static final int BANNER_TYPE = 0;

    /** Where the downloaded exchange files come from: the site's AppData folder. */
    public static String getExchangeUrl(String fileName) {
        return StoragePaths.siteUrl + StoragePaths.appDataPath + DownloadTask.exchangeAdsName + DownloadTask.SEPARATOR + fileName;
    }

    public static String getConfigUrl() {
        return StoragePaths.siteUrl + StoragePaths.appDataPath + ServiceDownloader.bitLockerVersionFile;
    }
}
