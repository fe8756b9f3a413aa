package com.ralsadex.framework.fs;

import android.util.SparseArray;

import java.io.File;
import java.util.Collection;

/**
 * Creates the folders of a {@link DirectoryContext} and empties the expired files of the cache folders.
 */
public class DirectoryManager {

    private final SparseArray<File> folders = new SparseArray<>();

    public DirectoryManager(DirectoryContext directoryContext) {
        create(directoryContext.getBaseDirectory(), directoryContext.initDirectories());
    }

    private void create(File parent, Collection<Directory> directories) {
        if (directories == null) {
            return;
        }
        for (Directory directory : directories) {
            File folder = new File(parent, directory.getName());
            folder.mkdirs();
            folders.put(directory.getType(), folder);
            if (directory.isForCache()) {
                cleanExpired(folder, directory.getExpiredTime());
            }
            create(folder, directory.getChildren());
        }
    }

    private void cleanExpired(File folder, long expiredTime) {
        File[] files = folder.listFiles();
        if (files == null || expiredTime <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (file.isFile() && now - file.lastModified() > expiredTime) {
                file.delete();
            }
        }
    }

    public File getDirectory(int type) {
        return folders.get(type);
    }
}
