package com.zalvilor.android.swapface.download;

/**
 * @title 下载状态定义
 */
public class DownloadStates {
    /**
     * 下载中
     */
    public static final int DOWNLOAD = 0;
    /**
     * 完成
     */
    public static final int COMPLETE = 1;
    /**
     * 下载出错
     */
    public static final int ERROR = 2;
}
