package com.zalvilor.android.hicamera.video.encoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.zalvilor.android.cameralib.utils.CameraUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 把音视频编码器的输出合成为 <存储目录>/alice_video/<时间戳>.mp4
 */
public class Mp4Recorder {
    private static final String TAG = "Mp4Recorder";

    /**
     * 最近一次录制的文件名(不含扩展名), 预览页保存缩略图时使用
     */
    public static String currentFileName;

    private final String outputFile;
    private MediaMuxer muxer;
    private final List<Encoder> encoders = new ArrayList<>();
    private int trackCount = 0;
    private boolean started = false;
    /** 录制开始的时间(微秒), 各路编码器的时间戳都从这里算起, 音视频才能对齐 */
    long startPtsUs;

    public Mp4Recorder(Context context, String ext) throws IOException {
        String dir = CameraUtils.getStoragePath(context) + "alice_video/";
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        currentFileName = CameraUtils.getTimestampString();
        outputFile = dir + currentFileName + ext;
        muxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    void addEncoder(Encoder encoder) {
        encoders.add(encoder);
    }

    public void prepare() throws IOException {
        for (Encoder encoder : encoders) {
            encoder.prepare();
        }
    }

    public void start() {
        startPtsUs = System.nanoTime() / 1000;
        for (Encoder encoder : encoders) {
            encoder.startRecording();
        }
    }

    public void stop() {
        for (Encoder encoder : encoders) {
            encoder.stopRecording();
        }
        for (Encoder encoder : encoders) {
            encoder.release();
        }
        synchronized (this) {
            try {
                if (started) {
                    muxer.stop();
                }
                muxer.release();
            } catch (Exception e) {
                Log.e(TAG, "stop:", e);
            }
            started = false;
            muxer = null;
        }
    }

    public String getOutputFile() {
        return outputFile;
    }

    synchronized int addTrack(MediaFormat format) {
        if (started || muxer == null) {
            return -1;
        }
        int track = muxer.addTrack(format);
        trackCount++;
        if (trackCount == encoders.size()) {
            muxer.start();
            started = true;
        }
        return track;
    }

    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(track, data, info);
        }
    }
}
