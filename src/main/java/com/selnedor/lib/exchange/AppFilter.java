/*
 * Narrows app lists before they are shown, whether they come from the API or from exchange JSON,
 * and converts API exchange entries into PopupAd objects.
 */
package com.selnedor.lib.exchange;

import com.selnedor.lib.model.PopupAd;
import com.selnedor.lib.model.api.AppExchange;
import com.selnedor.lib.model.api.AppLatest;
import com.telvero.activity.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/** Keeps the apps worth promoting: those with a package name, other than this app. */
public class AppFilter {

    /** The kept apps (AppExchange, AppLatest or PopupAd), in order; an empty list for null. */
    public static <T> List<T> filter(List<T> apps) {
        List<T> kept = new ArrayList<>();
        if (apps != null) {
            for (T app : apps) {
                String packageName = packageOf(app);
                // An item is dropped when its package name is null, empty or equal to
                // AppContextHolder.packageName; from apps a, one with no package, and b, only a
                // and b remain.
                if (packageName != null && packageName.length() > 0 && !packageName.equals(AppContextHolder.packageName)) {
                    kept.add(app);
                }
            }
        }
        return kept;
    }

    private static String packageOf(Object app) {
        if (app instanceof AppExchange) {
            return ((AppExchange) app).getApp_packagename();
        }
        if (app instanceof AppLatest) {
            return ((AppLatest) app).getApp_packagename();
        }
        // Any other type yields null, so filter drops it.
        return app instanceof PopupAd ? ((PopupAd) app).getPackageName() : null;
    }

    public static List<PopupAd> toPopupAds(List<AppExchange> exchanges) {
        List<PopupAd> ads = new ArrayList<>();
        if (exchanges != null) {
            for (AppExchange exchange : exchanges) {
                // Each exchange becomes one PopupAd with no filtering; PopupAd has no category
                // setter, so category stays null.
                PopupAd ad = new PopupAd();
                ad.setMessageVietnam(exchange.getMessage_vietnam());
                ad.setMessageEnglish(exchange.getMessage_english());
                ad.setPackageName(exchange.getApp_packagename());
                ad.setImage(exchange.getApp_image());
                ad.setImageLarge(exchange.getApp_image_large());
                ad.setName(exchange.getApp_name());
                ad.setNameVi(exchange.getApp_name_vi());
                ads.add(ad);
            }
        }
        return ads;
    }
}
