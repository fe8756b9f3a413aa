package com.briteria.wink.request;

import java.io.File;

/**
 * 下载执行的配置, 由{@link com.briteria.wink.TaskConfig}实现
 */
public interface DownloadConfig {

    /** 同时下载的任务数 */
    int getMaxRunningCount();

    /** 下载线程之外线程池中多留的线程数 */
    int getExtraThreadCount();

    /** 保存下载文件的目录, 没有设置时为null */
    File getDownloadDir();

    /** 一次下载失败后最多尝试的次数 */
    int getMaxRetryCount();

    /** 下载时保留的最小存储空间 */
    long getMinimumSdSpace();

    /** 任务标识, 作为请求的User-Agent */
    String getTaskTag();
}
