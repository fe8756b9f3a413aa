/*
 * Draws a circular progress ring: a full circle in one color with an arc in a second color over
 * it, sweeping clockwise from the top in proportion to process divided by total. The drawing is
 * done by an inner Drawable installed as the view's image, which reads the outer view's paint,
 * colors and stroke width each time it draws. Setters store values and invalidate that drawable,
 * and onMeasure keeps the view square so the ring fits.
 */
package com.zalvilor.android.hicamera.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvilor.android.cameralib.utils.DensityUtils;

public class CircleProgressView extends ImageView {

    /**
     * Given in dp here and converted to pixels once in initView; after that it always holds
     * pixels.
     */
    private int strokeWidth = 6;
    private Paint paint;
    /**
     * Amount done, in the same unit as total; the arc sweeps 360 * process / total degrees.
     */
    private float process = 0f;
    private int total = 15;
    private int normalColor = 0xFF333333;
    private int secondColor = 0xFFF899A7;
    /**
     * Canvas angles count clockwise from three o'clock, so -90 starts the arc at twelve o'clock.
     */
    private int startAngle = -90;
    /**
     * Created on the first draw from the measured width and reused on every later draw.
     */
    private RectF arcBounds;
    private float currentProgress = 0f;
    private int scale = 0;
    private int layoutWidth;
    private Drawable progressDrawable;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        strokeWidth = DensityUtils.dpToPx(strokeWidth);
        paint = new Paint();
        paint.setColor(normalColor);
        paint.setStrokeWidth(strokeWidth);
        // Stroke style draws only outlines, so the circle and the arc appear as a ring, not as
        // filled shapes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        progressDrawable = new ProgressDrawable();
        setImageDrawable(progressDrawable);
    }

    public void setTotal(int total) {
        this.total = total;
        // Reinstalls the progress drawable if another image was set on the view, so the ring is
        // what gets drawn.
        if (getDrawable()!=progressDrawable) {
            setImageDrawable(progressDrawable);
        }
        progressDrawable.invalidateSelf();
    }

    public int getTotal() {
        return total;
    }

    public void setScale(int scale) {
        this.scale = DensityUtils.dpToPx(scale);
    }

    public void setProcess(float process) {
        this.process = process;
        if (getDrawable()!=progressDrawable) {
            setImageDrawable(progressDrawable);
        }
        // The redraw is posted to the view's message queue, so it runs on the UI thread rather
        // than on the caller's thread.
        post(new Runnable() {
            @Override
            public void run() {
                progressDrawable.invalidateSelf();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
    }

    /**
     * Both overloads store currentProgress and then forward to setProcess, so they redraw the same
     * way.
     */
    public void setProgress(float progress) {
        currentProgress = progress;
        setProcess(currentProgress);
    }
    public void setCurrentProgress(int progress){
        currentProgress = progress;
        setProcess(currentProgress);
    }

    public float getProcess() {
        return process;
    }

    /**
     * Converts dp to pixels and updates the shared paint; arcBounds keeps the inset computed on
     * the first draw.
     */
    public void setStroke(float dp) {
        strokeWidth = DensityUtils.dpToPx(dp);
        paint.setStrokeWidth(strokeWidth);
        progressDrawable.invalidateSelf();
    }

    // Measures the view as a square, using the height spec for wrap_content and the width spec otherwise
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layoutWidth = getLayoutParams().width;
        // getLayoutParams is read directly, so the view must have layout params before it is
        // measured.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private class ProgressDrawable extends Drawable {

        @Override
        public void draw(Canvas canvas) {
            // The measured width is used for both axes, which relies on onMeasure keeping the view
            // square.
            int width = getMeasuredWidth();
            // Insetting by half the stroke plus one pixel keeps the stroke inside the view. With
            // width 200 and an 18 px stroke, pd is 10, so the circle has radius 90 around (100,
            // 100) and the arc bounds run from 10 to 190.
            int pd = strokeWidth / 2+1;
            if (arcBounds == null) {
                arcBounds = new RectF(pd, pd, width - pd, width - pd);
            }
            Log.i("circleprogress", "width: " + width + "pd: " + pd + " width-pd: " + (width - pd));
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(normalColor);
            canvas.drawCircle(width / 2, width / 2, width / 2 - pd, paint);
            paint.setColor(secondColor);
            // With total 15 and process 5, the sweep is 360 * 5 / 15 = 120 degrees, a third of the
            // ring clockwise from the top. Passing false for useCenter draws an open arc with no
            // lines to the center.
            canvas.drawArc(arcBounds, startAngle, 360 * process / total, false, paint);
        }

        /**
         * Alpha and color filter requests are ignored; drawing uses only the view's paint as
         * configured.
         */
        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }
    }

}
