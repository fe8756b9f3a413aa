package com.zalvilor.android.hicamera.video.view;

import android.app.Application;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.zalvilor.android.cameralib.app.BaseApplication;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.video.encoder.Mp4Recorder;
import com.zalvilor.android.hicamera.video.encoder.OnVideoCompletedListener;
import com.zalvilor.android.sense.display.CameraDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class VideoControlLayoutTest {

    @Test
    public void recordingTheCameraFramesGivesAnMp4InTheVideoFolder() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        CameraDisplay display = new CameraDisplay(context, null, new GLSurfaceView(context));
        display.startPreview();
        Camera camera = display.cameraHolder.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();

        VideoControlLayout layout = new VideoControlLayout(context);
        final String[] completed = new String[1];
        layout.setVideoCompletedListener(new OnVideoCompletedListener() {
            @Override
            public void onVideoCompleted(String videoPath) {
                completed[0] = videoPath;
            }
        });
        layout.startRecording(display);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // a second of preview: the sound track starts within it
        for (int i = 0; i < 20; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(50);
        }
        layout.stopRecording();

        File video = new File(completed[0]);
        assertEquals(new File(CameraUtils.getStoragePath(context), "alice_video/" + Mp4Recorder.currentFileName + ".mp4"), video);
        assertTrue(video.length() > 0);
    }
}
