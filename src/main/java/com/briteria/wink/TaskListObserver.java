package com.briteria.wink;

import com.briteria.wink.request.DownloadInfo;

import java.util.Collection;

/**
 * 任务列表改变观察接口.
 */
public interface TaskListObserver {

  /**
   * 任务列表改变
   *
   * @param tasks 最新的任务列表
   */
  void onTasksChanged(Collection<DownloadInfo> tasks);
}
