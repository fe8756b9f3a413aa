package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalvilor.android.hicamera.R;

/**
 * Grid over the preview during a burst: the cells before the current one are shot and shaded; the
 * current cell is outlined, and blinks while the animation is on.
 */
public class RectView extends View {

    private static final int BLINK_INTERVAL = 400;

    private int columns;
    private int rows;
    private int currentIndex;
    private boolean currentShown = true;
    private boolean showAnimation;
    private boolean blinkOn = true;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    private final Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            blinkOn = !blinkOn;
            invalidate();
            if (showAnimation) {
                postDelayed(this, BLINK_INTERVAL);
            }
        }
    };

    public RectView(Context context) {
        this(context, null);
    }

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RectView);
        columns = Math.max(1, a.getInt(R.styleable.RectView_rv_columns, 2));
        rows = Math.max(1, a.getInt(R.styleable.RectView_rv_rows, 2));
        a.recycle();
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x66000000);
    }

    /**
     * @param index the cell to shoot; the cells before it are shot
     * @param shown whether the cell is outlined
     */
    public void setPhotoState(int index, boolean shown) {
        currentIndex = index;
        currentShown = shown;
        invalidate();
    }

    public void setShowAnimaiont(boolean show) {
        showAnimation = show;
        removeCallbacks(blinkTask);
        blinkOn = true;
        if (show) {
            postDelayed(blinkTask, BLINK_INTERVAL);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(blinkTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / columns;
        float cellHeight = (float) getHeight() / rows;
        for (int i = 0; i < columns * rows; i++) {
            float left = (i % columns) * cellWidth;
            float top = (i / columns) * cellHeight;
            if (i < currentIndex) {
                canvas.drawRect(left, top, left + cellWidth, top + cellHeight, shadePaint);
            }
            if (i != currentIndex || (showAnimation ? blinkOn : currentShown)) {
                canvas.drawRect(left, top, left + cellWidth, top + cellHeight, linePaint);
            }
        }
    }
}
