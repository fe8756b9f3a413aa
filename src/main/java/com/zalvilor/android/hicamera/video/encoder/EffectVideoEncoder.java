package com.zalvilor.android.hicamera.video.encoder;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.zalvilor.android.sense.display.CameraDisplay;

import java.io.IOException;

/**
 * 相机画面编码为H.264: CameraDisplay在setEncoder之后把每一帧预览(NV21)交给{@link #encodeFrame}
 */
public class EffectVideoEncoder extends Encoder {
    private static final String TAG = "EffectVideoEncoder";
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 25;
    private static final int BIT_RATE_FACTOR = 4;

    private final ProgressListener progressListener;
    private int width;
    private int height;
    private byte[] frame;

    public EffectVideoEncoder(Mp4Recorder recorder, CameraDisplay display, EncoderListener listener,
                              ProgressListener progressListener) {
        super(recorder, listener);
        this.progressListener = progressListener;
    }

    @Override
    void prepare() throws IOException {
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    /**
     * 第一帧确定编码尺寸
     */
    public void encodeFrame(byte[] nv21, int frameWidth, int frameHeight) {
        if (!capturing) {
            return;
        }
        if (codec == null) {
            try {
                width = frameWidth;
                height = frameHeight;
                MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * BIT_RATE_FACTOR);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                codec = createCodec(format);
                frame = new byte[width * height * 3 / 2];
            } catch (Exception e) {
                Log.e(TAG, "prepare:", e);
                return;
            }
        }
        if (frameWidth != width || frameHeight != height || nv21.length < frame.length) {
            return;
        }
        // NV21 (VU) -> NV12 (UV)
        int ySize = width * height;
        System.arraycopy(nv21, 0, frame, 0, ySize);
        for (int i = ySize; i + 1 < frame.length; i += 2) {
            frame[i] = nv21[i + 1];
            frame[i + 1] = nv21[i];
        }
        encode(frame, frame.length);
        if (progressListener != null) {
            progressListener.onProgress();
        }
    }
}
