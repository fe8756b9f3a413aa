/*
 * Detects a two-finger rotation on top of MultiTouchGesture's shared event state. When a second
 * pointer goes down, it stores the event as prevEvent. While isSloppyGesture reports true, it
 * defers the start through later moves; once that reports false, onContinueRotate decides whether
 * the gesture is in progress. During the gesture, each move updates the current state and, when
 * the pressure ratio passes PRESSURE_RATIO, calls onBeginRotate, replacing prevEvent if it returns
 * true. A cancel or pointer up ends the gesture with onEndRotate, unless its start was still
 * deferred.
 */
package com.zalvilor.android.hicamera.view.snap;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Handles rotation with two touches.
 */
public class RotateGesture extends MultiTouchGesture {

    /**
     * Rotation listener
     */
    private final RotateListener listener;
    /**
     * True while the start is deferred because the gesture looks sloppy; reset clears it.
     */
    private boolean tracking;

    /**
     * Creates rotation gesture for the given content
     *
     * @param context rotation context
     */
    public RotateGesture(Context context, RotateListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onTouchBegin(int action, MotionEvent event) {
        switch (action) {

            // Additional pointer down
            case MotionEvent.ACTION_POINTER_DOWN:

                reset();
                prevEvent = MotionEvent.obtain(event);
                timeDelta = 0;
                updateCurrent(event);

                tracking = isSloppyGesture(event);
                if (!tracking) inProgress = listener.onContinueRotate(this);
                break;

            // Non-primary pointer up
            case MotionEvent.ACTION_POINTER_UP:
                if (!tracking) { /* Ignore */ }
                break;

            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    tracking = isSloppyGesture(event);
                    if (!tracking) inProgress = listener.onContinueRotate(this);
                }
                break;
        }
    }

    @Override
    protected void onTouchContinue(int action, MotionEvent event) {
        switch (action) {

            case MotionEvent.ACTION_MOVE:
                updateCurrent(event);
                if (currPressure / prevPressure > PRESSURE_RATIO) {
                    final boolean updatePrevious = listener.onBeginRotate(this);
                    if (updatePrevious) {
                        // Replacing prevEvent makes the next angle relative to this event instead
                        // of the gesture's first one. The old event is recycled first, since
                        // obtain returns a pooled copy.
                        prevEvent.recycle();
                        prevEvent = MotionEvent.obtain(event);
                    }
                }
                break;

            // Mid-gesture interruption
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) listener.onEndRotate(this);
                reset();
                break;

            // Non-primary pointer up
            case MotionEvent.ACTION_POINTER_UP:
                updateCurrent(event);
                if (!tracking) listener.onEndRotate(this);
                reset();
                break;
        }
    }

    @Override
    protected void reset() {
        super.reset();
        tracking = false;
    }

    /**
     * Computes rotation angle based on the last two finger motion events.
     * Uses previous and current event coordinates to compute these angles.
     *
     * @return rotation angle
     */
    public float getRotationAngle() {
        float ax = prevFingerDiffX;
        float ay = prevFingerDiffY;
        float bx = currFingerDiffX;
        float by = currFingerDiffY;
        // Difference of the two finger-vector angles, in degrees. For example, a previous vector
        // of (1, 0) at 0° and a current vector of (0, 1) at 90° give -90.
        return (float) ((Math.atan2(ay, ax) - Math.atan2(by, bx)) * 180.0 / Math.PI);
    }

    public interface RotateListener {
        boolean onContinueRotate(RotateGesture rotate);

        boolean onBeginRotate(RotateGesture rotate);

        void onEndRotate(RotateGesture rotate);
    }

    public static class DefaultRotateListener implements RotateListener {

        @Override
        public boolean onBeginRotate(RotateGesture rotate) {
            return false;
        }

        @Override
        public boolean onContinueRotate(RotateGesture rotate) {
            return true;
        }

        @Override
        public void onEndRotate(RotateGesture rotate) {

        }
    }

}
