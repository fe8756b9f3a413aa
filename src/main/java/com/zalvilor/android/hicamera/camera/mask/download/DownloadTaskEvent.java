/*
 * Carries a download task to NotificationCenter subscribers, such as the AutoDownloadManager
 * completion handler.
 */
package com.zalvilor.android.hicamera.camera.mask.download;

import com.briteria.wink.request.DownloadInfo;

public class DownloadTaskEvent {
   public DownloadInfo task;

    public DownloadTaskEvent(DownloadInfo task) {
        this.task = task;
    }
}
