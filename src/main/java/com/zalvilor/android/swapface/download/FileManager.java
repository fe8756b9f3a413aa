/*
 * Returns the app's external cache directory for downloads and derives a temporary path beside a
 * target, e.g. a.zip becomes a.zip.wmp.
 */
package com.zalvilor.android.swapface.download;

import android.content.Context;

import java.io.File;

public final class FileManager {
    public static final String TEMP_SUFFIX = ".wmp";

    public static File getFileDir(Context context) {
        return context.getExternalCacheDir();
    }

    public static File getTempFile(File target) {
        String absPath = target.getAbsolutePath() + TEMP_SUFFIX;
        return new File(absPath);
    }
}
