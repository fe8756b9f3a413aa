/*
 * Static helpers for the face-swap library download: its file name, a default source URL, a URL
 * override kept in preferences, a stored download size, and a logging aid for rectangles.
 */
package com.zalvilor.android.swapface;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.ralsadex.framework.util.PrefsUtils;

public class SwapFaceUtil {
    public static final String URL = "https://dl.files.example/swift/v1/lib_container/lib/alice.so";
    public static final String DEBUG_URL = "http://dl.files.example/swift/v1/lib_container/lib/alice.so";
    public static final String DEBUG_URL_V7A = "http://cdn.files.example/lib/v7/libnativefaceswap.so";
    public static final String DEBUG_URL_V8A = "http://cdn.files.example/lib/v8/libnativefaceswap.so";
    public static final String LIB_NAME = "libnativefaceswap.so";
    private static long mSize = 0L;

    public static String getLibUrl(Context context) {
        return URL;
    }

    public static long getSize(Context context) {
        // Reads the size saved under the down_size key, or 0 if it was never saved.
        return PreferenceUtils.getLong(context, "down_size", 0L);
    }

    public static void setUrl(Context context, String url) {
        PrefsUtils.savePrefString(context, "swap_face_libUrl", url);
    }

    /**
     * Returns the URL saved by setUrl, falling back to getLibUrl's default when none is saved.
     * DownloadService reads this value for every download it starts.
     */
    public static String geturl(Context context) {
        return PrefsUtils.loadPrefString(context, "swap_face_libUrl", getLibUrl(context));
    }

    public static void printRect(Rect rect) {
        Log.i("rect", "l: " + rect.left + " r: " + rect.right + " t:" + rect.top + " b:" + rect.bottom);
    }
}
