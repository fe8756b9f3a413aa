/*
 * Runs one round of app start-up work on the calling thread: records the user date, starts billing
 * setup, grades the device by memory class, initializes event tracking, prefetches dialog, banner,
 * home and material content, and sets up the download manager unless a mobile connection is
 * reported. Steps run in the written order. Only the memory grading is handed to the "io" runner,
 * so it may finish after run returns. Exceptions in the camera, permission and download steps are
 * caught, and printed only when NLog is in debug mode.
 */
package com.zalvilor.android.service;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.BaseTaskRunner;
import com.zalvilor.android.cameralib.utils.NetworkUtils;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.hicamera.home.HomeBannerConfig;
import com.zalvilor.android.hicamera.home.HomePageConfig;
import com.zalvilor.android.hicamera.home.UserTypeTracker;
import com.zalvilor.android.hicamera.camera.mask.data.MaterialDataCenter;
import com.zalvilor.android.hicamera.splash.SplashNavigator;
import com.zalvilor.android.store.pay.GooglePayManager;
import com.ralsadex.framework.log.NLog;
import com.briteria.wink.DownloadManager2;

public class InitAllTask implements Runnable {
    /**
     * Holds the same text as InitCommonTask.initCommonTaskAction, so a comparison against either
     * field matches the same intents.
     */
    public static String initCommonTaskAction = "action_init_common_task";

    @Override
    public void run() {
        UserTypeTracker.initUserDate();
        GooglePayManager.getInstance().startSetup();
        setMemoryClassLevel();

        initCameraLib();

        SplashNavigator.fetchGpDialogContents();
        HomeBannerConfig.refreshBanners();
        HomePageConfig.prefetchHomeContent();
        MaterialDataCenter.preLoadMaterial();
        checkStoragePermission();

        startWinkIfIdle();
    }

    /**
     * Writes HiApplication.appLabel from a task on the "io" runner, so the label may be set some
     * time after run has returned.
     */
    private void setMemoryClassLevel() {
        BaseTaskRunner.getInstance().execute("io", new Runnable() {
            @Override
            public void run() {
                ActivityManager activityManager = (ActivityManager) HiApplication
                        .getInstance()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                int memoryClass = activityManager.getMemoryClass();
                // 标记机型等级
                if (memoryClass <= 32) {
                    HiApplication.appLabel = "1";
                } else if (memoryClass >= 64) {
                    HiApplication.appLabel = "3";
                } else {
                    HiApplication.appLabel = "2";
                }
            }
        });
    }

    private void initCameraLib() {
        try {
            HiApplication.getInstance();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        // Tracking is initialized with false, and this step runs even when the lookup above threw.
        EventTracker.getInstance().initialize(false);
    }

    private void checkStoragePermission() {
        try {
            if (ActivityCompat.checkSelfPermission(HiApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    private void startWinkIfIdle() {
        // Returns early when NetworkUtils reports a mobile connection, so the download manager is
        // set up only when no such connection is reported.
        if (NetworkUtils.isMobileConnected(HiApplication.getInstance())) {
            return;
        }

        // Init failures are swallowed, so they never propagate out of run.
        try {
            DownloadManager2.init(HiApplication.getInstance());
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }
}
