package com.ralsadex.framework.fs;

import android.content.Context;

import java.io.File;
import java.util.Collection;

/**
 * The app's storage layout: a base folder (on external storage when there is one) and the folders under it.
 */
public abstract class DirectoryContext {

    private final Context context;
    private final String baseDirectoryName;

    public DirectoryContext(Context context, String baseDirectoryName) {
        this.context = context;
        this.baseDirectoryName = baseDirectoryName;
    }

    protected abstract Collection<Directory> initDirectories();

    public File getBaseDirectory() {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(root, baseDirectoryName);
    }
}
