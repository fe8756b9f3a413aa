package com.zalvilor.android.hicamera.util;

import java.io.Closeable;

public class IoUtils {

    /**
     * Closes the stream or cursor, ignoring null and errors.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
