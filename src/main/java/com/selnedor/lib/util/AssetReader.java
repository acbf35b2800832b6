package com.selnedor.lib.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnedor.lib.Logger;
import com.selnedor.lib.model.PopupAd;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/** Reads an app-exchange list (a JSON array of apps) from the app's assets. */
public class AssetReader {

    /** The apps of assets/assetName; an empty list when it is missing or unreadable. */
    public static List<PopupAd> readApps(Context context, String assetName) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(assetName), "UTF-8")) {
            return parse(reader);
        } catch (Exception e) {
            Logger.error(e);
            return new ArrayList<>();
        }
    }

    /** The apps of a JSON array; never null. */
    public static List<PopupAd> parse(Reader reader) {
        List<PopupAd> apps = new Gson().fromJson(reader, new TypeToken<List<PopupAd>>() {
        }.getType());
        return apps == null ? new ArrayList<PopupAd>() : apps;
    }
}
