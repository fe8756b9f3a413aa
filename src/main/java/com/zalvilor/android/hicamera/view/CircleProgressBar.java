/*
 * Draws a ring progress indicator: a light grey full circle with a colored arc over it whose sweep
 * is progress out of totalSteps, starting at twelve o'clock. startAnimation runs a daemon Timer
 * that steps progress from 0 to totalSteps on a background thread. Each step calls postInvalidate,
 * and listener callbacks are posted to the main looper. setAnimationTime must be called before
 * startAnimation because the step period is derived from it.
 */
package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;

import java.util.Timer;
import java.util.TimerTask;

public class CircleProgressBar extends View {
    private static final String TAG = "CircleProgressBar";
    private final Context context;
    // 动画定时器
    private Timer timer = null;

    // 运行关键步骤数
    private int totalSteps = 300;

    /**
     * This listener also receives the per-second ticks, not only the finish callback.
     */
    public void setOnAnimationFinishedListener(ProgressListener listener){
        this.listener = listener;
    }

    // 动画回调接口
    private ProgressListener listener = null;

    // 用于画圆的bounds和画笔
    private final RectF arcBounds;
    private final Paint paint;

    // 进度变量
    private int progress = 0;

    // 进度条宽度
    private int strokeWidth = 0;

    // 空出的空白区域
    private int margin = 0;

    /**
     * Total duration in milliseconds. The timer period is animationTime/300 with integer division;
     * for example, 3000 gives 10 ms per step. Timer.schedule throws IllegalArgumentException when
     * the period is 0, so values below 300 fail.
     */
    private int animationTime = 0;

    // 进度条的形状
    private String shape = "rect";

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = CameraUtils.dipToPx(context, 3.0F);
        margin = CameraUtils.spToPx(context, 14.0F);
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
    }

    /** 设置当前进度 */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** 在启动动画之前调用此方法，以设置整个动画将会运行多长时间 */
    public void setAnimationTime(int time){
        animationTime = time;
    }

    /** 绘制进度条图形 */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The ring is drawn in a square whose side is the smaller of width and height, anchored at
        // the top-left. For example, a 200x150 view draws in the left 150x150.
        int width = getWidth();
        int height = getHeight();
        if(width != height){
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        paint.setAntiAlias(true);

        paint.setColor(Color.rgb(233, 233, 233));

        // 使画布透明
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        // 圆环
        arcBounds.left = strokeWidth/2;
        arcBounds.top = strokeWidth/2;
        arcBounds.right = width - strokeWidth/2;
        arcBounds.bottom = height - strokeWidth/2;

        canvas.drawArc(arcBounds, -90, 360, false, paint);

        paint.setColor(getResources().getColor(R.color.text_pink));
        // Sweep is 360 * progress / 300, and the float cast keeps the division from truncating to
        // 0. For example, progress 150 gives 180 degrees.
        canvas.drawArc(arcBounds, -90, 360 * ((float)progress/totalSteps), false, paint);
    }

    /**
     * Any running timer is cancelled so two never step the same progress field. progress is
     * written on the timer thread and read in onDraw on the main thread.
     */
    public void startAnimation(){
        // 每次启动动画之前，都将进度恢复为0
        progress = 0;

        if (timer != null)
            timer.cancel();

        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // At the end, the finish callback and a final tick are posted; with animationTime
                // 3000 the tick reports 3. The task then cancels its own timer.
                if ( progress >= totalSteps){
                    if (listener != null) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAnimationFinished();
                                listener.onAnimationTick(progress * animationTime / totalSteps / 1000);
                            }
                        });
                    }
                    timer.cancel();
                } else {
                    // progress*animationTime/totalSteps is the elapsed milliseconds, and a tick
                    // fires when that is a multiple of 1000. With 3000 ms, ticks fire at progress
                    // 0, 100 and 200, reporting 0, 1 and 2.
                    if (listener != null && progress * animationTime / totalSteps % 1000 == 0 ){
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAnimationTick(progress * animationTime / totalSteps / 1000);
                            }
                        });
                    }
                    // The increment comes after the check, so the tick for step 0 fires as the
                    // animation starts.
                    progress++;
                    postInvalidate();
                }
            }
        }, 0, (animationTime/totalSteps));
    }

    // 动画运行过程中会回调的接口
    public interface ProgressListener{
        void onAnimationTick(int runningTime);
        void onAnimationFinished();
    }


}
