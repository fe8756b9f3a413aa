package com.zalvilor.android.hicamera.video.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * 麦克风声音编码为AAC
 */
public class AudioEncoder extends Encoder {
    private static final String TAG = "AudioEncoder";
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    private static final int FRAME_SIZE = 2048;

    private Thread audioThread;

    public AudioEncoder(Mp4Recorder recorder, EncoderListener listener) {
        super(recorder, listener);
    }

    @Override
    void prepare() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        codec = createCodec(format);
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    @Override
    void startRecording() {
        super.startRecording();
        audioThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, TAG);
        audioThread.start();
    }

    @Override
    void stopRecording() {
        super.stopRecording();
        if (audioThread != null) {
            try {
                audioThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            audioThread = null;
        }
    }

    private void record() {
        AudioRecord audioRecord = null;
        try {
            int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, FRAME_SIZE * 4));
            audioRecord.startRecording();
            byte[] buffer = new byte[FRAME_SIZE];
            while (capturing) {
                int read = audioRecord.read(buffer, 0, FRAME_SIZE);
                if (read > 0) {
                    encode(buffer, read);
                } else {
                    Thread.sleep(FRAME_SIZE * 1000L / (SAMPLE_RATE * 2));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "record:", e);
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception e) {
                    Log.e(TAG, "record:", e);
                }
                audioRecord.release();
            }
        }
    }
}
