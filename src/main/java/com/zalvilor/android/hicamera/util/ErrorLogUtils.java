package com.zalvilor.android.hicamera.util;

import com.zalvilor.android.cameralib.TrackerHolder;
import com.zalvilor.android.cameralib.app.BaseApplication;

/**
 * Reports an error that the app got over.
 */
public class ErrorLogUtils {

    public static void logException(Throwable e) {
        TrackerHolder.EventTracker.getInstance().reportException(BaseApplication.getContext(), e);
    }
}
