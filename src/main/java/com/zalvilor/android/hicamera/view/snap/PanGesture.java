package com.zalvilor.android.hicamera.view.snap;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Handles panning (moving) with multiple touches.
 */
public class PanGesture extends TouchGestureDetector {

    /**
     * Zero pan delta (when pointers are added or removed)
     */
    private static final PointF ZERO = new PointF();

    /**
     * Current pan translation
     */
    private PointF translation = new PointF();

    /**
     * Previous event pan delta
     */
    private PointF delta = new PointF();

    /**
     * Previous x-y center
     */
    private PointF previousCenter;

    /**
     * Current x-y center
     */
    private PointF currentCenter;

    /**
     * Panning listener
     */
    private final PanListener listener;

    /**
     * Creates pan gesture detector for the given context
     *
     * @param context pan context
     */
    public PanGesture(Context context, PanListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onTouchBegin(int action, MotionEvent event) {
        switch (action) {
            // Single touch down
            case MotionEvent.ACTION_DOWN:
                reset();
                // The event is copied with obtain because the framework may reuse the delivered
                // one after dispatch. Updating against that copy makes the first delta zero.
                prevEvent = MotionEvent.obtain(event);
                timeDelta = 0;
                updateCurrent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // On this path the progress flag comes from onContinuePan.
                inProgress = listener.onContinuePan(this);
                break;
        }
    }

    @Override
    protected void onTouchContinue(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                updateCurrent(event);
                // The listener is consulted only when the pressure ratio passes PRESSURE_RATIO. If
                // it returns false, the old previous event is kept, and the next delta is measured
                // from it again.
                if (currPressure / prevPressure > PRESSURE_RATIO) {
                    final boolean updatePrevious = listener.onBeginPan(this);
                    if (updatePrevious) {
                        if (prevEvent != null) prevEvent.recycle();
                        prevEvent = MotionEvent.obtain(event);
                    }
                }
                break;

            // Single touch up || Last pointer up
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                listener.onEndPan(this);
                reset();
                break;
        }
    }

    @Override
    protected void updateCurrent(MotionEvent event) {
        // Nothing is tracked until ACTION_DOWN has stored a previous event.
        if (event == null || prevEvent == null) return;

        // Current one touch pressure
        super.updateCurrent(event);

        final MotionEvent prev = prevEvent;

        // Previous and current x-y centers
        currentCenter = computeCentroid(event);
        previousCenter = computeCentroid(prev);
        // A change in pointer count moves the centroid without any finger moving, so the delta is
        // zero then. Example: a finger at (100,100) plus a new one at (300,100) would otherwise
        // jump the centroid by 100 px.
        final boolean fingersChanged = prev.getPointerCount() != event.getPointerCount();

        // Panning delta x-y
        delta = fingersChanged ? ZERO : new PointF(currentCenter.x - previousCenter.x,
                currentCenter.y - previousCenter.y);
        // translation is the running sum of the deltas.
        translation.x += delta.x;
        translation.y += delta.y;
    }

    /**
     * Computes centroid for the given event.
     *
     * @param event motion event
     * @return x-y for centroid
     */
    private PointF computeCentroid(MotionEvent event) {
        PointF p;
        if (event == null) p = new PointF(0, 0);
        else {
            float x = 0f;
            float y = 0f;
            final int count = event.getPointerCount();
            for (int i = 0; i < count; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            // A MotionEvent always has at least one pointer, so count is never 0.
            p = new PointF(x / count, y / count);
        }
        return p;
    }

    /**
     * Horizontal translation
     * @return tx
     */
    public float getTranslationX() {
        return translation.x;
    }

    /**
     * Vertical translation
     * @return ty
     */
    public float getTranslationY() {
        return translation.y;
    }

    /**
     * Event-to-event delta changes of x-y
     * @return dx-dy from previous event
     */
    public PointF getDelta() {
        // This may be the shared ZERO instance, so callers must not modify it.
        return delta;
    }

    public interface PanListener {
        boolean onContinuePan(PanGesture pan);

        boolean onBeginPan(PanGesture pan);

        void onEndPan(PanGesture pan);
    }

    public static class DefaultPanListener implements PanListener {

        @Override
        public boolean onBeginPan(PanGesture pan) {
            return false;
        }

        @Override
        public boolean onContinuePan(PanGesture pan) {
            return true;
        }

        @Override
        public void onEndPan(PanGesture pan) {

        }
    }

}
