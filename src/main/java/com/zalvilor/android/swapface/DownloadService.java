/*
 * Background service that fetches the face-swap native library into the app's file directory when
 * it is started with the download-start action extra. onCreate builds one DownloadManager over the
 * shared HTTP client. onStartCommand dispatches on the extra, and the download then runs off the
 * main thread. Each progress, completion or error callback becomes a SwapFaceEvent published on
 * the default NotificationCenter.
 */
package com.zalvilor.android.swapface;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.swapface.download.DownloadEntity;
import com.zalvilor.android.swapface.download.DownloadListener;
import com.zalvilor.android.swapface.download.DownloadManager;
import com.zalvilor.android.swapface.download.FileManager;
import com.squareup.okhttp.OkHttpClient;
import com.ralsadex.framework.notification.NotificationCenter;
import com.briteria.wink.util.HttpUtils;

import java.io.File;

public class DownloadService extends Service {
    public static final String ACTION = "action";
    public static final String DOWNLOAD_START = "download_start";
    private DownloadManager downloadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        OkHttpClient okHttpClient = HttpUtils.getHttpClient();
        // The manager must exist before any start command arrives, because startDownload uses it
        // from a background thread and Android runs onCreate first.
        initDownloadManager(okHttpClient);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can deliver a null intent when it restarts a service. In that case, or for
        // any other action value, no download is started.
        if (intent != null) {
            String action = intent.getStringExtra(ACTION);
            if (DOWNLOAD_START.equals(action)) {
                startDownload();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients reach the service only through start intents and
        // published events.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initDownloadManager(OkHttpClient okHttpClient) {
        File fileDir = FileManager.getFileDir(this);
        downloadManager = new DownloadManager(fileDir.getAbsolutePath(), okHttpClient, new DownloadListener() {
            @Override
            public void onRequest(int errCode, DownloadEntity entity) {

            }

            @Override
            public void onProgress(int progress, DownloadEntity entity) {
                publishEvent(entity.state, progress);
            }

            @Override
            public void onComplete(int result, DownloadEntity entity) {
                // Completion is reported as progress 100 and errors as 0, so subscribers get a
                // progress value together with the entity's state on every reported callback.
                publishEvent(entity.state, 100);
            }

            @Override
            public void onError(int errCode, DownloadEntity entity) {
                publishEvent(entity.state, 0);
            }
        });
    }

    /**
     * Wraps state and progress in a fresh event each time and leaves the cause field at its
     * default of 0.
     */
    private void publishEvent(int downloadState, int progress) {
        SwapFaceEvent executeEvent = new SwapFaceEvent();
        executeEvent.progress = progress;
        executeEvent.state = downloadState;
        NotificationCenter.defaultCenter().publish(executeEvent);
    }

    private void startDownload() {
        // Describes the single library file with a fixed id and version code, the saved or default
        // URL, and position and size set to zero.
        final DownloadEntity downloadEntity = new DownloadEntity();
        downloadEntity.id = "1";
        downloadEntity.name = SwapFaceUtil.LIB_NAME;
        downloadEntity.url = SwapFaceUtil.geturl(this);
        downloadEntity.versionCode = 1;
        downloadEntity.path = "";
        downloadEntity.pos = 0;
        downloadEntity.size = 0;
        // The download call is handed to ThreadUtils.runInBackground instead of running on the
        // main thread that delivers onStartCommand.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                downloadManager.download(downloadEntity);
            }
        });

    }
}
