/*
 * Progress or status event for downloads whose record has a non-empty type. It mirrors WinkEvent:
 * code 1 is a status change, 2 is progress, and state is set only on status changes.
 */
package com.zalvilor.android.download.support;

import com.briteria.wink.request.DownloadInfo;
import com.briteria.wink.request.DownloadState;

public class WinkTypeEvent {
    public final int event;
    public final DownloadInfo entity;
    public DownloadState state;

    WinkTypeEvent(int event, DownloadInfo entity) {
        this.event = event;
        this.entity = entity;
    }

    public static final int EVENT_STATUS_CHANGE = 1;
    public static final int EVENT_PROGRESS = EVENT_STATUS_CHANGE + 1;

    public static WinkTypeEvent statusChanged(DownloadInfo entity, DownloadState state) {
        WinkTypeEvent event = new WinkTypeEvent(EVENT_STATUS_CHANGE, entity);
        event.state = state;
        return event;
    }

    static WinkTypeEvent progress(DownloadInfo entity) {
        return new WinkTypeEvent(EVENT_PROGRESS, entity);
    }

    public String getType() {
        // Returns null when the event has no record, instead of throwing.
        return entity == null ? null : entity.getType();
    }

}
