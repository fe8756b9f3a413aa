/*
 * Application entry point that runs process-wide setup in onCreate, after the base class's own
 * onCreate. In order, it prepares the "io" executor, starts network monitoring, registers activity
 * lifecycle tracking and a local message receiver, and starts the analytics services. It then
 * resolves the files directory and finally schedules the periodic background service.
 * externalFilesPath and appLabel are statics that other code can read; initFilesPath sets
 * externalFilesPath during onCreate.
 */
package com.zalvilor.android.app;

import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvilor.android.base.BaseTaskRunner;
import com.zalvilor.android.broadcast.MessageBroadcast;
import com.zalvilor.android.cameralib.app.BaseApplication;
import com.zalvilor.android.hicamera.statistics.AnalyticsHelper;
import com.zalvilor.android.hicamera.statistics.CloudStatistics;
import com.zalvilor.android.receiver.HomeRecevier;
import com.zalvilor.android.service.StartScheduledService;
import com.zalvilor.android.ui.base.ActivityLifecycleTracker;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;

import java.io.File;

public class HiApplication extends BaseApplication {

     public volatile static boolean initialized = false;
    public static String externalFilesPath = null;
    public static String appLabel = null;

    @Override
    public void onCreate() {
        super.onCreate();

        initStub();

        // 预先初始化多线程
        BaseTaskRunner.getInstance().prepareExecutor("io", null);
        // Network helper
        NetworkHelper.sharedHelper().registerNetworkSensor(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        registerMessageReceiver();

        AnalyticsHelper.initAppsFlyer(this);
        CloudStatistics.init(this);

        initFilesPath();

        // 启动定时后台唤醒Service
        StartScheduledService.start(this, StartScheduledService.DEFAULT_SCHEDULE);
    }

    private HomeRecevier mHomeReceiver;

    private void initStub() {
    }

    private MessageBroadcast messageReceiver;

    /**
     * Registers with the in-process LocalBroadcastManager, so only broadcasts sent through that
     * manager with the action ACTION_MESSAGE reach MessageBroadcast.
     */
    private void registerMessageReceiver() {
        messageReceiver = new MessageBroadcast();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_MESSAGE");
        broadcastManager.registerReceiver(messageReceiver, intentFilter);
    }

    private void initFilesPath() {
        File dir = null;
        // getExternalFilesDir returns null when shared storage is unavailable, and the try also
        // catches any thrown exception, printing it only in debug logging. Both cases fall back to
        // the internal getFilesDir, so the path is set either way.
        try {
            dir = getAppContext().getExternalFilesDir(null);
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        if (dir == null) {
            dir = getAppContext().getFilesDir();
        }
        externalFilesPath = dir.toString();
    }
}
