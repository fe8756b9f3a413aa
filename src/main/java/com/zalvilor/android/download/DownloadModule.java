/*
 * Configures the download manager through two setup callbacks. applyOptions sets builder options,
 * and registerComponents attaches the logger adapter, a listener that republishes task events on
 * the notification center, and a completion listener. Completed downloads are forwarded as a
 * DownloadTaskEvent only when their resource type is 1; no other completion produces an event from
 * here.
 */
package com.zalvilor.android.download;

import android.content.Context;

import com.zalvilor.android.download.support.DownloadNetworkSensor;
import com.zalvilor.android.download.support.DownloadWinkCallback;
import com.zalvilor.android.download.support.WinkLogger;
import com.zalvilor.android.hicamera.camera.mask.download.DownloadTaskEvent;
import com.ralsadex.framework.notification.NotificationCenter;
import com.briteria.wink.CompletionListener;
import com.briteria.wink.DownloadManager2;
import com.briteria.wink.DownloadManagerBuilder;
import com.briteria.wink.module.ComponentRegistrar;
import com.briteria.wink.request.DownloadInfo;
import com.briteria.wink.util.ErrorUtils;

public class DownloadModule implements ComponentRegistrar {

    @Override
    public void registerComponents(Context context, DownloadManager2 downloadManager) {
        // Routes the library's error logging through NLog, so its output follows the app's debug
        // flag.
        ErrorUtils.setLogger(new WinkLogger());
        downloadManager.addTaskListener(new DownloadWinkCallback());
        downloadManager.addCompletionListener(new CompletionListener() {
            @Override
            public void onCompleted(DownloadManager2 manager, DownloadInfo entity) {
                if (entity.getResourceType() == 1) {
                    NotificationCenter.defaultCenter().publish(new DownloadTaskEvent(entity));
                }
            }
        });
    }

    @Override
    public void applyOptions(Context appContext, DownloadManagerBuilder builder) {
        String userAgent = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6P Build/MTC19T; wv) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/44.0.2403.117 Mobile Safari/537.36";
        // A fixed user-agent string is stored as the task tag.
        builder.setTaskTag(userAgent);
        builder.setAutoStart(true);
        builder.setNetworkSensor(new DownloadNetworkSensor());
    }
}
