/*
 * Turns download task callbacks into events published on the default notification center. Add,
 * remove and clear become a WinkManageEvent that carries the affected records. Progress and status
 * changes become either a WinkEvent or a WinkTypeEvent, depending on whether the record has a
 * type. Each callback writes a debug log line after publishing.
 */
package com.zalvilor.android.download.support;

import android.text.TextUtils;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.notification.NotificationCenter;
import com.briteria.wink.TaskListener;
import com.briteria.wink.request.DownloadInfo;
import com.briteria.wink.request.DownloadState;

public class DownloadWinkCallback implements TaskListener {

    @Override
    public void onAdd(DownloadInfo... downloadInfos) {
        NotificationCenter.defaultCenter().publish(new WinkManageEvent(WinkManageEvent.EVENT_ADD, downloadInfos));
        if (NLog.isDebug()) {
            NLog.d("DownloadWinkCallback", "onAdd");
        }
    }

    @Override
    public void onRemove(DownloadInfo... downloadInfos) {
        NotificationCenter.defaultCenter().publish(new WinkManageEvent(WinkManageEvent.EVENT_DELETE, downloadInfos));
        if (NLog.isDebug()) {
            NLog.d("DownloadWinkCallback", "onRemove");
        }
    }

    @Override
    public void onClear() {
        // Clear carries no records, so subscribers receive null in the entities field for
        // EVENT_CLEAR.
        NotificationCenter.defaultCenter().publish(new WinkManageEvent(WinkManageEvent.EVENT_CLEAR, null));
        if (NLog.isDebug()) {
            NLog.d("DownloadWinkCallback", "onClear");
        }
    }

    @Override
    public void onProgressChanged(DownloadInfo entity) {
        // A null or empty type selects the untyped WinkEvent and any non-empty type selects
        // WinkTypeEvent, so each update goes to exactly one of the two event classes.
        if (TextUtils.isEmpty(entity.getType())) {
            NotificationCenter.defaultCenter().publish(WinkEvent.progress(entity));
        } else {
            NotificationCenter.defaultCenter().publish(WinkTypeEvent.progress(entity));
        }
        if (NLog.isDebug()) {
            NLog.d("DownloadWinkCallback", "onProgressChanged : %d", entity.getProgress());
        }
    }

    @Override
    public void onStatusChanged(DownloadInfo entity, DownloadState state) {
        if (TextUtils.isEmpty(entity.getType())) {
            NotificationCenter.defaultCenter().publish(WinkEvent.statusChanged(entity, state));
        } else {
            NotificationCenter.defaultCenter().publish(WinkTypeEvent.statusChanged(entity, state));
        }
        if (NLog.isDebug()) {
            NLog.d("DownloadWinkCallback", "onStatusChanged");
        }
    }
}
