package com.zalvilor.android.cameralib.utils;

import com.zalvilor.android.base.BaseTaskRunner;

import java.util.concurrent.Executor;

/**
 * Background work of the camera library, on BaseTaskRunner's executors.
 */
public class ThreadUtils {

    private static final String IO = "io";
    private static final String DOWNLOAD = "download";

    public static Executor getExecutor() {
        return BaseTaskRunner.getInstance().prepareExecutor(IO, null);
    }

    public static void runInBackground(Runnable runnable) {
        BaseTaskRunner.getInstance().execute(IO, runnable);
    }

    public static void execute(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void postTask(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void runDownloadTask(Runnable runnable) {
        BaseTaskRunner.getInstance().execute(DOWNLOAD, runnable);
    }
}
