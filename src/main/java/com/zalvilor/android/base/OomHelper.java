/*
 * Decides whether a throwable stems from running out of memory by walking at most five links of
 * its cause chain. It also holds helpers for a file-name-friendly timestamp and for making sure a
 * directory exists. handleOom performs no handling and always returns false.
 */
package com.zalvilor.android.base;

import android.content.Context;
import android.view.InflateException;

import com.ralsadex.framework.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper for handling of OutOfMemory.
 */
public class OomHelper {

    private static final String TAG = "OOMHelper";

    private static final String DIR_NAME = "oom";

    private static final String HPROF_SUFFIX = ".hprof";

    private OomHelper() {
    }

    public static boolean handleOom(Context context, Throwable e, String message) {
        return false;
    }

    /**
     * Checks the given throwable plus up to four causes: count runs 0 to 4, so the fifth cause is
     * never examined. This cap also ends the loop on a cyclic cause chain.
     */
    public static boolean isCausedByOom(Throwable throwable) {
        boolean isOom = false;
        int count = 0;
        while (throwable != null && count++ < 5) {
            if (isOutOfMemory(throwable)) {
                isOom = true;
                break;
            }
            throwable = throwable.getCause();
        }
        return isOom;
    }

    private static boolean isOutOfMemory(Throwable throwable) {
        // InflateException counts as out-of-memory here alongside OutOfMemoryError.
        return throwable != null &&
                (throwable instanceof OutOfMemoryError || throwable instanceof InflateException);
    }

    private static String currentTimeStamp() {
        // Uses the default locale and time zone. The pattern has no colons or slashes, so the
        // result can be used inside a file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    private static boolean isExistingDir(File dir) {
        return dir != null && dir.isDirectory() && dir.exists();
    }

    /**
     * When something that is not a directory occupies the path, it is deleted and the directory
     * tree is created. The result then depends on mkdirs. A null dir returns false.
     */
    private static boolean ensureDir(File dir) {
        if (dir == null) {
            return false;
        }

        if (!isExistingDir(dir)) {
            FileUtils.deleteFile(dir.getAbsolutePath());
            return dir.mkdirs();
        }

        return true;
    }
}
