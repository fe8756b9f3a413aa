/*
 * Supplies the directory list for a DirectoryContext rooted at the given base directory name.
 * initDirectories builds one Directory for each DirType it lists, named by that value's string and
 * typed by its numeric type value.
 */
package com.zalvilor.android.app;

import android.content.Context;
import android.text.format.DateUtils;

import com.zalvilor.android.base.utils.DirType;
import com.ralsadex.framework.fs.Directory;
import com.ralsadex.framework.fs.DirectoryContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppDirectoryContext extends DirectoryContext {

    public AppDirectoryContext(Context context, String baseDirectoryName) {
        super(context, baseDirectoryName);
    }


    @Override
    protected Collection<Directory> initDirectories() {
        final List<Directory> directories = new ArrayList<>();
        directories.add(createDirectory(DirType.mask));
        directories.add(createDirectory(DirType.frame));
        return directories;
    }

    private Directory createDirectory(DirType dirType) {
        final Directory directory = new Directory(dirType.toString(), null);
        directory.setType(dirType.getTypeValue());
        // Only the cache type is flagged for caching, with a one-day expiry
        // (DateUtils.DAY_IN_MILLIS). Mask and frame, the two types listed above, get neither
        // setting.
        if (dirType.equals(DirType.cache)) {
            directory.setForCache(true);
            directory.setExpiredTime(DateUtils.DAY_IN_MILLIS);
        }
        return directory;
    }
}
