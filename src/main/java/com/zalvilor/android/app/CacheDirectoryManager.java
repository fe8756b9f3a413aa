/*
 * Sets up a single process-wide cache manager and records the app's cache directory path in the
 * static cacheDirPath for other code to read.
 */
package com.zalvilor.android.app;

import android.content.Context;

import com.zalvilor.android.base.utils.BaseCacheManager;
import com.ralsadex.framework.fs.DirectoryManager;

import java.io.File;

public class CacheDirectoryManager extends BaseCacheManager {

    public static boolean ready = false;

    /**
     * Returns whether setup has succeeded. A new manager is built and stored in the inherited
     * instance field when ready is false or no instance exists; otherwise it returns true without
     * doing any work.
     */
    public static boolean getInstance(Context context) {

        if(!ready || instance == null) {
            CacheDirectoryManager manager = new CacheDirectoryManager(context);
            instance = manager;
            ready = manager.initCacheDir();
            return ready;
        }
        return true;
    }

    private DirectoryManager directoryManager = null;
    public static String cacheDirPath;

    private CacheDirectoryManager(Context context) {
        super(context);
    }

    @Override
    public DirectoryManager getDirectoryManager() {
        return directoryManager;
    }


    private boolean initCacheDir() {

       // Prefers the external cache directory. It falls back to internal storage when
       // getExternalCacheDir returns null, which happens when shared storage is unavailable.
       File dir = getContext().getExternalCacheDir();

        if(dir == null)
            dir = getContext().getCacheDir();
        cacheDirPath = dir.toString();

        return true;
    }
}
