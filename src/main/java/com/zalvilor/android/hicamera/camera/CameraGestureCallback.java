/*
 * Callbacks the camera touch listener fires for swipes, pinch zoom and taps.
 */
package com.zalvilor.android.hicamera.camera;

public interface CameraGestureCallback {
    void cancel();

    void handleZoom(boolean zoomIn);

    void left();

    void right();

    void takePhoto(float x, float y);
}
