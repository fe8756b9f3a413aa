package com.zalvilor.android.hicamera.video.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 一路MediaCodec编码, 输出交给Mp4Recorder合成
 */
public abstract class Encoder {
    private static final String TAG = "Encoder";
    protected static final int TIMEOUT_USEC = 10000;

    public interface EncoderListener {
        void onPrepared(Encoder encoder);

        void onStopped(Encoder encoder);
    }

    protected final Mp4Recorder recorder;
    protected final EncoderListener listener;
    protected MediaCodec codec;
    protected volatile boolean capturing = false;
    private int trackIndex = -1;
    private long firstPtsUs = -1;
    private long lastPtsUs = 0;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public Encoder(Mp4Recorder recorder, EncoderListener listener) {
        this.recorder = recorder;
        this.listener = listener;
        recorder.addEncoder(this);
    }

    abstract void prepare() throws IOException;

    void startRecording() {
        capturing = true;
    }

    void stopRecording() {
        capturing = false;
    }

    /**
     * 停止编码: 送结束标记, 取完输出, 释放
     */
    void release() {
        if (codec != null) {
            try {
                synchronized (this) {
                    int index = codec.dequeueInputBuffer(TIMEOUT_USEC);
                    if (index >= 0) {
                        codec.queueInputBuffer(index, 0, 0, nextPtsUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    drain(true);
                }
                codec.stop();
            } catch (Exception e) {
                Log.e(TAG, "release:", e);
            }
            codec.release();
            codec = null;
        }
        if (listener != null) {
            listener.onStopped(this);
        }
    }

    protected MediaCodec createCodec(MediaFormat format) throws IOException {
        MediaCodec mediaCodec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        try {
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
        } catch (RuntimeException e) {
            mediaCodec.release();
            throw e;
        }
        return mediaCodec;
    }

    /**
     * 把一段原始数据送进编码器并取出已编好的数据
     */
    protected synchronized void encode(byte[] data, int length) {
        if (!capturing || codec == null) {
            return;
        }
        int index = codec.dequeueInputBuffer(TIMEOUT_USEC);
        if (index >= 0) {
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            input.put(data, 0, Math.min(length, input.remaining()));
            codec.queueInputBuffer(index, 0, input.position(), nextPtsUs(), 0);
        }
        drain(false);
    }

    private void drain(boolean endOfStream) {
        int tries = 0;
        while (codec != null) {
            int index = codec.dequeueOutputBuffer(bufferInfo, endOfStream ? TIMEOUT_USEC : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++tries > 10) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = recorder.addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size > 0 && trackIndex >= 0) {
                    output.position(bufferInfo.offset);
                    output.limit(bufferInfo.offset + bufferInfo.size);
                    recorder.writeSampleData(trackIndex, output, bufferInfo);
                }
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private long nextPtsUs() {
        long now = System.nanoTime() / 1000;
        if (firstPtsUs < 0) {
            firstPtsUs = recorder.startPtsUs;
        }
        long pts = now - firstPtsUs;
        if (pts <= lastPtsUs && lastPtsUs > 0) {
            pts = lastPtsUs + 1;
        }
        lastPtsUs = pts;
        return pts;
    }
}
