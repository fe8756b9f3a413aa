package com.zalvilor.android.hicamera.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's "hawk" preferences.
 */
public class SharePrefs {

    private static final String PREFS_NAME = "hawk";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    // the names the callers use for the same acts

    public static void putString2(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static String getString2(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static int getInt2(Context context, String key, int defaultValue) {
        return getInt(context, key, defaultValue);
    }
}
