package com.briteria.wink.loader;

import com.briteria.wink.request.DownloadInfo;

/**
 * 以DownloadInfo为数据类型的抽象加载器
 * @param <T> 数据模型
 */
public abstract class AbstractRequestLoader<T> implements ResourceLoader<T, DownloadInfo> {

}
