/*
 * Draws a white ring segment centred in the view and turns it through a 3-second, infinitely
 * repeating linear animation. Each update stores a start angle and invalidates the view, and
 * onDraw strokes a 210-degree arc from that angle. The only constructor takes an AttributeSet.
 */
package com.zalvilor.android.hicamera.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zalvilor.android.hicamera.util.ResourceUtils;

/**
 * 大圆环View
 */
public class OutRing extends View {
    private ValueAnimator rotateAnimator;
    private RectF arcBounds;
    private Paint paint;
    /**
     * angle is the arc's start angle in degrees, written by the animator.
     */
    private float angle;

    public OutRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRing(canvas);
    }

    private void drawRing(Canvas canvas) {
        // The sizes are fixed at 60 dp radius and 5 dp stroke rather than read from attributes,
        // and are recomputed on every draw.
        float radius = ResourceUtils.dpToPx(60f);
        float circleWidth = ResourceUtils.dpToPx(5f);
        float left = getWidth() / 2 - radius;
        float top = getHeight() / 2 - radius;

        arcBounds = new RectF(left, top, getWidth() / 2 + radius, radius + getHeight() / 2);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(circleWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        // 7 * 360 / 12 is integer arithmetic and equals exactly 210 degrees of sweep.
        canvas.drawArc(arcBounds, angle, 7 * 360 / 12, false, paint);
    }

    public void start() {
        startRotation();
    }

    /**
     * Cancelling ends the updates; nulling the field makes a repeated stop do nothing, and start
     * builds a new animator.
     */
    public void stop(){
        if (rotateAnimator !=null){
            rotateAnimator.cancel();
            rotateAnimator =null;
        }
    }

    private void startRotation() {
        // The value goes from -90 to -450, one full turn every 3000 ms.
        rotateAnimator = ValueAnimator.ofFloat(-90f, -450f);
        rotateAnimator.setDuration(3000).setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final Float currentValue = (Float) valueAnimator.getAnimatedValue();
                // Adding 360 maps the range to 270 → -90 without changing any position on the
                // circle. For example, -90 becomes 270, so the arc starts at the top.
                angle = currentValue + 360;
                invalidate();
            }
        });

        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

}
