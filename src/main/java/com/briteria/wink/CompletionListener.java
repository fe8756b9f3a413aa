package com.briteria.wink;

import com.briteria.wink.request.DownloadInfo;

/** 完成监听器，当任务下载完成时会回调该接口 */
public interface CompletionListener {

  /**
   * 当任务下载完成时调用
   *
   * @param downloader 下载器
   * @param info 完成的任务
   */
  void onCompleted(DownloadManager2 downloader, DownloadInfo info);
}
