/*
 * Runs download tasks on an executor, at most config.getMaxRunningCount() at a time, and queues
 * the rest in pendingTasks, all keyed by the record key. submit marks a task running and either
 * starts an HttpTaskListener worker that reports back to this manager or queues the task, while
 * pause, resume and cancel work mainly through the record's current status and the task's cancel
 * flag, which the worker checks after each written chunk. Each non-active update from a worker
 * frees a slot, drops or restarts the task, records retryable failures and starts the best queued
 * task. Updates are then posted to the looper's handler for stateListener. The maps and counters
 * are guarded by this object's monitor.
 */
package com.briteria.wink.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.briteria.wink.DownloadCodes;
import com.briteria.wink.DownloadCodes.ErrorCode;
import com.briteria.wink.TaskStatus;
import com.briteria.wink.util.CloseUtils;
import com.briteria.wink.util.HttpClientFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 执行下载任务: 同时最多运行{@link DownloadConfig#getMaxRunningCount()}个, 其余排队;
 * 任务的状态变化在主线程交给{@link TaskListener.StateListener}
 */
public class DownloadTaskManager implements TaskListener.StateListener {
    private final Context appContext;
    private final DownloadConfig config;
    /**
     * Tasks submitted and not yet finished, running or queued; onUpdate compares entries by
     * identity to tell current tasks from ones removed by cancel or shutdown.
     */
    private final Map<String, DownloadTask> tasks;
    /**
     * Queued tasks waiting for a free slot; each is also present in tasks.
     */
    private final Map<String, DownloadTask> pendingTasks;
    /**
     * Tasks whose last run ended with a retryable error; submit and cancel remove entries.
     */
    private final Map<String, DownloadTask> failedTasks;
    private final Map<String, DownloadTask> finishedTasks;
    private final ExecutorService executor;
    private Handler mainHandler = null;
    /**
     * Set to false by shutdown; stops rescheduling and makes posted updates skip the listener.
     */
    private boolean running = true;
    /**
     * Workers started through execute that have not yet reported a non-active state.
     */
    private int activeCount = 0;
    private TaskListener.StateListener stateListener;

    public DownloadTaskManager(final Context context, final DownloadConfig config, ExecutorService executor, Looper looper) {
        this.appContext = context.getApplicationContext();
        this.config = config;
        tasks = new HashMap<String, DownloadTask>(10);
        // Initial capacity is the running limit but at least 3.
        pendingTasks = new HashMap<String, DownloadTask>(Math.max(this.config.getMaxRunningCount(), 3));
        failedTasks = new HashMap<String, DownloadTask>(10);
        finishedTasks = new HashMap<String, DownloadTask>(10);
        if (executor == null) {
            // Pool size is the running limit plus the extra threads; every thread is named
            // "download_task".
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
        // Every listener callback posted by this manager runs on this looper's thread.
        this.mainHandler = new Handler(looper);
    }

    public void setStateListener(TaskListener.StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 加入一个任务: 未满时立即执行, 否则排队
     */
    public synchronized void submit(DownloadTask task) {
        String key = task.getInfo().getKey();
        // Set before the worker can start, because the worker checks this status through
        // canDownload while it runs.
        task.getInfo().setCurrentStatus(TaskStatus.RUNNING);
        tasks.put(key, task);
        // Resubmitting a task clears any earlier failure entry for its key.
        failedTasks.remove(key);
        // With a limit of 3 and 3 workers active, the task waits in pendingTasks.
        if (activeCount < config.getMaxRunningCount()) {
            execute(task);
        } else {
            pendingTasks.put(key, task);
        }
    }

    private void execute(DownloadTask task) {
        // Incremented here and decremented in onUpdate for each non-active update, so every
        // started worker holds one slot until it reports.
        activeCount++;
        // The worker reports to this manager, and the task points to the worker as its listener.
        HttpTaskListener worker = new HttpTaskListener(task, config);
        worker.setListener(this);
        task.setListener(worker);
        executor.execute(worker);
    }

    /**
     * 任务仍在执行或排队时让它继续下载
     *
     * @return {@code false}没有这个任务
     */
    public synchronized boolean resume(String key) {
        DownloadTask task = tasks.get(key);
        // A task flagged by DownloadTask.cancel but still in the map also gives false.
        if (task == null || task.isCancelled()) {
            return false;
        }
        // Only changes the status; a worker that is already stopping gets restarted by onUpdate,
        // which sees canDownload return true.
        task.getInfo().setCurrentStatus(TaskStatus.RUNNING);
        return true;
    }

    /**
     * 暂停任务: 正在下载的在写完当前数据后停下, 排队的直接暂停
     */
    public synchronized void pause(String key) {
        DownloadTask task = tasks.get(key);
        if (task != null) {
            // A running worker reads this status through canDownload after each chunk and stops
            // there.
            task.getInfo().setCurrentStatus(TaskStatus.PENDING);
            // Only a queued task is removed and reported paused at once; a running task stays in
            // tasks until its worker reports.
            if (pendingTasks.remove(key) != null) {
                tasks.remove(key);
                post(task, TaskListener.STATE_PAUSED, 0);
            }
        }
    }

    /**
     * 取消任务, 不再上报它的状态
     */
    public synchronized void cancel(String key) {
        // Removing the task from every map makes onUpdate's identity check fail, so its worker's
        // final update neither restarts it nor records a failure; the cancel flag makes that
        // worker stop after its current chunk.
        DownloadTask task = tasks.remove(key);
        pendingTasks.remove(key);
        failedTasks.remove(key);
        if (task != null) {
            task.cancel();
            task.getInfo().setCurrentStatus(TaskStatus.PENDING);
        }
    }

    /**
     * 因网络错误失败的任务
     */
    public synchronized List<DownloadTask> getFailedTasks() {
        // Returns a copy, so callers can iterate it without holding this lock.
        return new ArrayList<DownloadTask>(failedTasks.values());
    }

    /**
     * 停止所有任务并关闭线程池
     */
    public void shutdown() {
        // The lock covers only the map changes; waiting for the executor outside it lets workers
        // still enter the synchronized onUpdate and finish.
        synchronized (this) {
            running = false;
            for (DownloadTask task : tasks.values()) {
                task.getInfo().setCurrentStatus(TaskStatus.PENDING);
            }
            tasks.clear();
            pendingTasks.clear();
        }
        executor.shutdown();
        try {
            // Waits at most 2 seconds; workers still running afterwards are left to end on their
            // own, since shutdown does not interrupt them.
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops updates already posted but not yet delivered.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onUpdate(DownloadTask task, int action, int value) {
        // STATE_ACTIVE progress updates skip the bookkeeping and are only posted.
        if (action != TaskListener.STATE_ACTIVE) {
            synchronized (this) {
                activeCount--;
                String key = task.getInfo().getKey();
                // A task that was cancelled, cleared by shutdown or replaced under the same key is
                // neither restarted nor recorded.
                if (running && tasks.get(key) == task) {
                    // The task was resumed while its worker was stopping: it is started again in a
                    // new worker, which takes back the slot just freed, and the return means the
                    // pause is never posted.
                    if (action == TaskListener.STATE_PAUSED && task.canDownload()) {
                        // resumed while it was stopping
                        execute(task);
                        return;
                    }
                    tasks.remove(key);
                    // Only CONNECTION, TIMEOUT and SERVER_ERROR failures are kept in failedTasks.
                    if (action == TaskListener.STATE_ERROR && isRetryable(value)) {
                        failedTasks.put(key, task);
                    }
                }
                DownloadTask next = null;
                // A linear scan keeps the queued task that compareTo ranks lowest, by priority and
                // then by start time.
                for (DownloadTask pending : pendingTasks.values()) {
                    if (next == null || pending.compareTo(next) < 0) {
                        next = pending;
                    }
                }
                // With a limit of 2 and one worker still active after the decrement, the chosen
                // task starts now.
                if (running && next != null && activeCount < config.getMaxRunningCount()) {
                    pendingTasks.remove(next.getInfo().getKey());
                    execute(next);
                }
            }
        }
        // Posted outside the lock; the handler's queue keeps the updates in the order they were
        // posted.
        post(task, action, value);
    }

    private void post(final DownloadTask task, final int action, final int value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the field once, so a change made while this runs cannot split the null
                // check from the call.
                TaskListener.StateListener listener = stateListener;
                // Checked on the looper thread at delivery time, so updates queued before shutdown
                // are dropped.
                if (running && listener != null) {
                    listener.onUpdate(task, action, value);
                }
            }
        });
    }

    /**
     * These errors are worth retrying inside a worker and keeping in failedTasks.
     */
    static boolean isRetryable(int errorCode) {
        return errorCode == ErrorCode.CONNECTION || errorCode == ErrorCode.TIMEOUT
                || errorCode == ErrorCode.SERVER_ERROR;
    }

    /**
     * 用HTTP GET下载一个任务, 已有数据时用Range续传, 网络错误时重试
     */
    static class HttpTaskListener extends TaskListener implements Runnable, DataCallback {
        private static final int MAX_PERCENT = 100;
        private final DownloadConfig config;
        /**
         * setRetryEnabled(false) makes the first failed attempt final.
         */
        private boolean retryEnabled = true;
        /**
         * Volatile because the worker thread writes it while other threads read it through
         * getPercent.
         */
        private volatile int percent;
        /**
         * Open only inside fetch; writeBytes writes through it, and fetch closes it and sets it to
         * null in its finally block.
         */
        private RandomAccessFile out;

        HttpTaskListener(DownloadTask task, DownloadConfig config) {
            super(task);
            this.config = config;
        }

        @Override
        public int getPercent() {
            return percent;
        }

        @Override
        public void setRetryEnabled(boolean enable) {
            this.retryEnabled = enable;
        }

        @Override
        public void run() {
            task.onStart();
            start();
            int errorCode = ErrorCode.NONE;
            boolean completed = false;
            // tries counts attempts: a retry limit of 3 allows at most 3 fetch calls. The loop
            // also ends on a non-retryable error, when retries are disabled, or when the task was
            // paused or cancelled.
            for (int tries = 1; ; tries++) {
                try {
                    completed = fetch();
                    // A successful attempt clears the error left by an earlier failed one.
                    errorCode = ErrorCode.NONE;
                    break;
                } catch (NetworkIOException e) {
                    errorCode = e.getErrorCode();
                } catch (SocketTimeoutException e) {
                    errorCode = ErrorCode.TIMEOUT;
                } catch (IOException e) {
                    errorCode = ErrorCode.CONNECTION;
                }
                if (!retryEnabled || !isRetryable(errorCode) || tries >= config.getMaxRetryCount()
                        || !task.canDownload() || task.isCancelled()) {
                    break;
                }
            }
            // Statistics and the tracer are settled with the final code before the outcome is
            // reported.
            task.onProgress(errorCode);
            // Cancellation is checked first, so a cancelled task reports STATE_STOPPED even after
            // an error or a complete download.
            if (task.isCancelled()) {
                notifyListener(STATE_STOPPED, 0);
            } else if (errorCode != ErrorCode.NONE) {
                task.setErrorCode(errorCode);
                fail(errorCode);
            } else if (completed) {
                notifyListener(STATE_COMPLETED, MAX_PERCENT);
            } else {
                task.onStop();
                pause();
            }
        }

        /**
         * @return {@code true}下载完成, {@code false}被暂停或取消
         */
        private boolean fetch() throws IOException {
            File file = new File(settings.getFilePath());
            // The resume point is the smaller of the recorded size and the file length: a record
            // of 5,000 bytes with a 4,096-byte file sends Range bytes=4096-.
            long start = Math.min(settings.getDownloadedSize(), file.length());
            HttpURLConnection conn = HttpClientFactory.open(settings.getUrl());
            InputStream in = null;
            try {
                if (!TextUtils.isEmpty(config.getTaskTag())) {
                    conn.setRequestProperty("User-Agent", config.getTaskTag());
                }
                if (start > 0) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = conn.getResponseCode();
                int errorCode = DownloadCodes.toErrorCode(code);
                if (errorCode != ErrorCode.NONE) {
                    throw new NetworkIOException("HTTP " + code, errorCode);
                }
                // A server that ignores Range answers 200 with the whole body, so the download
                // restarts at zero and setLength below empties the file.
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    start = 0;
                }
                // -1 when the length is unknown; then start + length is at most start, so
                // checkRange passes and the total size is stored as -1.
                long length = conn.getContentLengthLong();
                if (!checkRange(start, start + length)) {
                    throw new NetworkIOException("no space for " + length + " bytes", ErrorCode.INSUFFICIENT_SPACE);
                }
                // A start of 4,096 and a length of 10,000 give a total size of 14,096.
                settings.setTotalSize(length < 0 ? -1 : start + length);
                settings.setDownloadedSize(start);
                file.getParentFile().mkdirs();
                out = new RandomAccessFile(file, "rw");
                // Cuts off any bytes past the resume point so the new data lines up with the
                // recorded size.
                out.setLength(start);
                out.seek(start);
                in = conn.getInputStream();
                // The buffer size is read from the task on each attempt, so setBufferSize affects
                // the next attempt.
                byte[] buffer = new byte[task.getBufferSize()];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (!writeBytes(buffer, 0, count)) {
                        // false means the task was paused or cancelled; the finally block still
                        // closes the streams and the connection.
                        return false;
                    }
                }
                return true;
            } finally {
                CloseUtils.close(in);
                CloseUtils.close(out);
                out = null;
                conn.disconnect();
            }
        }

        /**
         * 检查存储空间能否放下start到end的数据, 并保留最小空间
         */
        @Override
        public boolean checkRange(long start, long end) {
            File dir = new File(settings.getFilePath()).getParentFile();
            // An empty or unknown range always fits; otherwise free space minus the needed bytes
            // must stay at or above the minimum, e.g. 500 MB free, 100 MB needed and a 50 MB
            // minimum leaves 400 MB, so it passes.
            return end <= start || dir.getUsableSpace() - (end - start) >= config.getMinimumSdSpace();
        }

        @Override
        public void notifyProgress(int current, int total) {
            if (total > 0) {
                // Multiplying as long avoids overflow: 3,000,000 of 12,000,000 bytes gives 25.
                // Totals of zero or less, including an unknown size, are skipped to avoid division
                // by zero.
                percent = (int) (current * (long) MAX_PERCENT / total);
                notifyListener(STATE_ACTIVE, percent);
            }
        }

        @Override
        public boolean writeBytes(byte[] buffer, int offset, int length) throws IOException {
            out.write(buffer, offset, length);
            // Statistics and the report baseline are updated before the record's size grows by
            // this chunk.
            task.addBytes(length);
            settings.setDownloadedSize(settings.getDownloadedSize() + length);
            if (task.shouldReport()) {
                notifyProgress((int) settings.getDownloadedSize(), (int) settings.getTotalSize());
            }
            // This return value is what ends fetch's read loop on a pause or cancel.
            return task.canDownload() && !task.isCancelled();
        }
    }
}
