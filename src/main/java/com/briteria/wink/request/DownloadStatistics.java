/*
 * Accumulates byte counts and timing for one download run and derives average, current and peak
 * speed from them. start records the run's start time, updateElapsed stamps beginTime, addBytes
 * adds bytes under the lock, updateSpeed turns the bytes gathered since its last call into a
 * current speed, and finish settles the status and the final durations. statusCode holds
 * Integer.MAX_VALUE until a status is recorded, so only the first of markFinished or setStatus
 * stamps endTime and usedSeconds. A lastSpeedTime of zero means no speed window is open, and
 * finish resets it to zero.
 */
package com.briteria.wink.request;

import android.os.Bundle;

/**
 * 统计下载过程中的流量，时间等数值
 */
public class DownloadStatistics {
    /**
     * Bytes added since the last completed speed window; reset to zero each time updateSpeed
     * computes a current speed.
     */
    private int bytesSinceSpeedUpdate;
    /**
     * Start of the current speed window in milliseconds; zero means no window is open, and
     * updateSpeed then returns at once.
     */
    private long lastSpeedTime;

    public long beginTime;
    public long totalBytes;
    public long downloadedBytes;
    public long maxSpeed;
    public long avgSpeed;
    public long currentSpeed;
    public long startTime;
    public long endTime;
    /**
     * 已使用的秒
     */
    public int usedSeconds;

    public int finalUsedSeconds;

    /**
     * Integer.MAX_VALUE is the marker for no status recorded yet, which hasStatus tests.
     */
    public int statusCode = Integer.MAX_VALUE;
    public Bundle extras;
    public int elapsedSeconds;

    void start(long totalBytes) {
        this.startTime = System.currentTimeMillis();
        this.totalBytes = totalBytes;
    }

    void updateElapsed() {
        beginTime = System.currentTimeMillis();
        // Integer division truncates: a beginTime 12,500 ms after startTime gives elapsedSeconds
        // 12.
        elapsedSeconds = (int) ((beginTime - startTime) / 1000);
        // Opens a speed window only when none is open, so repeated calls keep the window running.
        if (lastSpeedTime == 0) {
            lastSpeedTime = beginTime;
        }
    }

    boolean hasStatus() {
        return statusCode != Integer.MAX_VALUE;
    }

    void markFinished() {
        if (!hasStatus()) {
            statusCode = 0;
            endTime = System.currentTimeMillis();
            if (lastSpeedTime == 0) {
                lastSpeedTime = beginTime;
            }
            // Measured from beginTime, not startTime: an end 3,900 ms after beginTime gives
            // usedSeconds 3.
            usedSeconds = (int) ((endTime - beginTime) / 1000);
        }
    }

    void setStatus(int status, Bundle extras) {
        if (!hasStatus()) {
            this.statusCode = status;
            this.extras = extras;
            endTime = System.currentTimeMillis();
            if (lastSpeedTime == 0) {
                lastSpeedTime = beginTime;
            }
            usedSeconds = (int) ((endTime - beginTime) / 1000);
        } else {
            this.statusCode = status;
            this.extras = extras;
        }
    }

    synchronized void finish(int status) {
        // beginTime is zero when updateElapsed never ran; calling it here gives the durations
        // below a real base time.
        if (beginTime == 0) {
            updateElapsed();
        }
        if (!hasStatus()) {
            if (status != 0) {
                setStatus(status, null);
            } else {
                markFinished();
            }
        } else if (statusCode != status) {
            this.statusCode = status;
        }

        finalUsedSeconds = (int) ((System.currentTimeMillis() - beginTime) / 1000);

        updateSpeed();

        // Closes the speed window, so later updateSpeed calls leave the speeds unchanged until
        // updateElapsed opens a new one.
        lastSpeedTime = 0;
    }

    synchronized void addBytes(int bytes) {
        this.downloadedBytes += bytes;
        bytesSinceSpeedUpdate += bytes;
        // endTime follows the most recent write, even after a status has been recorded.
        this.endTime = System.currentTimeMillis();
    }

    public synchronized void updateSpeed() {
        if (lastSpeedTime == 0) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long usedMs = currentTime - beginTime;
        if (usedMs > 0) {
            // Average in bytes per second over the whole run: 3,000,000 bytes in 1,500 ms gives
            // 2,000,000.
            avgSpeed = 1000 * downloadedBytes / usedMs;
        }
        usedMs = currentTime - lastSpeedTime;
        // A zero-length window is skipped to avoid division by zero, and its bytes carry over into
        // the next window.
        if (usedMs != 0) {
            // 4,096 bytes over 512 ms gives 8,000 bytes per second; the peak keeps the largest
            // such value.
            long currentSpeed = bytesSinceSpeedUpdate * 1000L / usedMs;
            if (currentSpeed > this.maxSpeed) {
                this.maxSpeed = currentSpeed;
            }
            this.currentSpeed = currentSpeed;
            lastSpeedTime = currentTime;
            bytesSinceSpeedUpdate = 0;
        }
    }
}
