/*
 * Wraps one app-private SharedPreferences file that is opened once and cached in a static field.
 * Typed get/put pairs read from it and write asynchronously through apply. Lists are stored as
 * single strings. FilterItem lists become '#'-joined names, which are resolved back through
 * FilterModelUtils.findFilter. String lists become a JSON array. MaterialItemData lists are read
 * back from a JSON array of objects keyed by id, fragmentNum, materialName and coverImgUrl.
 * Readers return the given default or an empty list when nothing is stored, except the filter
 * list, which comes back null.
 */
package com.zalvilor.android.cameralib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zalvilor.android.cameralib.FilterItem;
import com.zalvilor.android.cameralib.MaterialItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtils {
    //标识name
    private static String PREFS_NAME = "hiCamera_data";
    /**
     * Filled by the first getPrefs call and reused afterwards. It holds the application context's
     * preferences, so no activity is retained.
     */
    private static SharedPreferences cachedPrefs = null;
    private static boolean logEnabled = false;

    private static final String KEY_ID = "id";
    private static final String KEY_FRAGMENT_NUM = "fragmentNum";
    private static final String KEY_MATERIAL_NAME = "materialName";
    private static final String KEY_COVER_IMG_URL = "coverImgUrl";


    private static SharedPreferences getPrefs(Context ctx) {
        if (cachedPrefs == null) {
            cachedPrefs = ctx.getApplicationContext().getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
        }
        return cachedPrefs;
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        return getPrefs(ctx).getString(key, defaultValue);
    }

    public static void putString(Context ctx, String key, String value) {
        final SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        return getPrefs(ctx).getInt(key, defaultValue);
    }

    public static void putInt(Context ctx, String key, int value) {
        final SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static long getLong(Context ctx, String key, long defaultValue) {
        return getPrefs(ctx).getLong(key, defaultValue);
    }

    public static void putLong(Context ctx, String key, long value) {
        final SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static Boolean getBoolean(Context ctx, String key, Boolean defaultValue) {
        return getPrefs(ctx).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context ctx, String key, Boolean value) {
        final SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static float getFloat(Context ctx, String key, float defaultValue) {
        return getPrefs(ctx).getFloat(key, defaultValue);
    }

    public static void putFloat(Context ctx, String key, float value) {
        final SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * A null list leaves the stored value untouched, while an empty list stores "". Example: items
     * with modelName "a", then one with a null modelName and type X, are stored as "a#X".
     */
    public static void putMaterialKeyList(Context ctx, String key, List<FilterItem> keyList) {
        if (keyList == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keyList.size(); i++) {
            if (i > 0) {
                builder.append("#");
            }
            if (keyList.get(i).modelName != null) {
                builder.append(keyList.get(i).modelName);
            } else {
                builder.append(keyList.get(i).type.name());
            }
        }

        final SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putString(key, builder.toString());
        editor.apply();
    }

    /**
     * A missing or empty value returns null rather than an empty list, so callers must check for
     * null. Otherwise the list holds whatever findFilter returns for each stored name.
     */
    public static List<FilterItem> getMaterialKeyList(Context ctx, String key) {
        List<FilterItem> keyList = new ArrayList<>();
        String value = getPrefs(ctx).getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            // split drops trailing empty pieces, so "a#b#" gives two names, but "a##b" gives an
            // empty middle name.
            String[] materialKeys = value.split("#");
            for (int i = 0; i < materialKeys.length; i++) {
                keyList.add(FilterModelUtils.findFilter(materialKeys[i]));
            }
        } else {
            keyList = null;
        }
        return keyList;
    }

    public static void putStringList(Context context, String key, List<String> data) {
        getPrefs(context).edit().putString(key, new JSONArray(data).toString()).apply();
    }

    public static void putMaterialItemList(Context context, String key, ArrayList<MaterialItemData> data) {
        // ArrayList.toString wraps the elements' toString output in brackets joined by ", ".
        // getMaterialItemList can parse it back only if each element prints as a JSON object
        // carrying the keys above.
        getPrefs(context).edit().putString(key, data.toString()).apply();
    }

    public static ArrayList<String> getStringList(Context context, String key) {
        final String source = getPrefs(context).getString(key, null);
        ArrayList<String> array = new ArrayList<String>();
        if (source != null) {
            JSONArray jArray;
            try {
                jArray = new JSONArray(source);
                for (int i = 0; i < jArray.length(); i++) {
                    // Every element must be a JSON string, because the cast is outside what the
                    // JSONException handler covers.
                    array.add((String) jArray.get(i));
                }

            } catch (JSONException e) {
                // On malformed JSON, elements added before the failure stay in the list and that
                // partial list is returned.
                e.printStackTrace();
            }
        }

        return array;
    }

    public static ArrayList<MaterialItemData> getMaterialItemList(Context context, String key) {
        final String source = getPrefs(context).getString(key, null);
        ArrayList<MaterialItemData> array = new ArrayList<MaterialItemData>();
        if (source != null) {
            JSONArray jArray;
            try {
                jArray = new JSONArray(source);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonMessage =
                            jArray.getJSONObject(i);
                    // The opt methods give 0 or "" for missing keys, so incomplete objects still
                    // produce an item.
                    MaterialItemData materialItemData = new MaterialItemData(
                            jsonMessage.optInt(KEY_ID),
                            jsonMessage.optInt(KEY_FRAGMENT_NUM),
                            jsonMessage.optString(KEY_MATERIAL_NAME),
                            jsonMessage.optString(KEY_COVER_IMG_URL)
                    );
                    array.add(materialItemData);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }


    /**
     * On SDK 9 and above, apply writes asynchronously. Below that, commit writes synchronously,
     * and its boolean result is ignored.
     */
    @SuppressLint("NewApi")
    public static void applyEditor(final SharedPreferences.Editor editor) {
        if (logEnabled) {
            Log.d("show", "SDK_INT  = " + Build.VERSION.SDK_INT);
        }
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }


}
