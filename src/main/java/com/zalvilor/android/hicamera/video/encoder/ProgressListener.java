package com.zalvilor.android.hicamera.video.encoder;

/**
 * 每编码一帧视频回调一次
 */
public interface ProgressListener {
    void onProgress();
}
