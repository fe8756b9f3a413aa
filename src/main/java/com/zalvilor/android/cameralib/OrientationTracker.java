/*
 * Keeps one shared tracker that listens to device orientation and snaps the reported angle to 0,
 * 90, 180 or 270 degrees. start enables the listener and stop disables it. getOrientation returns
 * the last snapped value, which stays 0 until the first event arrives.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationTracker {
    private static OrientationTracker instance;
    private OrientationEventListener orientationListener;
    private int orientation = 0;
    private Context context;

    // Orientation constants
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 90;
    public static final int ROTATION_180 = 180;
    public static final int ROTATION_270 = 270;

    public static OrientationTracker getInstance() {
        if (instance == null) {
            instance = new OrientationTracker();
        }
        return instance;
    }

    public void start(Context context) {
        this.context = context;
        // The listener is created once, from the context passed to the first start; later calls
        // only store the new context and re-enable the same listener.
        if (orientationListener == null) {
            initListener();
        }
        orientationListener.enable();
    }

    public void stop() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    private void initListener() {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                // The listener reports an unknown angle when the device is close to flat, and that
                // resets orientation to 0 rather than keeping the last value.
                if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    orientation = ROTATION_0;
                } else {
                    updateOrientation(degrees);
                }
            }
        };
    }

    public int getOrientation() {
        return orientation;
    }

    private void updateOrientation(int degrees) {
        // Each bucket spans 45 degrees on either side of a right angle, with the upper edge
        // included. So 45 gives 0, 46 to 135 give 90, 136 to 225 give 180, 226 to 315 give 270,
        // and 316 and above wrap back to 0.
        final int ANGLE_ZONE = 45;

        if ((degrees >= 0 && degrees <= ANGLE_ZONE) ||
                degrees > 360 - ANGLE_ZONE) {
            orientation = ROTATION_0;
        } else if (degrees > ANGLE_ZONE && degrees <= 90 + ANGLE_ZONE) {
            orientation = ROTATION_90;
        } else if (degrees > 90 + ANGLE_ZONE && degrees <= 180 + ANGLE_ZONE) {
            orientation = ROTATION_180;
        } else if (degrees > 180 + ANGLE_ZONE && degrees <= 270 + ANGLE_ZONE) {
            orientation = ROTATION_270;
        }
    }
}
