/*
 * Sets up process-wide state when the application process starts, then serves as a shared holder
 * for it. onCreate stores the singleton, then initialize runs in a fixed order: database helpers,
 * the context holder, crash reporting, default fonts, the default SharedPreferences, first-run
 * app-lock registration, language, a bundled pattern image copied to internal storage, push setup
 * and the image loader. The lock-state accessors read the static preferences field and return
 * fallback values while it is still null. The class also holds the opened back camera and a lazily
 * created app-lock service.
 */
package com.telvero;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.Toast;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.androidquery.callback.BitmapAjaxCallback;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.onesignal.OneSignal;
import com.selnedor.lib.Logger;
import com.selnedor.lib.font.FontUtils;
import com.telvero.activity.AppContextHolder;
import com.telvero.db.applock.AppLockItemHelper;
import com.telvero.db.wallpaper.WallpaperItemHelper;
import com.telvero.locker.LockerSettings;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    static MyApplication   instance;

    public static AppContextHolder appManager;
    private         com.telvero.activity.applock.service.AppLockService2 lockService;

    /**
     * Mirrors the "appIsInstance" preference and becomes true once initAppLock has registered the
     * launcher apps.
     */
    public static boolean appInstanced;
    public static SharedPreferences preferences;
    private static List<Object> sharedObjects = new ArrayList<Object>();
    private String leaveTimeValue = "";

    Camera camera;

    /**
     * In-memory copy of the last state passed to setAppLockState; isAppLocked reads the preference
     * instead of this field.
     */
    public boolean appLocked   = true;
    public boolean unlockRequested = false;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes used during initialization
        // can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initialize because the steps inside it use the static instance, for
        // example the Toast in initAppLock and the pattern-file path.
        instance = this;
        initialize();
    }

    private void initialize() {
        initLibraryFlag();
        initHelpers();

        appManager = new AppContextHolder();
        appManager.init(instance);


        initCrashReporting();

        FontUtils.setDefaultFonts(getApplicationContext(),
                "fonts/Roboto-Light.ttf",
                "fonts/Roboto-Regular.ttf");

        // Must be assigned before initAppLock: the setters called there return false without
        // writing while preferences is null.
        preferences =  PreferenceManager.getDefaultSharedPreferences(this);
        appInstanced = preferences.getBoolean("appIsInstance", false);

        initAppLock();
        try {
            // Caps bitmaps decoded through the AQuery callback at two million pixels. A failure
            // here or in initLanguage is logged and startup continues.
            BitmapAjaxCallback.setMaxPixelLimit(2 * 1000000);
            initLanguage();
        } catch (Exception ex) {
            Logger.error(ex);
        }

        // The return value of mkdir is not checked; if the directory is missing, the write below
        // fails and its exception is only printed.
        File wpDir = new File(getFilesDir() + "/pattern/");
        if (!wpDir.exists()) {
            wpDir.mkdir();
        }
        // Copies the bundled picture_add_center drawable into internal storage as a PNG. Later
        // starts skip this because the file already exists.
        if (!new File(instance.getFilesDir() + "/pattern/picture_add_center.png").exists()) {
            Bitmap lastBackgroundImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picture_add_center);
            File file = new File(wpDir.getAbsolutePath(), "picture_add_center.png");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                lastBackgroundImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                // Write failures are printed and startup continues without the copied image.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        OneSignal.startInit(this).init();
        initImageLoader(this);
        // Clears the startup flag in the locker settings after every step above has run.
        LockerSettings.getInstance(instance).setStartupFlag(false);
    }

    /**
     * With no saved language, stores the device language if it is listed in R.array.language_code,
     * and "en" otherwise, then returns without applying it. updateLocale runs only when a language
     * was already saved. Example: device language "fr" with "fr" in the array stores "fr"; a code
     * missing from the array, or an empty one, stores "en".
     */
    private void initLanguage() {
        String lang = LockerSettings.getInstance(getApplicationContext()).getSelectedLanguage(null);
        if (lang == null) {
            // default language.
            String defaultLang = Locale.getDefault().getLanguage();
            if (TextUtils.isEmpty(defaultLang)) {
                LockerSettings.getInstance(getApplicationContext()).setSelectedLanguage("en");
                return;
            }
            String[] languages = getResources().getStringArray(R.array.language_code);
            for (int i = 0; i < languages.length; i++) {
                String langKey = languages[i];
                if (langKey.equals(defaultLang)) {
                    LockerSettings.getInstance(getApplicationContext()).setSelectedLanguage(langKey);
                    return;
                }
            }
            LockerSettings.getInstance(getApplicationContext()).setSelectedLanguage("en");
            return;
        }
        updateLocale();
    }

    /**
     * Calls getInstance on each helper with the application context, so both singletons exist
     * before later steps use them.
     */
    void initHelpers() {
        WallpaperItemHelper.getInstance(getApplicationContext());
        AppLockItemHelper.getInstance(getApplicationContext());
    }
    void initLibraryFlag() {
        boolean debug = Logger.debug;
    }

    /**
     * Builds a Locale from the saved language, makes it the JVM default and applies it to the base
     * context's resources, so later resource lookups use that language. initLanguage calls this
     * only when a saved language exists.
     */
    public void updateLocale() {
        String displayLanguage = LockerSettings.getInstance(getApplicationContext()).getSelectedLanguage(null);
        Locale locale = new Locale(displayLanguage);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        clearMemoryCache();
    }

    /**
     * Empties the AQuery bitmap cache and, only if the image loader has been initialised, its
     * memory cache. Errors are logged and not thrown.
     */
    public void clearMemoryCache(){
        try {
            Logger.log("clearMemoryCache...");
            BitmapAjaxCallback.clearCache();
            if (ImageLoader.getInstance().isInited()){
                ImageLoader.getInstance().clearMemoryCache();
            }
        }catch(Exception ex){
            Logger.error(ex);
        }
    }
    public Camera getCamera(){
        return camera;
    }

    /**
     * Opens the first camera whose info reports a back-facing lens and keeps it for later calls.
     * Returns null when there is none or opening throws. An already opened camera is returned as
     * it is.
     */
    public Camera openCamera(){
        if (camera == null) {
            try {
                // Do we have a back-facing camera?
                int camNo = Camera.getNumberOfCameras();
                for (int i = 0; i < camNo; i++) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        // There is a back-facing camera on the device, so we open it.
                        camera = Camera.open(i);
                        break;
                    }
                }
            }catch(Exception ex){
                Logger.error(ex);
            }
        }
        return camera;
    }
    /**
     * Releases the held camera and clears the field, so the next openCamera call opens a camera
     * again.
     */
    public void  releaseCamera(){
        camera.release();				// Release the camera for other applications.
        camera = null;
    }

    /**
     * Registers the Crashlytics and Answers kits with Fabric in two separate calls.
     */
    private void initCrashReporting() {
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
    }

    @Override
    public void onTrimMemory(int level) {
        // Clears the memory caches at every trim level, not only at the severe ones.
        super.onTrimMemory(level);
        clearMemoryCache();
    }
    /**
     * Configures the global image loader with images cached at up to 480x800, an MD5-named disk
     * cache limited to 100 MB and 500 files, and a 2 MB LRU memory cache. Loader threads run at
     * lowered priority and the newest request is served first (LIFO). Errors are logged.
     */
    public static void  initImageLoader(Context context){
        try {
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
            builder.memoryCacheExtraOptions(480, 800);
            builder.diskCacheExtraOptions(480, 800, null);
            builder.threadPriority(Thread.NORM_PRIORITY - 2);
            builder.denyCacheImageMultipleSizesInMemory();
            builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            // 100 * 1024 * 1024 = 104,857,600 bytes.
            builder.diskCacheSize(100 * 1024 * 1024);
            builder.diskCacheFileCount(500);
            builder.memoryCache(new LruMemoryCache(2 * 1024 * 1024));
            builder.memoryCacheSize(2 * 1024 * 1024);
            builder.tasksProcessingOrder(QueueProcessingType.LIFO);
            ImageLoader.getInstance().init(builder.build());
        }catch(Exception ex){
            Logger.error(ex);
        }
    }


    /***
     * Registers the launchable apps with the app locker on first run.
     */
    private void initAppLock() {
        // appInstanced is set only after addApps returns. If anything throws first, the flag stays
        // false, a Toast is shown, and the next start runs the registration again.
        try {
            if (!appInstanced) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                PackageManager pm = getPackageManager();
                // Lists every activity that can appear in the launcher, sorts it by display label
                // and hands it to a new lock service.
                List<ResolveInfo> installedApps = pm.queryIntentActivities(mainIntent, 0);
                Collections.sort(installedApps, new ResolveInfo.DisplayNameComparator(pm));
                com.telvero.activity.applock.service.AppLockService2 serviceLock = new com.telvero.activity.applock.service.AppLockService2(getApplicationContext());
                serviceLock.init();
                serviceLock.addApps(installedApps);
                appInstanced = true;
                preferences.edit().putBoolean("appIsInstance", true).commit();

                // First-run defaults: locking on, nothing unlocked, and a 30-second leave time.
                setAppLockState(true);
                setUnlockState(false);
                setLeaveTime("30s");
            }
        }catch(Exception ex){
            Toast.makeText(instance, "Something wrong when initial App Locker", Toast.LENGTH_SHORT).show();
            Logger.error(ex);
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Reads "allowedLeaveAment_1"; false when it is unset or preferences is still null.
     */
    public boolean isLeaveAllowed(){
        if (preferences != null)
            return preferences.getBoolean("allowedLeaveAment_1", false);
        else
            return false;
    }
    /**
     * Normalises the stored string by testing substrings in this order, and the first match wins:
     * "10", "30", "1", "2", "5". Example: "30s" returns "30s", "1m" returns "1m" and "2m" returns
     * "2m". A value containing none of these, including the default "", returns "".
     */
    public String getLeaveTime(){
        if (preferences != null) {
            String time = preferences.getString("allowdLeaveTime", "");
            if (time.contains("10"))
                return "10s";
            else if (time.contains("30"))
                return "30s";
            else if (time.contains("1"))
                return "1m";
            else if (time.contains("2"))
                return "2m";
            else if (time.contains("5"))
                return "5m";
        }
        return "";
    }
    public boolean setLeaveTime(String timeLeave){
        if (preferences != null) {
            return preferences.edit().putString("allowdLeaveTime", timeLeave).commit();
        }else
            return false;
    }

    /**
     * Updates the appLocked field and the "appLockState" preference together. commit writes
     * synchronously and returns whether the write succeeded.
     */
    public boolean setAppLockState(boolean state){
        if (preferences != null) {
            appLocked = state;
            return preferences.edit().putBoolean("appLockState", state).commit();
        }else
            return false;
    }
    public boolean isUnlocked(){
        if (preferences != null)
            return preferences.getBoolean("unlockState", false);
        else
            return false;
    }

    public boolean setUnlockState(boolean state){
        if (preferences != null) {
            return preferences.edit().putBoolean("unlockState", state).commit();
        }else
            return false;
    }
    /**
     * Converts the label from getLeaveTime with the same substring order. Example: "30s" gives
     * 30,000 ms, "1m" gives 60,000, "2m" gives 120,000 and "" gives 0.
     */
    public long getLeaveTimeMillis(){
        String timeStr = getLeaveTime();
        if (timeStr.contains("10"))
            return 10 * 1000;
        else if (timeStr.contains("30"))
            return 30 * 1000;
        else if (timeStr.contains("1"))
            return 60 * 1000;
        else if (timeStr.contains("2"))
            return 2 * 60 * 1000;
        else if (timeStr.contains("5"))
            return 5*60 * 1000;
        else
            return 0;
    }

    /**
     * Defaults to locked (true) when the preference is absent or preferences is still null.
     */
    public boolean isAppLocked() {
        if (preferences != null)
            return preferences.getBoolean("appLockState", true);
        else
            return true;
    }
    /**
     * Creates and initialises one AppLockService2 on the first call and returns it on later calls.
     * It is a different instance from the one initAppLock creates.
     */
    public com.telvero.activity.applock.service.AppLockService2 getAppLockService(){
        if (lockService == null) {
            lockService = new com.telvero.activity.applock.service.AppLockService2(this);
            lockService.init();
        }
        return lockService;
    }

    public void setLeaveTimeValue(String s) {
        leaveTimeValue = s;
    }

    /** The app just unlocked on the app-lock screen; AppLockService lets it stay open. */
    private String unlockedPackage;

    public void setUnlockedPackage(String packageName) {
        unlockedPackage = packageName;
    }

    public String getUnlockedPackage() {
        return unlockedPackage;
    }
}
