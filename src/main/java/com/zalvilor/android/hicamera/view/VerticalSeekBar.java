/*
 * SeekBar shown vertically: measuring and sizing swap width and height, and drawing rotates the
 * canvas so the superclass's horizontal bar appears upright with its maximum at the top. Touches
 * are handled here rather than by SeekBar, mapping the touch's y to progress and raising
 * DragListener start and end calls around a drag. When the bar is marked as inside a scrolling
 * container, a press waits until movement passes the touch slop before dragging. Each progress
 * change and touch step re-runs onSizeChanged so the superclass lays out its drawables for the
 * swapped size.
 */
package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    /**
     * Added to the computed progress only when the touch lies between the paddings; the clamped
     * ends give exactly 0 or max.
     */
    float minOffset;

    /**
     * Assigned in the three-argument constructor only.
     */
    private int touchSlop;
    private float touchDownY;
    private boolean dragging;
    /**
     * Defaults to false, so a press starts dragging at once unless a caller opts in.
     */
    private boolean inScrollingContainer = false;

    private DragListener dragListener;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, android.R.attr.seekBarStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isInScrollingContainer() {
        return inScrollingContainer;
    }

    public void setInScrollingContainer(boolean inScrollingContainer) {
        this.inScrollingContainer = inScrollingContainer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes height and width swapped, so the superclass computes track and thumb along the
        // long vertical side.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The superclass measured with swapped specs; swapping the result back gives a tall,
        // narrow view.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // Rotating by -90 and then shifting by -height maps a point drawn at horizontal x to
        // screen y = height - x, so progress grows upward.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar passes the touch on by returning false.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In a scrolling container only the start y is recorded; the drag begins later, in
                // ACTION_MOVE.
                if (isInScrollingContainer()) {
                    touchDownY = event.getY();
                } else {
                    setPressed(true);
                    invalidate();
                    startDrag();
                    updateProgress(event);
                    requestParentDisallowIntercept();
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateProgress(event);
                } else {
                    final float y = event.getY();
                    // The drag begins only once vertical travel exceeds touchSlop; with touchSlop
                    // 8, a move from y 100 to 105 does nothing yet.
                    if (Math.abs(y - touchDownY) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        startDrag();
                        updateProgress(event);
                        requestParentDisallowIntercept();
                    }
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    updateProgress(event);
                    endDrag();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop threshold
                    // should be interpreted as a tap-seek to that location.
                    startDrag();
                    updateProgress(event);
                    endDrag();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;
            default:
                break;
        }

        // Every event is consumed while the bar is enabled, including events that do not move the
        // thumb.
        return true;
    }

    /**
     * Maps y so that the bottom padding edge is 0 and the top edge is max. With height 200 and
     * paddings of 10 and 10, available is 180; y 100 gives scale (180-100+10)/180 = 0.5, so max
     * 100 yields 50 plus minOffset.
     */
    private void updateProgress(MotionEvent event) {
        final int height = getHeight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int available = height - paddingTop - paddingBottom;
        final int y = (int) event.getY();
        float scale;
        float offset = 0;
        // Touches beyond the paddings clamp to the ends and skip minOffset.
        if (y > height - paddingBottom) {
            scale = 0.0f;
        } else if (y < paddingTop) {
            scale = 1.0f;
        } else {
            scale = (available - y + paddingTop) / (float) available;
            offset = minOffset;

        }

        final int max = getMax();
        final float progress = scale * max + offset;
        // The cast truncates toward zero; for example, 49.9 becomes 49.
        setProgress((int) progress);

    }

    void startDrag() {
        dragging = true;
        if (dragListener != null) {
            dragListener.onDragStart(this);
        }
    }

    void endDrag() {
        dragging = false;
        if (dragListener != null) {
            dragListener.onDragEnd(this);
        }
    }

    /**
     * Stops a scrolling parent from taking over the gesture once the drag has begun.
     */
    private void requestParentDisallowIntercept() {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Keeps the superclass's drawable bounds matched to the swapped size after programmatic
        // progress changes as well.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public void setVerticalListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public interface DragListener {
        void onDragStart(VerticalSeekBar bar);

        void onDragEnd(VerticalSeekBar bar);
    }

}
