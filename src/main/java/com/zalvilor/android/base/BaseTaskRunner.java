package com.zalvilor.android.base;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on named background executors ("io", "download", ...).
 */
public class BaseTaskRunner {

    private static final BaseTaskRunner sInstance = new BaseTaskRunner();

    private final Map<String, ExecutorService> mExecutors = new HashMap<>();

    public static BaseTaskRunner getInstance() {
        return sInstance;
    }

    /**
     * Makes the executor of the given name ready, a new cached thread pool when none is given.
     */
    public synchronized ExecutorService prepareExecutor(String name, ExecutorService executor) {
        ExecutorService current = mExecutors.get(name);
        if (current == null) {
            current = executor != null ? executor : Executors.newCachedThreadPool();
            mExecutors.put(name, current);
        }
        return current;
    }

    public void execute(String name, Runnable runnable) {
        prepareExecutor(name, null).execute(runnable);
    }

    public void post(String name, Runnable runnable) {
        execute(name, runnable);
    }
}
