package com.zalvilor.android.swapface.download;

/**
 * 一个下载项的运行任务, 由{@link Downloader}执行
 */
public class DownloadTask {
    private final DownloadEntity mEntity;
    private Downloader mDownloader;

    public DownloadTask(DownloadEntity entity) {
        this.mEntity = entity;
    }

    public DownloadEntity getEntity() {
        return mEntity;
    }

    public void start(Downloader downloader) {
        mDownloader = downloader;
        mEntity.state = DownloadStates.DOWNLOAD;
        downloader.download();
    }

    public void stop() {
        if (mDownloader != null) {
            mDownloader.cancel();
        }
    }

    /**
     * 不再接收下载器的回调
     */
    public void detach() {
        if (mDownloader != null) {
            mDownloader.setOnDownloadListener(null);
            mDownloader = null;
        }
    }
}
