package com.zalvilor.android.hicamera.video.encoder;

public interface OnVideoCompletedListener {
    /**
     * @param videoPath 录好的mp4文件
     */
    void onVideoCompleted(String videoPath);
}
