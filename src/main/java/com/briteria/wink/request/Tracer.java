/*
 * Holds one download's attempt count, times, durations and speeds. DownloadTask fills it: onStart
 * increments tryTimes and sets startTime for resumed tasks, onProgress copies the end time, both
 * durations and the speeds, and onStop copies the speeds. The fields are public, and each getter
 * and setter reads or writes the same field. toString formats the speeds with Utils.formatBytes
 * and leaves out currentSpeed.
 */
package com.briteria.wink.request;

import com.briteria.wink.util.Utils;

/**
 * 跟踪下载任务
 */
public class Tracer {
    /**
     * Incremented directly by DownloadTask.onStart on each run.
     */
    public int tryTimes;

    /**
     * 当前尝试下载的起始点
     */
    public long startTime;
    /**
     * Wall-clock milliseconds when DownloadTask.onProgress ran.
     */
    public long endTime;

    /**
     * 当前尝试下载连接使用的时间
     */
    public int connectNetworkUsedTime;

    /**
     * 总共使用的时间，秒
     */
    public int usedTime;

    /**
     * Speeds are in bytes per second, computed as 1000 times bytes over milliseconds.
     */
    public long maxSpeed;
    public long avgSpeed;
    public long currentSpeed;

    public long getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(long avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public int getConnectNetworkUsedTime() {
        return connectNetworkUsedTime;
    }

    public void setConnectNetworkUsedTime(int connectNetworkUsedTime) {
        this.connectNetworkUsedTime = connectNetworkUsedTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(long maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }

    public int getTryTimes() {
        return tryTimes;
    }

    public void setTryTimes(int tryTimes) {
        this.tryTimes = tryTimes;
    }

    public long getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(long currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    @Override
    public String toString() {
        return "Tracer{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", connectNetworkUsedTime=" + connectNetworkUsedTime +
                ", usedTime=" + usedTime +
                ", maxSpeed=" + Utils.formatBytes(maxSpeed) +
                ", avgSpeed=" + Utils.formatBytes(avgSpeed) +
                ", tryTimes=" + tryTimes +
                '}';
    }
}
