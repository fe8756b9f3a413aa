package com.zalvilor.android.hicamera.view.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvilor.android.hicamera.R;

/**
 * Seek bar that shows the current value in a bubble above the thumb while it is dragged.
 */
public class BubbleSeekBar extends View {

    private float min;
    private float max;
    private float progress;
    private int trackColor;
    private int secondTrackColor;
    private float trackSize;
    private float thumbRadius;
    private float bubbleRadius;

    private boolean dragging;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bubbleRect = new RectF();

    private OnProgressChangedListener progressListener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar, defStyleAttr, 0);
        min = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0f);
        max = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100f);
        progress = a.getFloat(R.styleable.BubbleSeekBar_bsb_progress, min);
        trackColor = a.getColor(R.styleable.BubbleSeekBar_bsb_track_color, Color.LTGRAY);
        secondTrackColor = a.getColor(R.styleable.BubbleSeekBar_bsb_second_track_color, Color.WHITE);
        a.recycle();
        trackSize = 2 * density;
        thumbRadius = 8 * density;
        bubbleRadius = 14 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * bubbleRadius + 2 * thumbRadius + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        float y = getHeight() - getPaddingBottom() - thumbRadius;
        float thumbX = left + (right - left) * (progress - min) / (max - min);

        paint.setStrokeWidth(trackSize);
        paint.setColor(trackColor);
        canvas.drawLine(thumbX, y, right, y, paint);
        paint.setColor(secondTrackColor);
        canvas.drawLine(left, y, thumbX, y, paint);
        canvas.drawCircle(thumbX, y, dragging ? thumbRadius : thumbRadius * 0.75f, paint);

        if (dragging) {
            float bubbleY = y - thumbRadius - bubbleRadius;
            bubbleRect.set(thumbX - bubbleRadius, bubbleY - bubbleRadius, thumbX + bubbleRadius, bubbleY + bubbleRadius);
            canvas.drawOval(bubbleRect, paint);
            int bubbleBrightness = (Color.red(secondTrackColor) * 299 + Color.green(secondTrackColor) * 587
                    + Color.blue(secondTrackColor) * 114) / 1000;
            paint.setColor(bubbleBrightness > 128 ? Color.BLACK : Color.WHITE);
            canvas.drawText(String.valueOf(getProgress()), thumbX, bubbleY - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                moveTo(event.getX());
                dragging = false;
                invalidate();
                if (progressListener != null) {
                    progressListener.onProgressReleased(this, getProgress(), progress);
                    progressListener.onProgressFinished(this, getProgress(), progress);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        float fraction = right > left ? (x - left) / (right - left) : 0f;
        fraction = Math.max(0f, Math.min(1f, fraction));
        float value = min + fraction * (max - min);
        if (value != progress) {
            progress = value;
            if (progressListener != null) {
                progressListener.onProgressChanged(this, getProgress(), progress, true);
            }
        }
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        if (progressListener != null) {
            progressListener.onProgressChanged(this, getProgress(), this.progress, false);
        }
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
        invalidate();
    }

    public void setSecondTrackColor(int secondTrackColor) {
        this.secondTrackColor = secondTrackColor;
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.progressListener = listener;
    }

    /**
     * Progress callbacks: while dragging, on release, and the final value.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void onProgressReleased(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void onProgressFinished(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    /**
     * Empty callbacks; override the ones needed.
     */
    public static abstract class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }

        @Override
        public void onProgressReleased(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }

        @Override
        public void onProgressFinished(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }
    }
}
