/*
 * Hosts the recording controls: a circular progress view and an elapsed-time label inflated from a
 * layout, plus start and stop logic for an MP4 recording. startRecording builds a recorder with a
 * video encoder given the camera display and an audio encoder. The encoder listener attaches the
 * video encoder to the display when it is prepared and detaches it when it stops. Progress
 * callbacks update the time label on the UI thread and end the recording once the ring is full,
 * and stopRecording hands the output file to the completion listener. applyRatioColors picks one
 * of two color schemes from the default aspect ratio.
 */
package com.zalvilor.android.hicamera.video.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.video.encoder.AudioEncoder;
import com.zalvilor.android.hicamera.video.encoder.Encoder;
import com.zalvilor.android.hicamera.video.encoder.Mp4Recorder;
import com.zalvilor.android.hicamera.video.encoder.EffectVideoEncoder;
import com.zalvilor.android.hicamera.video.encoder.OnVideoCompletedListener;
import com.zalvilor.android.hicamera.video.encoder.ProgressListener;
import com.zalvilor.android.sense.display.CameraDisplay;

import java.io.IOException;

public class VideoControlLayout extends LinearLayout {
    private static final String TAG = "VideoControlLayout";
    /**
     * Maximum length in milliseconds, also used as the ring's total, so setProgress(20000) fills
     * the ring.
     */
    private int maxDuration = 20*1000;
    private CircleProgressView progressView;
    private TextView timeText;
    private Mp4Recorder recorder;
    private boolean recording = false;
    /**
     * Wall-clock time when recording began, used for the elapsed-time label.
     */
    private long startTime;
    private CameraDisplay display;
    private OnVideoCompletedListener completedListener;

    /**
     * The square-prefixed colors serve the 1/1 and 4/3 ratios; the others serve every other ratio.
     */
    private int squareBackgroundColor = 0xFFFFFFFF;
    private int backgroundColor = 0x00000000;
    private int squareNormalColor = 0xFF333333;
    private int normalColor = 0xFFFFFFFF;
    private int squareTextColor = 0xFF241F1F;
    private int textColor = 0xFFFFFFFF;


    public VideoControlLayout(Context context) {
        super(context);
        initViews(context);
    }

    public VideoControlLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.video_control_layout, this);
        progressView = (CircleProgressView) findViewById(R.id.circle_progress);
        progressView.setTotal(maxDuration);
        timeText = (TextView) findViewById(R.id.progress_time);
    }

    public void setProgress(int progress) {
        progressView.setProcess(progress);
    }

    public void startRecording(CameraDisplay display) {

        // Stored before the encoders are built, because encoderListener uses the display once an
        // encoder is prepared or stopped.
        this.display = display;
        try {
            recorder = new Mp4Recorder(getContext(),".mp4");
            // The encoders are not kept in fields; each receives the recorder and the shared
            // listeners, and only the video encoder gets the progress listener.
            new EffectVideoEncoder(recorder, display, encoderListener,progressListener);
            new AudioEncoder(recorder, encoderListener);
            // prepare runs before the flag and start time are set. If construction or prepare
            // throws, only a log entry is written, recording stays false, and a later
            // stopRecording does nothing.
            recorder.prepare();
            recording = true;
            startTime = System.currentTimeMillis();
            recorder.start();
        } catch (IOException e) {
            Log.e(TAG, "start exception:", e);
        }
    }

    public void stopRecording() {
        // The first call clears recording, so later calls do nothing, including the one that
        // onProgress makes when the ring is full.
        if (recording && recorder != null) {
            recording = false;
            recorder.stop();
            if (completedListener != null) {
                // The output file is read before recorder is set to null, so the listener gets
                // this recording's file.
                completedListener.onVideoCompleted(recorder.getOutputFile());
            }
            recorder = null;
        }
    }

    private final Encoder.EncoderListener encoderListener = new Encoder.EncoderListener() {
        @Override
        public void onPrepared(Encoder encoder) {
            Log.v(TAG, "onPrepared:encoder="+encoder);
            // Only the video encoder is attached to the display; callbacks from the audio encoder
            // are logged and otherwise ignored.
            if (encoder instanceof EffectVideoEncoder) {
                display.setEncoder((EffectVideoEncoder) encoder);
            }
        }

        @Override
        public void onStopped(Encoder encoder) {
            Log.v(TAG, "onStopped:encoder="+encoder);
            if (encoder instanceof EffectVideoEncoder) {
                display.setEncoder(null);
            }
        }

    };

    private ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress() {
            // The label update is posted so it runs on the UI thread, whichever thread calls
            // onProgress.
            post(new Runnable() {
                @Override
                public void run() {
                    // Elapsed seconds since startTime, shown with one decimal: 3400 ms since start
                    // shows as 3.4s.
                    float timeSpan = (System.currentTimeMillis()-startTime)/1000.0f;
                    timeText.setText(String.format("%.1fs",timeSpan));
                }
            });
            // This check runs on the caller's thread, not inside the posted runnable. Recording
            // ends here only when process equals total exactly, for example after
            // setProgress(20000) with the default total.
            if (progressView.getProcess() == progressView.getTotal()) {
                stopRecording();
            }
        }


    };

    /**
     * Compares the global default aspect ratio string to "1/1" and "4/3", ignoring case. The
     * ring's new normal color appears on its next redraw.
     */
    public void applyRatioColors(){
        if (CameraUtils.defaultAspectRatio.equalsIgnoreCase("1/1")||
                CameraUtils.defaultAspectRatio.equalsIgnoreCase("4/3")) {
            setBackgroundColor(squareBackgroundColor);
            progressView.setNormalColor(squareNormalColor);
            timeText.setTextColor(squareTextColor);
        }else{
            setBackgroundColor(backgroundColor);
            progressView.setNormalColor(normalColor);
            timeText.setTextColor(textColor);
        }
    }

    public void setVideoCompletedListener(OnVideoCompletedListener l) {
        this.completedListener = l;
    }

}
