package com.briteria.wink.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadTaskManager {
    private final Context appContext;
    private final DownloadConfig config;
    private final Map<String, DownloadTask> tasks;
    private final Map<String, DownloadTask> pendingTasks;
    private final Map<String, DownloadTask> failedTasks;
    private final Map<String, DownloadTask> finishedTasks;
    private final ExecutorService executor;
    private Handler mainHandler = null;
    private boolean running = true;
    private int activeCount = 0;

    DownloadTaskManager(final Context context, final DownloadConfig config, ExecutorService executor, Looper looper) {
        this.appContext = context.getApplicationContext();
        this.config = config;
        tasks = new HashMap<String, DownloadTask>(10);
        pendingTasks = new HashMap<String, DownloadTask>(Math.max(this.config.getMaxRunningCount(), 3));
        failedTasks = new HashMap<String, DownloadTask>(10);
        finishedTasks = new HashMap<String, DownloadTask>(10);
        if (executor == null) {
            this.executor = Executors.newFixedThreadPool(config.getMaxRunningCount() + config.getExtraThreadCount(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "download_task");
                        }
                    }
            );
        } else {
            this.executor = executor;
        }
        this.mainHandler = new Handler(looper);
    }
}
