/*
 * Deprecated event for downloads with no type, built only through its two factories.
 */
package com.zalvilor.android.download.support;

import com.briteria.wink.request.DownloadInfo;
import com.briteria.wink.request.DownloadState;

@Deprecated
public class WinkEvent {
    public final int event;
    public final DownloadInfo entity;
    /**
     * Set only by statusChanged; progress events leave it null.
     */
    public DownloadState state;

    WinkEvent(int event, DownloadInfo entity) {
        this.event = event;
        this.entity = entity;
    }

    /**
     * Status change is 1 and progress is 2; subscribers read the event field to tell them apart.
     */
    public static final int EVENT_STATUS_CHANGE = 1;
    public static final int EVENT_PROGRESS = EVENT_STATUS_CHANGE + 1;

    public static WinkEvent statusChanged(DownloadInfo entity, DownloadState state) {
        WinkEvent event = new WinkEvent(EVENT_STATUS_CHANGE, entity);
        event.state = state;
        return event;
    }

    static WinkEvent progress(DownloadInfo entity) {
        return new WinkEvent(EVENT_PROGRESS, entity);
    }

}
