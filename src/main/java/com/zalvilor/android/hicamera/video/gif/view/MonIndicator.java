/*
 * Draws a row of five filled dots that grow and shrink in a wave. The constructor turns the
 * radius, gap and speed attributes into a per-frame size step and builds one DotState per dot.
 * onMeasure fits the row, and onDraw updates and paints every dot, then schedules the next redraw
 * 100 ms later. Dot sizes change while drawing, so call order matters: the first dot moves first,
 * and the others read its new size.
 */
package com.zalvilor.android.hicamera.video.gif.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalvilor.android.hicamera.R;

import java.util.ArrayList;
import java.util.List;

public class MonIndicator extends View {
    private int dotRadius; //半径
    private int dotGap; //间距

    private int[] colors = {0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff}; // 默认颜色

    private Paint paint = new Paint();
    private RectF rect = new RectF();

    private int speedStep = 2; // 指示器速度

    private List<DotState> dots;

    /**
     * Field initializers run after the super constructor, so getContext() is already valid here.
     * These sizes only serve as pixel fallbacks when the XML leaves mi_aDotRadius or mi_bDotGap
     * unset.
     */
    private ScreenMetrics metrics = new ScreenMetrics(getContext());

    public MonIndicator(Context context) {
        this(context, null);
    }

    public MonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.monindicator);
        dotRadius = (int) typedArray.getDimension(R.styleable.monindicator_mi_aDotRadius, metrics.getLayoutSize());
        dotGap = (int) typedArray.getDimension(R.styleable.monindicator_mi_bDotGap, metrics.getDotSpacing());
        // With the default speed of 2000: halved to 1000, tmp is 1.0 and speedStepTmp is 83. A 30
        // px radius then gives 60 / 83 = 0.72, which truncates to 0 and is clamped to 1 px per
        // frame. Speed 1000 with a 50 px radius gives 500, then 41, then 100 / 41 = 2 px. Larger
        // speeds mean smaller steps.
        int speed = typedArray.getInt(R.styleable.monindicator_mi_speed,2000);
        speed = speed/2;
        double tmp = speed * 1.0/1000;
        int speedStepTmp =(int)( tmp * 83);
        speedStep = (int)(dotRadius*2.0/speedStepTmp);
        speedStep = speedStep > 0 ? speedStep : 1;
		initDots();
    }

    /**
     * Staggered starting sizes form the wave. With a 30 px radius, maxSize is 60 and the diameters
     * start at 60, 45, 30, 15 and 0. The first dot starts shrinking and the rest start growing.
     */
    private void initDots() {
        dots = new ArrayList<>();
        int max= dotRadius * 2;
        DotState d0= new DotState();
        d0.maxSize = max;
        d0.targetSize = max;
        d0.currentSize = d0.targetSize;
        d0.direction = -1;
        dots.add(d0);

        DotState d1= new DotState();
        d1.maxSize = max;
        d1.targetSize = (int)(max * 0.75);
        d1.currentSize = d1.targetSize;
        d1.direction = 1;
        dots.add(d1);

        DotState d2= new DotState();
        d2.maxSize = max;
        d2.targetSize =  (int)(max * 0.5);
        d2.currentSize = d2.targetSize;
        d2.direction = 1;
        dots.add(d2);

        DotState d3= new DotState();
        d3.maxSize = max;
        d3.targetSize = (int)(max * 0.25);
        d3.currentSize = d3.targetSize;
        d3.direction = 1;
        dots.add(d3);

        DotState d4 = new DotState();
        d4.maxSize = max;
        d4.targetSize = 0;
        d4.currentSize = d4.targetSize;
        d4.direction = 1;
        dots.add(d4);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getDefaultWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);          // can't be bigger than the spec size
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;// We were told how big to be
        } else {
            result = getDefaultHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);          // can't be bigger than the spec size
            }
        }
        return result;
    }

    private int getDefaultWidth() {
        // Five diameters plus four gaps: a 30 px radius and a 5 px gap give 300 + 20 = 320 px.
        return dotRadius * 2 * dots.size() + (dots.size() - 1) * dotGap;
    }

    private int getDefaultHeight() {
        return dotRadius * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        drawFirstDot(canvas);
        drawSecondDot(canvas);
		drawThirdDot(canvas);
        drawFourthDot(canvas);
        drawFifthDot(canvas);
		// Each frame schedules the next one, giving about ten updates a second with no separate
		// timer.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		}, 100);
    }

    private void drawFirstDot(Canvas canvas) {
        paint.setColor(colors[0]);
        DotState d0 = dots.get(0);
        // Only the first dot moves freely, bouncing between 0 and maxSize. The clamps hold it in
        // that range when the step does not divide maxSize evenly.
        d0.currentSize += (d0.direction * speedStep);
        if (d0.currentSize >= d0.maxSize){
            d0.direction = -1;
            d0.currentSize = d0.maxSize;
        }
        if (d0.currentSize <= 0){
            d0.direction = 1;
            d0.currentSize = 0;
        }

        // Centers the row. A 320 px row in a 400 px view starts at 200 - 160 = 40, so this dot's
        // center is 70, and each following dot sits maxSize + dotGap (65 px) further right.
        int size = dotRadius * 2 * dots.size() + (dots.size() - 1) * dotGap;
        int cx = getWidth()/2 - size/2 + dotRadius;
        int cy = getHeight()/2;

        // A square of side currentSize centered on (cx, cy). drawArc over 360 degrees with the
        // FILL style paints it as a solid circle.
        rect.left = cx - d0.currentSize / 2;
        rect.top = cy - d0.currentSize / 2;
        rect.right = rect.left + d0.currentSize;
        rect.bottom = rect.top + d0.currentSize;
        canvas.drawArc(rect, 0, 360, false, paint);
    }

    private void drawSecondDot(Canvas canvas) {
        paint.setColor(colors[1]);
        DotState d1 = dots.get(1);
        DotState d0 = dots.get(0);
        // When the first dot reaches maxSize, which is its target, this dot snaps back to its
        // starting size. That keeps the wave in phase; otherwise the dot bounces on its own.
        if (d0.currentSize == d0.targetSize){
            d1.currentSize = d1.targetSize;
        } else {
            d1.currentSize += (d1.direction * speedStep);
            if (d1.currentSize >= d1.maxSize){
                d1.direction = -1;
                d1.currentSize = d1.maxSize;
            }
            if (d1.currentSize <= 0){
                d1.direction = 1;
                d1.currentSize = 0;
            }
        }

        int size = dotRadius * 2 * dots.size() + (dots.size() - 1) * dotGap;
        int cx = getWidth()/2 - size/2 + (d1.maxSize + dotGap) * 1 + dotRadius;
        int cy = getHeight()/2;

        rect.left = cx - d1.currentSize / 2;
        rect.top = cy - d1.currentSize / 2;
        rect.right = rect.left + d1.currentSize;
        rect.bottom = rect.top + d1.currentSize;
        canvas.drawArc(rect, 0, 360, false, paint);
    }
    private void drawThirdDot(Canvas canvas) {
        paint.setColor(colors[2]);
        DotState d2 = dots.get(2);
        DotState d0 = dots.get(0);
        if (d0.currentSize == d0.targetSize){
            d2.currentSize = d2.targetSize;
        } else {
            d2.currentSize += (d2.direction * speedStep);
            if (d2.currentSize >= d2.maxSize){
                d2.direction = -1;
                d2.currentSize = d2.maxSize;
            }
            if (d2.currentSize <= 0){
                d2.direction = 1;
                d2.currentSize = 0;
            }
        }

        int size = dotRadius * 2 * dots.size() + (dots.size() - 1) * dotGap;
        int cx = getWidth()/2 - size/2 + (d2.maxSize + dotGap) * 2 + dotRadius;
        int cy = getHeight()/2;

        rect.left = cx - d2.currentSize / 2;
        rect.top = cy - d2.currentSize / 2;
        rect.right = rect.left + d2.currentSize;
        rect.bottom = rect.top + d2.currentSize;
        canvas.drawArc(rect, 0, 360, false, paint);
    }

    private void drawFourthDot(Canvas canvas) {
        paint.setColor(colors[3]);
        DotState d3 = dots.get(3);
        DotState d0 = dots.get(0);
        if (d0.currentSize == d0.targetSize){
            d3.currentSize = d3.targetSize;
        } else {
            d3.currentSize += (d3.direction * speedStep);
            if (d3.currentSize >= d3.maxSize){
                d3.direction = -1;
                d3.currentSize = d3.maxSize;
            }
            if (d3.currentSize <= 0){
                d3.direction = 1;
                d3.currentSize = 0;
            }
        }

        int size = dotRadius * 2 * dots.size() + (dots.size() - 1) * dotGap;
        int cx = getWidth()/2 - size/2 + (d3.maxSize + dotGap) * 3 + dotRadius;
        int cy = getHeight()/2;

        rect.left = cx - d3.currentSize / 2;
        rect.top = cy - d3.currentSize / 2;
        rect.right = rect.left + d3.currentSize;
        rect.bottom = rect.top + d3.currentSize;
        canvas.drawArc(rect, 0, 360, false, paint);
    }

    private void drawFifthDot(Canvas canvas) {
        paint.setColor(colors[4]);
        DotState d4 = dots.get(4);
        DotState d0 = dots.get(0);
        // Mirrors the first dot: when the first is 60 of 60, this one is 0, and when the first is
        // 20, this one is 40.
        d4.currentSize = d4.maxSize - d0.currentSize;

        int size = dotRadius * 2 * dots.size() + (dots.size() - 1) * dotGap;
        int cx = getWidth()/2 - size/2 + (d4.maxSize + dotGap) * 4 + dotRadius;
        int cy = getHeight()/2;

        rect.left = cx - d4.currentSize / 2;
        rect.top = cy - d4.currentSize / 2;
        rect.right = rect.left + d4.currentSize;
        rect.bottom = rect.top + d4.currentSize;
        canvas.drawArc(rect, 0, 360, false, paint);
    }

    // 设置各圆点颜色
    public void setColors(int[] colors){
        if (colors == null || colors.length == 0){
            return;
        }
        // Copies at most five entries. A shorter array recolors only the leading dots, and a null
        // or empty array changes nothing.
        for (int i = 0; i < colors.length && i < this.colors.length; i++) {
            this.colors[i] = colors[i];
        }
    }

    /**
     * maxSize is the diameter limit (twice dotRadius). targetSize is the starting diameter, which
     * the second to fourth dots return to.
     */
    private class DotState {
        private int maxSize;
        private int targetSize;
        private int currentSize;
        private int direction; // 1 unfold, -1 fold
    }
}
