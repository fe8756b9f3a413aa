/*
 * Callback interface for download events: progress updates, state changes with the previous state,
 * tasks added or removed in batches, and clearing everything.
 */
package com.briteria.wink;

import com.briteria.wink.request.DownloadInfo;
import com.briteria.wink.request.DownloadState;

public interface TaskListener {

	/**
	 * 任务下载进度更新回调
	 */
	void onProgressChanged(DownloadInfo downloadInfo);

	/**
	 * 任务状态改变
	 */
	void onStatusChanged(DownloadInfo downloadInfo, DownloadState oldState);

	/**
	 * 添加一个任务后回调
	 */
	void onAdd(DownloadInfo... downloadInfo);

	/**
	 * 删除一个任务
     */
	void onRemove(DownloadInfo... downloadInfo);

	/**
	 * 全部清除
	 */
	void onClear();
}
