package com.zalvilor.android.cameralib;

import android.hardware.Camera;
import android.view.Surface;

import com.ralsadex.framework.log.NLog;

/**
 * Static helpers over the legacy android.hardware.Camera API. Camera ids are indices from 0 to
 * getCameraCount() - 1.
 */
public class CameraHelper {

    // camera info holder
    public static class CameraInfoHolder {

        /**
         * Holds a CameraInfo facing constant. If readCameraInfo fails on a fresh holder, both
         * fields stay 0, and 0 is CAMERA_FACING_BACK.
         */
        public int facing;

        public int orientation;

    }

    /**
     * Returns the number of camera devices.
     *
     * @return the number of camera devices
     */
    public static int getCameraCount() {
        return android.hardware.Camera.getNumberOfCameras();
    }

    /**
     * Returns the first camera instance.
     *
     * @return the instance of the default camera
     * @throws RuntimeException if failed to open the camera
     */
    public static android.hardware.Camera openDefaultCamera() {
        // Always opens id 0, whatever its facing.
        return android.hardware.Camera.open(0);
    }

    /**
     * Returns the front-facing camera instance.
     *
     * @return the instance of the front camera
     * @throws RuntimeException if failed to open the camera
     */
    public static android.hardware.Camera openFrontCamera() {
        // If there is no front camera this id is -1 and is passed to open unchanged, so callers
        // should check hasFrontCamera() first.
        int cameraId = findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        return android.hardware.Camera.open(cameraId);
    }

    /**
     * Returns the back-facing camera instance.
     *
     * @return the instance of the back camera
     * @throws RuntimeException if failed to open the camera
     */
    public static android.hardware.Camera openBackCamera() {
        // If there is no back camera this id is -1 and is passed to open unchanged, so callers
        // should check hasBackCamera() first.
        int cameraId = findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        return android.hardware.Camera.open(cameraId);
    }

    /**
     * Opens the camera at the specified index.
     *
     * @param index the index of the camera
     * @return the instance of the camera
     * @throws RuntimeException if failed to open the camera
     */
    public static android.hardware.Camera openCamera(int index) {
        return android.hardware.Camera.open(index);
    }

    /**
     * Returns whether or not there is a front facing camera.
     *
     * @return true if there is a front facing camera
     */
    public static boolean hasFrontCamera() {
        return findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT) != -1;
    }

    /**
     * Returns whether or not there is a back facing camera.
     *
     * @return true if there is a back facing camera
     */
    public static boolean hasBackCamera() {
        return findCameraIdByFacing(Camera.CameraInfo.CAMERA_FACING_BACK) != -1;
    }

    /**
     * Finds camera id by facing.
     *
     * @param facing the camera facing to find; either
     *               {@link android.hardware.Camera.CameraInfo#CAMERA_FACING_BACK} or
     *               {@link android.hardware.Camera.CameraInfo#CAMERA_FACING_FRONT}
     * @return the camera id found, or {@code -1} if not found
     */
    public static int findCameraIdByFacing(int facing) {
        // Ids are scanned in ascending order, so when two cameras share a facing the lower id
        // wins.
        int numberOfCameras = android.hardware.Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int id = 0; id < numberOfCameras; ++id) {
            try {
                Camera.getCameraInfo(id, cameraInfo);
                if (cameraInfo.facing == facing) {
                    return id;
                }
            } catch (Exception e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
                // One failing id ends the whole scan with -1, even if a later id would match.
                break;
            }
        }
        return -1; // not found
    }

    /**
     * Reads the camera information for the camera at the specified index. If there is an
     * exception, just ignore it.
     *
     * @param index the index of the camera to read information for
     * @param out   the camera information holder to hold the result
     */
    public static void readCameraInfo(int index, CameraInfoHolder out) {
        // On failure, out keeps whatever it held before the call.
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(index, cameraInfo);
            out.facing = cameraInfo.facing;
            out.orientation = cameraInfo.orientation;
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Calculates the preview orientation.
     *
     * @param cameraId the target camera
     * @param rotation device orientation
     * @return the desired orientation for the camera preview
     */
    public static int getPreviewOrientation(int cameraId, int rotation) {
        // Rotation values other than the four Surface constants leave degrees at 0.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // read existing camera info
        CameraInfoHolder cameraInfo = new CameraInfoHolder();
        readCameraInfo(cameraId, cameraInfo);
        // determine the preview orientation
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front preview is mirrored, so the sum is negated. Sensor 270 and rotation 0 give
            // (360 - 270) % 360 = 90. The outer % maps 360 to 0.
            return (360 - (cameraInfo.orientation + degrees) % 360) % 360;
        } else {
            // Adding 360 keeps the result non-negative. Sensor 90 and rotation 270 give (90 - 270
            // + 360) % 360 = 180.
            return (cameraInfo.orientation - degrees + 360) % 360;
        }
    }

    /**
     * Calculates the picture orientation, using the inverse of the given rotation.
     *
     * @param cameraId the target camera
     * @param degrees  the desired degrees rotation
     * @return the final rotation for the captured picture
     */
    public static int getPictureOrientation(int cameraId, int degrees) {
        // Inverts the rotation: 90 becomes 270, 270 becomes 90 and 180 stays. Any other value, 0
        // included, gives 0.
        int orientation = 0;
        switch (degrees) {
            case 90:
                orientation = 270;
                break;
            case 180:
                orientation = 180;
                break;
            case 270:
                orientation = 90;
                break;
        }
        // read existing camera info
        CameraInfoHolder cameraInfo = new CameraInfoHolder();
        CameraHelper.readCameraInfo(cameraId, cameraInfo);
        // determine the picture orientation
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // may be mirrored
            // Sensor 270 with degrees 90 (inverted to 270) gives (270 + 270) % 360 = 180.
            return (cameraInfo.orientation + orientation) % 360;
        } else {
            // Sensor 90 with degrees 90 (inverted to 270) gives (90 - 270 + 360) % 360 = 180.
            return (cameraInfo.orientation - orientation + 360) % 360;
        }
    }
}
