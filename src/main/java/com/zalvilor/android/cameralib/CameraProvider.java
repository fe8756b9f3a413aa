/*
 * Exposes an android.hardware.Camera together with a readable and writable path string.
 */
package com.zalvilor.android.cameralib;

import android.hardware.Camera;

public interface CameraProvider {
    Camera getCamera();
    String getPath();
    void setPath(String path);
}
