/*
 * Callback interface receiving a download task together with its collected statistics.
 */
package com.briteria.wink;

import com.briteria.wink.request.DownloadStatistics;
import com.briteria.wink.request.DownloadTask;

public interface StatListener {
	/**
	 * 处理请求
     */
	void handle(DownloadTask task, DownloadStatistics response);
}
