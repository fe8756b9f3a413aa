/*
 * Callbacks through which the download manager reports progress, request success, completion and
 * errors for each entity.
 */
package com.zalvilor.android.swapface.download;

public interface DownloadListener {
    void onProgress(int progress, DownloadEntity tag);

    void onComplete(int result, DownloadEntity tag);

    void onError(int errCode, DownloadEntity tag);

    void onRequest(int errCode, DownloadEntity tag);
}
