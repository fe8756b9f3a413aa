/*
 * Turns touch events on the camera view into gesture callbacks. With one finger, the press and
 * release points decide the outcome: a right or left swipe, a vertical swipe that cancels, or a
 * tap that takes a photo. With two or more fingers, the change in pinch distance between events
 * drives zoom in or out. The press point and the last span persist between events, so the listener
 * must see the view's whole event stream.
 */
package com.zalvilor.android.hicamera.camera;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zalvilor.android.cameralib.TrackerHolder;
import com.zalvilor.android.cameralib.utils.CameraUtils;

public class CameraTouchListener implements View.OnTouchListener {
    private Context context;
    private float downX;
    private float downY;
    /**
     * Pinch distance from the previous event. It is reset when a second pointer goes down.
     */
    private float lastSpan = 1.0f;
    private CameraGestureCallback callback;
    /**
     * With the default 0, no release counts as a tap, because the tap branch needs both distances
     * strictly below the threshold.
     */
    private int swipeThreshold = 0;
    private float upX;
    private float upY;

    public CameraTouchListener(Context context, CameraGestureCallback gestureCallback) {
        this.context = context;
        this.callback = gestureCallback;
    }

    public void setSwipeThreshold(int threshold) {
        this.swipeThreshold = threshold;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    upX = event.getX();
                    upY = event.getY();
                    // A horizontal move wins only when it is strictly longer than the vertical
                    // one. Equal distances past the threshold, or a move exactly at the threshold,
                    // fire no callback.
                    if (Math.abs(upY - downY) < Math.abs(upX - downX) && upX - downX > ((float) swipeThreshold)) {
                        if (callback != null) {
                            callback.right();
                            break;
                        }
                    } else if (Math.abs(upY - downY) < Math.abs(upX - downX) && downX - upX > ((float) swipeThreshold)) {
                        if (callback != null) {
                            callback.left();
                            break;
                        }
                    } else if (Math.abs(upY - downY) > Math.abs(downX - upX) && Math.abs(upY - downY) > ((float) swipeThreshold)) {
                        if (callback != null) {
                            callback.cancel();
                            break;
                        }
                    } else if (Math.abs(upY - downY) < ((float) swipeThreshold) && Math.abs(upX - downX) < ((float) swipeThreshold) && callback != null) {
                        callback.takePhoto(upX, upY);
                        break;
                    }
            }
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    try {
                        float pinchDistance = CameraUtils.getPinchDistance(event);
                        // One zoom step fires per move event, and only the direction of change
                        // matters. An unchanged distance fires nothing.
                        if (pinchDistance > lastSpan) {
                            if (callback != null) {
                                callback.handleZoom(true);
                            }
                        } else if (pinchDistance < lastSpan && callback != null) {
                            callback.handleZoom(false);
                        }
                        lastSpan = pinchDistance;
                        break;
                    } catch (RuntimeException e) {
                        TrackerHolder.EventTracker.getInstance().reportException(context, e);
                        break;
                    }
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Setting the baseline when the second finger lands makes the first move
                    // compare against the real finger spacing instead of the initial 1.0.
                    lastSpan = CameraUtils.getPinchDistance(event);
                    break;
            }
        }
        // Consuming every event, including ACTION_DOWN, keeps the later move and up events coming
        // to this listener.
        return true;
    }
}
