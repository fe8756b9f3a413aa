package com.zalvilor.android.cameralib.utils;

/**
 * Receives a result (a bitmap) produced in the background.
 */
public interface BitmapCallback<T> {
    void onResult(T result);
}
