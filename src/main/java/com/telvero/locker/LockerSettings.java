package com.telvero.locker;

import android.content.Context;
import android.content.SharedPreferences;

/** All lock-screen, app-lock and UI settings, one SharedPreferences key per setting. */
public class LockerSettings {
    private static final String PREFS_NAME = "SettingPreference";
    private static final int WHITE = 0xFFFFFFFF;
    private static LockerSettings instance;
    private static Prefs prefs;

    private final Context appContext;
    private final SharedPreferences sp;

    private LockerSettings(Context context) {
        appContext = context.getApplicationContext();
        sp = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs = new Prefs(sp);
    }

    /** Built once per application; a null context returns the instance already built. */
    public static synchronized LockerSettings getInstance(Context context) {
        if (instance == null || (context != null && context.getApplicationContext() != instance.appContext)) {
            instance = new LockerSettings(context);
        }
        return instance;
    }

    public static Prefs getPrefs() {
        return prefs;
    }

    public static boolean commit(SharedPreferences.Editor editor) {
        return editor.commit();
    }

    /** The settings file, for the raw keys (album flags, notification whitelist). */
    public static class Prefs {
        private final SharedPreferences sp;

        Prefs(SharedPreferences sp) {
            this.sp = sp;
        }

        public SharedPreferences getSharedPreferences() {
            return sp;
        }

        public SharedPreferences getPreferences() {
            return sp;
        }

        public boolean getBoolean(String key, boolean def) {
            return sp.getBoolean(key, def);
        }

        public void putBoolean(String key, boolean value) {
            sp.edit().putBoolean(key, value).commit();
        }
    }

