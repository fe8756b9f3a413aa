/*
 * Draws a filled coloured arc centred in the view, with a small white dot circling inside it. The
 * constructor reads the radius, dot radius and duration from the AccelerateCircularView
 * attributes. start launches two infinite linear animators with the same duration: one opens and
 * closes the arc, and the other moves the dot. Each animator update stores an angle field and
 * invalidates the view, and onDraw reads both fields. stop cancels both animators and discards
 * them, so the view needs another start to animate again.
 */
package com.zalvilor.android.hicamera.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.util.ResourceUtils;

/**
 * 眼睛View
 */
public class EyesView extends View {
    private float dotRadius; // 小圆点半径
    private float radius; // 轨迹圆半径

    // 小圆点绕大圆周运动的角度
    protected double dotAngle = -1.0;
    // 扇形的角度
    private float arcAngle = -1.0f;

    private Paint dotPaint;
    private Paint arcPaint;
    private RectF arcBounds;

    private ValueAnimator dotAnimator; // 控制小圆点绕周运行的动画
    private ValueAnimator arcAnimator;  // 控制扇形张开合并的动画

    private float duration;

    public EyesView(Context context) {
        this(context, null);
    }

    public EyesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EyesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AccelerateCircularView,
                defStyleAttr, 0);

        // When the attribute is absent, the dot radius falls back to 6 dp converted to pixels.
        dotRadius = a.getDimension(R.styleable.AccelerateCircularView_acv_dot_radius, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        // The duration is in milliseconds and defaults to 3000; the animators cast it to long.
        duration = a.getFloat(R.styleable.AccelerateCircularView_acv_anim_duration, 3000f);
        // The radius is read as a plain float in dp, defaulting to 200, and the next line converts
        // it to pixels.
        radius = a.getFloat(R.styleable.AccelerateCircularView_acv_radius, 200f);
        radius = ResourceUtils.dpToPx(radius);

        // The TypedArray is recycled once all three values are read and must not be used
        // afterwards.
        a.recycle();

        dotPaint = new Paint();
        arcPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc is drawn first so that the dot is painted on top of it.
        drawArc(canvas);
        drawDot(canvas);
    }

    public void start() {
        startDotAnimation();
        startArcAnimation();
    }

    /**
     * Removing the listeners stops further invalidate calls, and nulling the fields makes a
     * repeated stop do nothing.
     */
    public void stop() {
        if (arcAnimator != null) {
            arcAnimator.cancel();
            arcAnimator.removeAllUpdateListeners();
            arcAnimator = null;
        }

        if (dotAnimator != null) {
            dotAnimator.cancel();
            dotAnimator.removeAllUpdateListeners();
            dotAnimator = null;
        }
    }

    /**
     * 绘制眨眼时候的扇形
     */
    private void drawArc(Canvas canvas) {

        // getWidth() / 2 is integer division, so an odd width such as 201 gives a centre of 100.
        float left = getWidth() / 2 - radius;
        float top = getHeight() / 2 - radius;

        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(getResources().getColor(R.color.color_eyes));
        arcPaint.setAntiAlias(true);

        arcBounds = new RectF(left, top, getWidth() / 2 + radius, getHeight() / 2 + radius);
        // Android angles run clockwise from three o'clock, so the arc starts arcAngle degrees
        // above horizontal and sweeps 180 + 2·arcAngle. For example, arcAngle 0 draws the lower
        // half, 45 draws 270 degrees, and 90 draws the full circle.
        canvas.drawArc(arcBounds, -arcAngle, 180 + 2 * arcAngle, false, arcPaint);
    }

    /**
     * 开始执行扇形张开动画
     */
    private void startArcAnimation() {
        arcAnimator = ValueAnimator.ofFloat(0f, 90f, 0f);
        arcAnimator.setDuration((long)duration).setRepeatCount(ValueAnimator.INFINITE);
        arcAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final Float currentValue = (Float) valueAnimator.getAnimatedValue();
                arcAngle = 90 - currentValue.floatValue();
                invalidate();
            }
        });

        arcAnimator.setInterpolator(new LinearInterpolator());
        arcAnimator.start();
    }

    /**
     * 绘制小圆点
     */
    private void drawDot(Canvas canvas) {
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.WHITE);
        // The dot's centre rides a circle of three quarters of the radius; with a radius of 300 px
        // and an angle of -90°, it sits 225 px above the centre.
        canvas.drawCircle(
                (float) (getWidth() / 2) + (float) ((radius * 3.0f / 4.0f) * Math.cos(dotAngle)),
                (float) (getHeight() / 2 + (radius * 3.0f / 4.0f) * Math.sin(dotAngle)),
                dotRadius, dotPaint);
    }

    /**
     * 开始执行小圆点绕周长运动的动画
     */
    private void startDotAnimation() {
        // The angle goes from -90 to -450 degrees, which is one full turn per duration starting at
        // the top. With y pointing down, the dot moves top, left, bottom, right, which is
        // anticlockwise on screen.
        dotAnimator = ValueAnimator.ofFloat(-90f, -450f);
        dotAnimator.setDuration((long)duration).setRepeatCount(ValueAnimator.INFINITE);
        dotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final Float angle = (Float) valueAnimator.getAnimatedValue();
                // The degrees are converted to radians for Math.cos and Math.sin.
                dotAngle = angle * Math.PI / 180;
                invalidate();
            }
        });

        dotAnimator.setInterpolator(new LinearInterpolator());
        dotAnimator.start();
    }
}
