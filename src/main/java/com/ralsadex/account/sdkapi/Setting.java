/*
 * Static SDK configuration: a debug switch that drives Logger, a lazily created shared Executor,
 * and the app id and redirect URI read from manifest meta-data. sdkInitialize should run first
 * with an application Context. It stores the context in Session, applies logging, reads the
 * meta-data and loads the domain configuration, and does nothing once it has finished. getExecutor
 * reuses AsyncTask's public thread pool when reflection reaches it and otherwise builds its own.
 */
package com.ralsadex.account.sdkapi;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralsadex.account.sdk.Logger;
import com.ralsadex.account.sdk.LoginUrls;
import com.ralsadex.account.sdk.util.ManifestReader;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 配置接口
 */
public class Setting {

    private static final int DEFAULT_KEEP_ALIVE = 1;

    private static final int DEFAULT_MAXIMUM_POOL_SIZE = 128;

    private static final int DEFAULT_CORE_POOL_SIZE = 5;

    /**
     * Assigned inside getExecutor's synchronized block; volatile makes the pool visible to other
     * threads.
     */
    private static volatile Executor sExecutor;

    private static boolean isDebugEnabled = false;

    //cache
    public static String APP_ID;
    /**
     * Public fields filled by loadDefaultFromMetaData, null until it runs unless set directly.
     */
    public static String REDIRECT_URI;

    /**
     * Meta-data names passed to ManifestReader for the two fields above.
     */
    public static final String APPLICATION_ID_PROPERTY = "TCL_APPID";
    public static final String APPLICATION_REDIRECT_URI = "REDIRECT_URI";

    /**
     * 根据调试开关设置日志输出
     */
    static void enableLog() {
        // When debug is off, logging is switched off and the method returns early; when on,
        // logging is enabled and a level is set.
        if (!isDebugEnabled) {
            Logger.setLogEnabled(false, 6);
            return;
        }

        Logger.setLogEnabled(true, 2);
        Logger.setLogLevel(1, null);
    }

    /**
     * Returns null when the public THREAD_POOL_EXECUTOR field is absent, inaccessible, null or not
     * an Executor; get(null) reads it as a static field.
     */
    private static Executor getAsyncTaskExecutor() {
        Executor executor = null;
        Field executorField = null;
        Object value = null;

        try {
            executorField = AsyncTask.class.getField("THREAD_POOL_EXECUTOR");
        } catch (NoSuchFieldException e) {
            return executor;
        }

        try {
            value = executorField.get(null);
        } catch (IllegalAccessException e) {
            return executor;
        }

        if (value == null) {
            return null;
        } else if (value instanceof Executor) {
            executor = (Executor)value;
        }

        return executor;
    }

    /**
     * public most thread pool
     * @return the most used thread pool
     */
    //提供公共的线程池
    public static Executor getExecutor() {
        synchronized (Setting.class) {
            if (sExecutor == null) {
                sExecutor = getAsyncTaskExecutor();
                if (sExecutor == null) {
                    // The first 5 tasks get core threads, the next 10 wait in this queue, and
                    // later ones add threads up to 128. At 138 outstanding tasks, the default
                    // policy rejects the next execute with RejectedExecutionException. Idle
                    // threads above 5 end after 1 second.
                    BlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingQueue<Runnable>(10);

                    ThreadFactory threadFactory = new ThreadFactory() {
                        private final AtomicInteger counter = new AtomicInteger(0);

                        @Override
                        public Thread newThread(Runnable r) {
                            // Threads are named AccountSDK #1, #2 and so on, since incrementAndGet
                            // starts from 0.
                            return new Thread(r, "AccountSDK #" + counter.incrementAndGet());
                        }
                    };

                    sExecutor = new ThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE,
                            DEFAULT_MAXIMUM_POOL_SIZE, DEFAULT_KEEP_ALIVE, TimeUnit.SECONDS, poolWorkQueue, threadFactory);
                }
            }

            return sExecutor;
        }
    }

    public static String getSdkVersion() {
        return "V1.2.0";
    }

    //是否开启调试，默认关闭。
    public static final boolean isDebugEnabled() {
        return isDebugEnabled;
    }

    public static final void setDebugEnabled(boolean enabled) {
        // Logging is reapplied only on a change, so calling setDebugEnabled(false) before any true
        // does nothing.
        if (Setting.isDebugEnabled != enabled) {
            Setting.isDebugEnabled = enabled;
            enableLog();
        }
    }

    static void loadDefaultFromMetaData(Context context) {
        // A null context leaves both fields unchanged; missing values are only logged, and
        // whatever ManifestReader returned is still stored.
        if (context == null) {
            return;
        }

        APP_ID = ManifestReader.getMetaDataString(context, APPLICATION_ID_PROPERTY);
        if (TextUtils.isEmpty(APP_ID)) {
            Logger.e(Setting.class.getSimpleName(), "no app id for sdk");
        }
        REDIRECT_URI = ManifestReader.getMetaDataString(context, APPLICATION_REDIRECT_URI);
        if (TextUtils.isEmpty(REDIRECT_URI)) {
            Logger.e(Setting.class.getSimpleName(), "no redirect_uri for sdk");
        }
    }

    private static boolean sdkInitialized = false;

    /**
     * init the sdk. must be call before use the sdk.
     * @param context Application Context
     */
    public static synchronized void sdkInitialize(Context context) {
        // The flag is set after all steps, so a step that throws leaves it false and the next call
        // repeats every step.
        if (sdkInitialized) {
            return;
        }
        com.ralsadex.account.sdk.Session.initAppContext(context);
        enableLog();
        loadDefaultFromMetaData(context);
        LoginUrls.loadDomainConfig(context);
        sdkInitialized = true;
    }
}
