package com.zalvilor.android.sense.utils;

import android.content.Context;

import com.zalvilor.android.cameralib.utils.FilterModelUtils;

/**
 * Readies the SenseTime effects: their model files are copied from the assets to the app's files.
 */
public class SenseUtils {

    public static volatile boolean initialized = false;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        FilterModelUtils.copyModelFiles(context.getApplicationContext());
        initialized = true;
    }
}
