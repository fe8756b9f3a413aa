package com.zalvilor.android.base.utils;

import android.content.Context;

import com.ralsadex.framework.fs.DirectoryManager;

/**
 * Base of the app's cache folder manager: keeps the one instance and the application context.
 */
public abstract class BaseCacheManager {

    protected static BaseCacheManager instance;

    private final Context mContext;

    protected BaseCacheManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public abstract DirectoryManager getDirectoryManager();
}
