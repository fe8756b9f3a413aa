package com.zalvilor.android.hicamera.view.snap;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Base of the two-finger gestures: keeps the vector between the first two fingers in the previous and
 * the current event, and tells a sloppy start (a finger at the screen's edge) from a real one.
 */
public abstract class MultiTouchGesture extends TouchGestureDetector {

    private final float edgeSlop;
    private float rightSlopEdge;
    private float bottomSlopEdge;

    protected float prevFingerDiffX;
    protected float prevFingerDiffY;
    protected float currFingerDiffX;
    protected float currFingerDiffY;

    public MultiTouchGesture(Context context) {
        super(context);
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    protected void updateCurrent(MotionEvent event) {
        super.updateCurrent(event);
        MotionEvent prev = prevEvent;
        if (prev == null || prev.getPointerCount() < 2 || event.getPointerCount() < 2) {
            return;
        }
        prevFingerDiffX = prev.getX(1) - prev.getX(0);
        prevFingerDiffY = prev.getY(1) - prev.getY(0);
        currFingerDiffX = event.getX(1) - event.getX(0);
        currFingerDiffY = event.getY(1) - event.getY(0);
    }

    /**
     * @return true while one of the first two fingers lies within the edge slop of the screen
     */
    protected boolean isSloppyGesture(MotionEvent event) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        rightSlopEdge = metrics.widthPixels - edgeSlop;
        bottomSlopEdge = metrics.heightPixels - edgeSlop;
        if (event.getPointerCount() < 2) {
            return true;
        }
        float x0 = event.getRawX();
        float y0 = event.getRawY();
        float x1 = event.getX(1) + event.getRawX() - event.getX();
        float y1 = event.getY(1) + event.getRawY() - event.getY();
        return isNearEdge(x0, y0) || isNearEdge(x1, y1);
    }

    private boolean isNearEdge(float x, float y) {
        return x < edgeSlop || y < edgeSlop || x > rightSlopEdge || y > bottomSlopEdge;
    }
}
