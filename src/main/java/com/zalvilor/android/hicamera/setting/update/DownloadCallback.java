/*
 * Callback for the status of one DownloadManager download, with one method for each status.
 */
package com.zalvilor.android.hicamera.setting.update;

public interface DownloadCallback {

    void pending(long id);

    void paused(long id);

    void running(long id);

    void cancel(long id);

    void fail(long id);

    void Success(long id);

}
