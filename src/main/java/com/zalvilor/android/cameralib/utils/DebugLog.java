/*
 * Wraps Android Log error and debug calls, with the default tags "error" and "debug", behind one
 * switch.
 */
package com.zalvilor.android.cameralib.utils;

import android.util.Log;

public class DebugLog {
    /**
     * This is a compile-time false constant, so every Log call below is skipped and all four
     * methods do nothing.
     */
    private static final boolean DEBUG_ENABLED = false;

    public static void error(String message) {
        errorWithTag("error", message);
    }

    public static void errorWithTag(String tag, String message) {
        if (DEBUG_ENABLED) {
            Log.e(tag, message);
        }
    }

    public static void debug(String message) {
        debugWithTag("debug", message);
    }

    public static void debugWithTag(String tag, String message) {
        if (DEBUG_ENABLED) {
            Log.d(tag, message);
        }
    }
}