    private boolean get(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    private int get(String key, int def) {
        return sp.getInt(key, def);
    }

    private String get(String key, String def) {
        return sp.getString(key, def);
    }

    private void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    // lock screen on/off
    public boolean isLockScreenEnabled() { return get("lock_enabled", false); }
    public boolean isLockEnabled() { return isLockScreenEnabled(); }
    public boolean getLockEnabled(boolean def) { return get("lock_enabled", def); }
    public void setLockScreenEnabled(boolean v) { put("lock_enabled", v); }
    public void setLockEnabled(boolean v) { setLockScreenEnabled(v); }

    // lock pattern
    public String getLockPattern() { return get("lock_pattern", ""); }
    public String getPattern() { return getLockPattern(); }
    public void setLockPattern(String v) { put("lock_pattern", v); }

    // pattern (passcode) in use; style -1 = no passcode
    public boolean isUsePatternLock() { return get("use_pattern_lock", true); }
    public boolean isPatternRequired() { return isUsePatternLock(); }
    public boolean isPasscodeEnabled() { return isUsePatternLock(); }
    public void setUsePatternLock(boolean v) { put("use_pattern_lock", v); }

    public int getSelectedShape() { return get("selected_shape", 0); }
    public void setSelectedShape(int v) { put("selected_shape", v); }

    // UI language
    public String getSelectedLanguage(String def) { return get("language", def); }
    public String getLanguage(String def) { return getSelectedLanguage(def); }
    public void setSelectedLanguage(String v) { put("language", v); }
    public void setLanguage(String v) { setSelectedLanguage(v); }

    // intro still to show
    public boolean isFirstLaunch() { return get("show_intro", true); }
    public void setShowIntro(boolean v) { put("show_intro", v); }

    public void setStartupFlag(boolean v) { put("startup_flag", v); }

    public boolean isNoticeShown() { return get("notice_shown", false); }
    public void setNoticeShown(boolean v) { put("notice_shown", v); }

    public boolean shouldShowRate() { return get("show_rate", true); }
    public void setShowRate(boolean v) { put("show_rate", v); }

    public boolean shouldReloadAd() { return get("reload_ad", false); }
    public void setReloadAd(boolean v) { put("reload_ad", v); }

    // count of successful pattern saves (drives the custom-image prompt)
    public int getSetPassSuccess() { return get("set_pass_success", 0); }
    public int getCustomImagePrompt() { return getSetPassSuccess(); }
    public void setSetPassSuccess(int v) { put("set_pass_success", v); }
    public void setCustomImagePrompt(int v) { setSetPassSuccess(v); }

    // app lock
    public boolean isAppLockEnabled() { return get("app_lock_enabled", false); }
    public void setAppLockEnabled(boolean v) { put("app_lock_enabled", v); }
    public String getAppLockPattern() { return get("app_lock_pattern", ""); }
    public String getAppLockPassword() { return getAppLockPattern(); }
    public void setAppLockPattern(String v) { put("app_lock_pattern", v); }
    public int getRetryAppLockCounter() { return get("app_lock_retry", 0); }
    public void setRetryAppLockCounter(int v) { put("app_lock_retry", v); }
    public boolean isAlertSoundAppLock() { return get("app_lock_alert_sound", false); }
    public void setAlertSoundAppLock(boolean v) { put("app_lock_alert_sound", v); }
    public boolean isAutoFavAppAppLock() { return get("app_lock_auto_fav", false); }
    public void setAutoFavAppLock(boolean v) { put("app_lock_auto_fav", v); }
    public boolean isSaveModeAppLock() { return get("app_lock_save_mode", false); }
    public void setSaveModeAppLock(boolean v) { put("app_lock_save_mode", v); }

    public boolean isNeedUpdateWallpaper() { return get("need_update_wallpaper", false); }

    // security question
    public String getSecurityAnswer() { return get("security_answer", ""); }
    public void setSecurityAnswer(String v) { put("security_answer", v); }
    public int getSecurityQuestionIndex() { return get("security_question", 0); }
    public void setSecurityQuestionIndex(int v) { put("security_question", v); }

    // lock-screen texts and colours
    public String getCustomText() { return get("custom_text", ""); }
    public void setCustomText(String v) { put("custom_text", v); }
    public boolean isShowCustomText() { return get("show_custom_text", false); }
    public void setShowCustomText(boolean v) { put("show_custom_text", v); }
    public int getClockColor() { return get("clock_color", WHITE); }
    public void setClockColor(int v) { put("clock_color", v); }
    public int getDateColor() { return get("date_color", WHITE); }
    public void setDateColor(int v) { put("date_color", v); }
    public int getCustomTextColor() { return get("custom_text_color", WHITE); }
    public void setCustomTextColor(int v) { put("custom_text_color", v); }
    public boolean is24HourMode() { return get("hour_24", false); }
    public void set24HourMode(boolean v) { put("hour_24", v); }
    public boolean isShowDateTime() { return get("show_date_time", true); }
    public void setShowDateTime(boolean v) { put("show_date_time", v); }
    public boolean isPinOnStatus() { return get("pin_on_status", false); }
    public void setPinOnStatus(boolean v) { put("pin_on_status", v); }
    public String getNetworkName() { return get("network_name", ""); }
    public String getNetworkText() { return getNetworkName(); }
    public void setNetworkName(String v) { put("network_name", v); }
    public String getSlideToUnlockText() { return get("slide_to_unlock_text", ""); }
    public void setSlideToUnlockText(String v) { put("slide_to_unlock_text", v); }

    public boolean isUnlockVibrate() { return get("unlock_vibrate", true); }
    public boolean readUnlockVibrate(boolean def) { return get("unlock_vibrate", def); }
    public void setUnlockVibrate(boolean v) { put("unlock_vibrate", v); }

    public boolean isPrivacyMode() { return get("privacy_mode", false); }
    public boolean isPrivacyEnabled() { return isPrivacyMode(); }
    public void setPrivacyMode(boolean v) { put("privacy_mode", v); }

    // lock-screen font: file under assets/fonts, "" = default
    public String getFontName() { return get("font_name", ""); }
    public String getTextFont() { return getFontName(); }
    public void setFontName(String v) { put("font_name", v); }

    public boolean isAutoUpdateApp() { return get("auto_update_app", false); }
    public void setAutoUpdateApp(boolean v) { put("auto_update_app", v); }
    public boolean isHideStatusBar() { return get("hide_status_bar", false); }
    public void setHideStatusBar(boolean v) { put("hide_status_bar", v); }
    public boolean isUiFullScreen() { return get("ui_full_screen", true); }
    public void setUiFullScreen(boolean v) { put("ui_full_screen", v); }
}
