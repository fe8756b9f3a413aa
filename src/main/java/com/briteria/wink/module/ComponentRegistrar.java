/*
 * Contract for a module: one method gets the DownloadManager2 to register components, the other
 * gets the builder to apply options.
 */
package com.briteria.wink.module;

import android.content.Context;

import com.briteria.wink.DownloadManager2;
import com.briteria.wink.DownloadManagerBuilder;

public interface ComponentRegistrar {
    void registerComponents(Context context, DownloadManager2 downloadManager2);

    void applyOptions(Context context, DownloadManagerBuilder releaseBuilder);
}
