package com.zalvilor.android.hicamera.dialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Google Play 弹窗配置
 * The Google Play popup's settings from the cloud (SplashNavigator.saveGpPopupConfig).
 */
public class GpPopupPrefs {
    private static final String PREFS_NAME = "gp_popup";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    /**
     * Stores an event's button conditions (take photo, beauty, sticker, filter, gallery, edit) under the event's name.
     */
    public static void saveClickEvents(Context context, String takePhoto, String beauty, String sticker,
                                       String filter, String gallery, String edit, String event) {
        getPrefs(context).edit()
                .putString("click_takephoto_" + event, takePhoto)
                .putString("click_beaty_" + event, beauty)
                .putString("click_stick_" + event, sticker)
                .putString("click_filter_" + event, filter)
                .putString("click_gallay_" + event, gallery)
                .putString("click_edit_" + event, edit)
                .apply();
    }
}
