/*
 * Routes each touch event, with pointer-index bits masked off, to onTouchBegin while no gesture is
 * active and to onTouchContinue once inProgress is true. updateCurrent does nothing until
 * prevEvent is set; it then keeps a copy of the newest event and derives the time and pressure
 * change against prevEvent, while reset recycles both copies and ends the gesture.
 */
package com.zalvilor.android.hicamera.view.snap;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base class for touch gesture detectors. Passes each event to onTouchBegin while no
 * gesture is in progress and to onTouchContinue otherwise.
 */
public abstract class TouchGestureDetector {

    protected final Context context;

    protected boolean inProgress;

    protected MotionEvent prevEvent;
    protected MotionEvent currEvent;

    protected float currPressure;
    protected float prevPressure;
    protected long timeDelta;

    static protected final float PRESSURE_RATIO = 0.67f;

    public TouchGestureDetector(Context context) {
        this.context = context;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (!inProgress) // start
        {
            onTouchBegin(action, event);
        } else {
            onTouchContinue(action, event);
        }
        return true;
    }

    protected abstract void onTouchBegin(int action, MotionEvent event);

    protected abstract void onTouchContinue(int action, MotionEvent event);

    protected void updateCurrent(MotionEvent event) {
        // Copies through MotionEvent.obtain because the passed event belongs to the caller; the
        // previous copy is recycled first. timeDelta is the event-time gap in milliseconds.
        MotionEvent prev = prevEvent;
        if (event == null || prev == null) {
            return;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        currEvent = MotionEvent.obtain(event);

        timeDelta = event.getEventTime() - prev.getEventTime();
        // Pressure is read at each event's own action pointer index.
        currPressure = event.getPressure(event.getActionIndex());
        prevPressure = prev.getPressure(prev.getActionIndex());
    }

    protected void reset() {

        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }

        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        inProgress = false;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public long getTimeDelta() {
        return timeDelta;
    }

    public long getEventTime() {
        // Requires a current event; before updateCurrent or after reset currEvent is null.
        return currEvent.getEventTime();
    }
}
