/*
 * Runs queued downloads one at a time. Entities with a non-empty url go into a FIFO queue, and
 * schedule() polls the head and starts it with a fresh DownloadTask and Downloader. The
 * Downloader's events come back through onDownloadListener into onProgress, onComplete or onError,
 * which forward them to the listener given at construction. mRunningTask is the shared gate: while
 * it is non-null nothing new starts. A final completion or an error clears it and calls
 * postSchedule to start the next entry.
 */
package com.zalvilor.android.swapface.download;

import android.text.TextUtils;

import com.squareup.okhttp.OkHttpClient;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.util.CollectionUtils;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadManager {
    private OkHttpClient mOkHttpClient;
    private String mFilePath;
    private DownloadListener mListener;
    /**
     * Pending entities in arrival order; poll() returns null when it is empty.
     */
    private Queue<DownloadEntity> mQueue = new LinkedBlockingQueue<>();
    /**
     * Non-null exactly while a download is in progress, which keeps to one concurrent download.
     */
    private DownloadTask mRunningTask;
    /**
     * Downloader of the current task, kept so destroy() can cancel it.
     */
    private Downloader downloader;

    public DownloadManager(String filePath, OkHttpClient okHttpClient, DownloadListener listener) {
        this.mFilePath = filePath;
        this.mOkHttpClient = okHttpClient;
        this.mListener = listener;
    }

    /**
     * 批量添加
     */
    public void download(List<DownloadEntity> list) {
        enqueue(list);
    }

    public void download(DownloadEntity entity) {
        enqueue(entity);
    }

    public void destroy() {
        if (mRunningTask != null) {
            mRunningTask.detach();
            mRunningTask.stop();
        }
        mListener = null;
        mOkHttpClient = null;
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
    }

    private void enqueue(DownloadEntity entity) {
        // TextUtils.isEmpty treats null as empty, so entities without a url are dropped without
        // any callback.
        if (!TextUtils.isEmpty(entity.url)) {
            if (mRunningTask == null) {
                mQueue.add(entity);
                start();
            } else if (!mRunningTask.getEntity().equals(entity)) {
                mQueue.add(entity);
            }
        }
    }

    private void enqueue(List<DownloadEntity> list) {
        boolean hasRunningTask = false;
        if (mRunningTask != null) {
            // List.remove drops the first entry equal to the running entity, and it changes the
            // caller's list.
            list.remove(mRunningTask.getEntity());
            hasRunningTask = true;
        }

        if (!CollectionUtils.isEmpty(list)) {
            for (DownloadEntity entity : list) {
                if (!TextUtils.isEmpty(entity.url)) {
                    mQueue.add(entity);
                }
            }

            // When a task is running, its completion or error calls postSchedule, which picks up
            // these entries.
            if (!hasRunningTask) {
                start();
            }
        }
    }

    private DownloadEntity dequeue() {
        return mQueue.poll();
    }

    /**
     * Every code takes the default branch. Example: retry goes 0→1 and 1→2 with a requeue each
     * time, but 2→3 fails the check, so an entity gets at most three attempts. The listener hears
     * about every failure, including those that will be retried. The slot is cleared first, so
     * enqueue() starts the next download at once; the retried entity is appended at the tail, so
     * any entries already waiting run before it.
     */
    void onError(int errCode, DownloadEntity entity) {
        switch (errCode) {
            default:
                if (mRunningTask != null) {
                    mRunningTask.detach();
                    mRunningTask = null;
                }
                entity.retry++;
                if (entity.retry < 3) {
                    enqueue(entity);
                }
                if (mListener != null) {
                    mListener.onError(errCode, entity);
                }
                postSchedule();
                break;
        }
    }

    void onProgress(int progress, DownloadEntity entity) {
        if (mListener != null) {
            mListener.onProgress(progress, entity);
        }
    }

    void onComplete(int errCode, DownloadEntity entity) {
        // SUCCESS_REQ only notifies onRequest and leaves the task running. Any code other than
        // SUCCESS and SUCCESS_REQ, such as SUCCESS_MD5, is ignored.
        if (errCode == DownloadError.SUCCESS_REQ) {
            if (mListener != null) {
                mListener.onRequest(DownloadError.SUCCESS_REQ, entity);
            }
        } else if (errCode == DownloadError.SUCCESS) {
            entity.state = DownloadStates.COMPLETE;
            if (mRunningTask != null) {
                mRunningTask.detach();
                mRunningTask = null;
            }
            if (mListener != null) {
                mListener.onComplete(errCode, entity);
            }
            postSchedule();
        }
    }

    public int getQueueSize() {
        return mQueue.size();
    }

    void start() {
        postSchedule();
    }

    private void postSchedule() {
        if (mQueue == null || mQueue.size() == 0) {
            return;
        }
        schedule();
    }

    private void schedule() {
        // Both conditions are needed: a running task blocks new starts, and an empty queue has
        // nothing to poll.
        if (mRunningTask == null && mQueue.size() != 0) {
            if (!NetworkHelper.sharedHelper().isNetworkAvailable()) {
                // Without a network, every pending entity is failed at once rather than left
                // waiting.
                stopAll(DownloadError.FAIL_NOT_AVAILABLE);
                return;
            }
            DownloadEntity entity = dequeue();
            if (entity != null) {
                DownloadTask task = new DownloadTask(entity);
                mRunningTask = task;
                // Each entity gets its own Downloader, and it replaces the previous reference.
                downloader = new Downloader(mFilePath, mOkHttpClient, task, null);
                downloader.setOnDownloadListener(onDownloadListener);
                task.start(downloader);
            }
        }
    }

    void stopAll(int errCode) {
        // The snapshot is taken before clear() so that each dropped entity can still be marked
        // ERROR and reported. The running task is stopped without a listener call.
        DownloadEntity[] dropped = mQueue.toArray(new DownloadEntity[0]);
        mQueue.clear();
        for (DownloadEntity entity : dropped) {
            entity.state = DownloadStates.ERROR;
            if (mListener != null) {
                mListener.onError(errCode, entity);
            }
        }
        if (mRunningTask != null) {
            mRunningTask.stop();
            mRunningTask = null;
        }
    }

    Downloader.OnDownloadListener onDownloadListener = new Downloader.OnDownloadListener() {

        @Override
        public void onDownload(DownloadEntity entity, int type, int errCode) {
            // type: 1 = progress, 2 = complete, 4 = error
            switch (type) {
                case Downloader.TYPE_PROGRESS:
                    // For progress events the errCode argument carries the progress value.
                    onProgress(errCode, entity);
                    break;
                case Downloader.TYPE_COMPLETE:
                    onComplete(errCode, entity);
                    break;
                case Downloader.TYPE_ERROR:
                    onError(errCode, entity);
                    break;
                default:
                    break;
            }
        }
    };
}
