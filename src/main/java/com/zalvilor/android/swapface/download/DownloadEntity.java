package com.zalvilor.android.swapface.download;

import android.text.TextUtils;

/**
 * 下载项: 文件名, 地址, 已下载位置和大小, 下载状态{@link DownloadStates}
 */
public class DownloadEntity {
    public String id;
    public String name;
    public String url;
    public int versionCode;
    /** 下载完成后的文件路径 */
    public String path;
    /** 已下载的字节数 */
    public long pos;
    /** 文件大小 */
    public long size;
    public int state = DownloadStates.DOWNLOAD;
    /** 已重试次数 */
    public int retry;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadEntity)) {
            return false;
        }
        return TextUtils.equals(url, ((DownloadEntity) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
