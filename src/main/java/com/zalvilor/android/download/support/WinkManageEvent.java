/*
 * Event for a batch change to the download list: code 0 is add, 1 is delete and 2 is clear, and
 * clear events carry null entities.
 */
package com.zalvilor.android.download.support;

import com.briteria.wink.request.DownloadInfo;

public class WinkManageEvent {
    public final int event;
    public final DownloadInfo[] entities;

    WinkManageEvent(int event, DownloadInfo[] entities) {
        this.event = event;
        this.entities = entities;
    }

    public static final int EVENT_ADD = 0;
    public static final int EVENT_DELETE = EVENT_ADD + 1;
    public static final int EVENT_CLEAR = EVENT_ADD + 2;
}
