/*
 * Copies mask and model files, extracts face material into the external files path and resets font
 * selection, then marks the application as initialized.
 */
package com.zalvilor.android.service;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.utils.FilterModelUtils;
import com.zalvilor.android.hicamera.util.FileUtils;
import com.zalvilor.android.hicamera.video.overlay.FontSelector;
import com.ralsadex.framework.log.NLog;

public class InitCommonTask implements Runnable {
    public static String initCommonTaskAction = "action_init_common_task";

    @Override
    public void run() {
        runTasks();
    }

    private void runTasks() {
        try {
            FilterModelUtils.copyMaskFiles(HiApplication.getInstance());
            FilterModelUtils.copyModelFiles(HiApplication.getInstance());
            FileUtils.extractFaceMaterial(HiApplication.getInstance(), HiApplication.externalFilesPath);
            FontSelector.reset();
        } catch (Throwable e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        HiApplication.initialized = true;
    }
}
