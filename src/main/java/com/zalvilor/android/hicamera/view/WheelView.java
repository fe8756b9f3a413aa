/*
 * Horizontal ruler that the user drags left or right to pick a value between -20 and 20. Touch
 * moves change offset, clamped to half the view width, and every touch event reports -offset /
 * (width/2) × 20 to WheelScrollListener. onDraw draws the ruler shifted by offset, fades both ends
 * with a white gradient built in onSizeChanged and marks the centre with a red line. At offset 0
 * the tick labelled 0 sits under that line.
 */
package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvilor.android.cameralib.utils.CameraUtils;

/**
 * 刻度轮盘，左右滑动调整数值
 */
public class WheelView extends View {

    private Paint textPaint;

    /**
     * Current horizontal shift of the ruler in pixels; lastOffset keeps its value from the end of
     * the previous drag, so a new drag continues from there.
     */
    private float offset;
    private float lastOffset;
    private float touchDownX;

    private Rect bounds;
    /**
     * Created in onSizeChanged together with bounds; onDraw uses both, so both depend on the view
     * having received a size.
     */
    private LinearGradient fadeGradient;

    private WheelScrollListener listener;

    public WheelView(Context context) {
        super(context);
        initPaint();
    }

    public WheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @RequiresApi(api = 21)
    public WheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        textPaint = new Paint();
        textPaint.setTextSize(CameraUtils.dipToPx(getContext(), 14));
        textPaint.setAntiAlias(true);
    }

    public void setListener(WheelScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        final float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each drag is measured from its own down point.
                touchDownX = x;
                break;
            case MotionEvent.ACTION_UP:
                touchDownX = 0;
                lastOffset = offset;
                break;

            case MotionEvent.ACTION_MOVE:
                // Clamped to ±width/2 using integer halving; for example, width 401 gives ±200.
                offset = lastOffset + (x - touchDownX);
                offset = Math.max(offset, -getWidth() / 2);
                offset = Math.min(offset, getWidth() / 2);
                break;
            default:
                break;
        }
        // Runs on every event, including down and up, so the listener may receive the same value
        // several times.
        notifyListener();
        invalidate();
        return true;
    }

    private void notifyListener() {
        if (listener != null) {
            // Before layout the width is 0, so 0 is reported instead of dividing by a zero
            // half-width.
            if (getWidth() == 0) {
                listener.onWheelScroll(this, 0);
            } else {
                // Width 400 and offset -100 give 100/200 × 20 = 10. Dragging right makes offset
                // positive and the value negative.
                listener.onWheelScroll(this, (-offset) / (getWidth() / 2) * 20);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //刻尺
        textPaint.setColor(Color.parseColor("#333333"));
        // Only the ruler is translated; restoring the canvas keeps the gradient and the centre
        // line fixed.
        int count = canvas.save();
        canvas.translate(offset, 0);
        drawScale(canvas);
        canvas.restoreToCount(count);

        //两端的渐变阴影
        textPaint.setShader(fadeGradient);
        // The gradient is opaque white at both ends and clear in the middle, so the ticks fade
        // toward the edges.
        canvas.drawRect(bounds, textPaint);
        textPaint.setShader(null);
        //轮盘中间的识别线
        textPaint.setColor(Color.RED);
        // The centre marker starts 18dp down, below the label row.
        canvas.drawLine(getWidth() / 2, CameraUtils.dipToPx(getContext(), 18), getWidth() / 2, getHeight(), textPaint);
    }

    private void drawScale(Canvas canvas) {
        // The loop runs i = 0..40 because n + 13 = 41, with one tick every width/40, so the ruler
        // spans one view width and tick 20 sits at width/2.
        float n = 28.0f;
        float backUnit = getWidth() / 40.0f;
        int strokeThin = CameraUtils.dipToPx(getContext(), 0.6f);
        int strokeUnit = CameraUtils.dipToPx(getContext(), 1.0f);
        int textHeight = CameraUtils.dipToPx(getContext(), 15.0f);
        // Ticks start a little below the label baseline, so the labels above them stay clear.
        int markHeight = (int) (1.10f * textHeight);
        textPaint.setStrokeWidth(strokeThin);
        for (int i = 0; i < n + 13; i++) {
            float offsetUnit = backUnit * i;
            // Every tenth tick is the longest and is labelled i - 20, giving -20, -10, 0, 10 and
            // 20; every fifth tick is mid-length; the rest are thin and shortest.
            if (i % 10 == 0) {
                textPaint.setStrokeWidth(strokeThin * 2);
                canvas.drawLine(offsetUnit, markHeight + 2 * strokeUnit, offsetUnit, getHeight() - 2 * strokeUnit, textPaint);
                String s = String.valueOf(i - 20);
                canvas.drawText(s, offsetUnit - textPaint.measureText(s) / 2, textHeight, textPaint);
            } else if (i % 5 == 0) {
                textPaint.setStrokeWidth(strokeThin * 2);
                canvas.drawLine(offsetUnit, markHeight + 3.2f * strokeUnit, offsetUnit, getHeight() - 3.2f * strokeUnit, textPaint);
            } else {
                textPaint.setStrokeWidth(strokeThin);
                canvas.drawLine(offsetUnit, markHeight + 5.3f * strokeUnit, offsetUnit, getHeight() - 5.3f * strokeUnit, textPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stops at 0, 0.25, 0.5, 0.75 and 1 run opaque, 0xcc alpha, clear, 0xcc alpha and
        // opaque.
        fadeGradient = new LinearGradient(0, 0, getWidth(), 0, new int[]{
                0xffffffff,
                ColorUtils.setAlphaComponent(0xffffffff, 0xcc),
                ColorUtils.setAlphaComponent(0xffffffff, 0x00),
                ColorUtils.setAlphaComponent(0xffffffff, 0xcc),
                0xffffffff,
        }, new float[]{0, 0.25f, 0.5f, 0.75f, 1f}, Shader.TileMode.CLAMP);
        bounds = new Rect(0, 0, getWidth(), getHeight());
    }

    /**
     * Also reports 0 to the listener, so its value matches the centred ruler.
     */
    public void reset() {
        offset = 0;
        lastOffset = 0;
        notifyListener();
        invalidate();
    }

    public interface WheelScrollListener {
        void onWheelScroll(WheelView wheelView, float scrolled);
    }
}
