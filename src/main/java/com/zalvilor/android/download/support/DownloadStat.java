/*
 * A statistics listener that discards every report; handle does nothing with the task or the
 * statistics.
 */
package com.zalvilor.android.download.support;

import com.briteria.wink.StatListener;
import com.briteria.wink.request.DownloadStatistics;
import com.briteria.wink.request.DownloadTask;

public class DownloadStat implements StatListener{
    @Override
    public void handle(DownloadTask task, DownloadStatistics statistics) {
        // ignore
    }
}
