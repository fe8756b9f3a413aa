/*
 * Wraps one download record (DownloadInfo) with its run statistics, listener, priority, error code
 * and cancellation flag, and copies statistics into the record's Tracer. A worker calls onStart
 * when a run begins, addBytes for each written chunk, shouldReport to throttle progress updates,
 * onProgress with the final status, and onStop when it pauses. Whether the task may keep
 * downloading is read from the record's current status, not from the state field. compareTo orders
 * tasks by priority and then by run start time. cancel and isCancelled are synchronized, so a flag
 * set on one thread is seen by the worker thread.
 */
package com.briteria.wink.request;

import android.content.Context;

import com.briteria.wink.TaskStatus;
import com.briteria.wink.util.MathUtils;

/**
 * 每个下载任务
 * 
 */
public class DownloadTask {
	public static final int MIN_PROGRESS = 0;
	public static final int MAX_PROGRESS = 100;
	/**
	 * (100 - 0) / 2 gives 50.
	 */
	public static final int HALF_PROGRESS = (MAX_PROGRESS - MIN_PROGRESS) / 2;
	
	/**
	 * Progress is reported at most once per 2,048 newly downloaded bytes; see shouldReport.
	 */
	private static final int REPORT_INTERVAL_BYTES = 2 * 1024;

	private final Context context;
	private final DownloadInfo info;
	public final DownloadStatistics stat;
	private TaskListener listener;
	private int priority = 0;

	/**
	 * 当前的下载状态
	 */
	private DownloadState state;
	private boolean resumed;

	/**
	 * 错误原因
	 */
	private int errorCode;

	/**
	 * 最近一次上报进展时的已下载字节数
	 */
	private long lastReportedSize = -1;
	
	private boolean cancelled = false;

	private int bufferSize;

	public DownloadTask(Context context, DownloadInfo info) {
		this.context = context;
		this.info = info;
		this.stat = new DownloadStatistics();
		this.bufferSize = info.getBufferSize();
		// The initial run state comes from the stored record status.
		state = stateFromInfo(info);
	}

	/**
	 * 根据下载记录的状态确定下载任务的运行状态
	 */
	private static DownloadState stateFromInfo(DownloadInfo info) {
		// Statuses 1 to 3 all map to paused; any value outside 0 to 4, negatives included, maps to
		// deleted.
		switch (info.getStatus()) {
		case 0:
			return DownloadState.intialized;
		case 1:
		case 2:
		case 3:
			return DownloadState.paused;
		case 4:
			return DownloadState.stopped;
		default:
			return DownloadState.deleted;
		}
	}

	/**
	 * Decided by the record's current status through TaskStatus.isActive; pause, resume and cancel
	 * change that status.
	 */
	public boolean canDownload() {
		return TaskStatus.isActive(info.getCurrentStatus());
	}
	
	/**
	 * 设置下载失败的状态码
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * 设置是否是断点继传
	 */
	public void setResumed(boolean resumed) {
		this.resumed = resumed;
	}

	public boolean isResumed() {
		return resumed;
	}

	public Context getContext() {
		return context;
	}

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}
	
	public void clearListener() {
		this.listener = null;
	}

	public TaskListener getListener() {
		return listener;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public synchronized boolean isCancelled() {
		return cancelled;
	}
	
	public synchronized void cancel() {
		cancelled = true;
	}
	
	public DownloadState getState() {
		return state;
	}

	public void setState(DownloadState state) {
		this.state = state;
	}

	public DownloadInfo getInfo() {
		return info;
	}

	public DownloadStatistics getStat() {
		return stat;
	}

	public void onStart() {
		// Records the run start time; the value passed is the size already downloaded, which the
		// statistics store as totalBytes.
		stat.start(info.getDownloadedSize());
		Tracer tracer = info.getTracer();
		if (tracer != null) {
			// Counts every onStart call, so each retry-free run and each resubmission adds one.
			tracer.tryTimes ++;
		}
		// The tracer's start time is overwritten only for a resumed task.
		if (resumed && tracer != null) {
			tracer.setStartTime(stat.startTime);
		}
	}

	public void onProgress(int statusCode) {
		// finish settles the status and speeds before the tracer copies them.
		stat.finish(statusCode);
		Tracer tracer = info.getTracer();
		if (tracer != null) {
			tracer.setEndTime(System.currentTimeMillis());
			// The connect time gets usedSeconds, from beginTime to the first recorded status,
			// while usedTime gets finalUsedSeconds, measured at this call.
			tracer.setConnectNetworkUsedTime(stat.usedSeconds);
			tracer.setUsedTime(stat.finalUsedSeconds);
			tracer.setMaxSpeed(stat.maxSpeed);
			tracer.setAvgSpeed(stat.avgSpeed);
			tracer.setCurrentSpeed(stat.currentSpeed);
		}
	}

	public void onStop() {
		// Refreshes the speeds without recording a status, for a run that paused.
		stat.updateSpeed();
		Tracer tracer = info.getTracer();
		if (tracer != null) {
			tracer.setAvgSpeed(stat.avgSpeed);
			tracer.setMaxSpeed(stat.maxSpeed);
			tracer.setCurrentSpeed(stat.currentSpeed);
		}
	}
	
	/**
	 * 增加已下载的字节数
	 */
	void addBytes(int bytes) {
		stat.addBytes(bytes);
		// A baseline of -1 means none yet; the first write takes the record's downloaded size as
		// the starting point for shouldReport.
		if (lastReportedSize == -1) {
			lastReportedSize = info.getDownloadedSize();
		}
	}

	/**
	 * 是否应该上报下载进展
	 */
	public boolean shouldReport() {
		boolean should = false;
		// A baseline of 10,000 and a size of 12,100 differ by 2,100, which reaches 2,048, so this
		// returns true and moves the baseline to 12,100. Called before any addBytes, the -1
		// baseline makes the difference the size plus one.
		if ((int) (info.getDownloadedSize() - lastReportedSize) >= REPORT_INTERVAL_BYTES) {
			should = true;
			lastReportedSize = info.getDownloadedSize();
		}
		return should;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	/**
	 * Priority decides first; stat.startTime is compared only when priorities tie.
	 */
	public int compareTo(DownloadTask task) {
		int result = MathUtils.compare(priority, task.priority);
		return result == 0 ? MathUtils.compare(stat.startTime, task.stat.startTime) : result;
	}
}
