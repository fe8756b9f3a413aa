/*
 * Base class that reports a download task's state: it holds the task and that task's DownloadInfo,
 * and sends state changes to one optional StateListener. The start, pause and fail methods pass a
 * STATE_ code and a value to onUpdate, and start first updates the task's elapsed-time statistics.
 */
package com.briteria.wink.request;

public abstract class TaskListener {
    public static final int MODE_MULTI = 1;   // 多行程模式
    public static final int MODE_NONE = 0;    // 不支援multi行程連接
    public static final int MODE_RANGED = 2;
    public static final int MODE_SINGLE = 1;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_ERROR = 4;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PAUSED = 2;    // 使用者暂停
    public static final int STATE_STOPPED = 3;   // 使用者停止
    protected StateListener listener = null;
    protected DownloadInfo settings = null;
    protected DownloadTask task;

    // 监听回调
    public interface StateListener {
        void onUpdate(DownloadTask task, int action, int value);
    }

    public abstract int getPercent();

    public abstract void setRetryEnabled(boolean enable);

    protected TaskListener(DownloadTask task) {
        this.task = task;
        // Reads settings from the task once, when the object is built, so the task must not be
        // null.
        this.settings = task.getInfo();
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    protected void notifyListener(int action, int value) {
        // Copying the field into a local means a setListener(null) made between the check and the
        // call cannot cause a NullPointerException.
        StateListener listener = this.listener;
        if(listener != null) {
            listener.onUpdate(this.task, action, value);
        }
    }

    protected void start() {
        this.task.getStat().updateElapsed();
        notifyListener(STATE_ACTIVE, 0);
    }

    protected void pause() {
        notifyListener(STATE_PAUSED, 0);
    }

    /**
     * The error code goes to onUpdate as its value, with action STATE_ERROR (4).
     */
    protected void fail(int errorCode) {
        notifyListener(STATE_ERROR, errorCode);
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean isSeekable() {
        return false;
    }
}
