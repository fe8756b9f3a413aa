/*
 * Makes an image pulse by stepping its alpha up and down between 40 and 254, one step every 400
 * ms. Each draw posts a delayed message to the view's handler, which changes alpha and calls
 * setAlpha. That call redraws the view, and the next draw schedules the following step.
 */
package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class AlphaImageView extends ImageView{
    private int alpha = 30;
    private boolean increasing = true;
    private static final int MSG_INCREASE = 291;
    private static final int MSG_DECREASE = 292;
    private int interval = 400;
    private int duration = 10000;
    private int alphaStep = 0;

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Integer step per message: 400 * 255 / 10000 = 10, so rising from 40 to past 255 takes 22
        // steps, about 8.8 seconds.
        alphaStep = interval * 255 / duration;
    }

    // Each draw schedules the next alpha step, pulsing between the lower and upper bounds
    @Override
    protected void onDraw(Canvas canvas) {
        Log.i("alphadebug", "onDraw alpha: " + alpha + " perAlpha: " + alphaStep);
        Log.i("alphadebug", "onDraw isAdd: " + increasing);
        // Clamping reverses direction at each bound, and the initial value of 30 is raised to 40
        // on the first draw.
        if (alpha < 40) {
            alpha = 40;
            increasing = true;
        }
        if (alpha > 255) {
            alpha = 254;
            increasing = false;
        }
        setAlpha(alpha);
        super.onDraw(canvas);

        // At most one step message is pending at a time, so extra redraws do not speed up the
        // pulse.
        if (handler.hasMessages(MSG_INCREASE) || handler.hasMessages(MSG_DECREASE)) {
            return;
        }
        if (increasing) {
            handler.sendEmptyMessageDelayed(MSG_INCREASE, interval);
        } else {
            handler.sendEmptyMessageDelayed(MSG_DECREASE, interval);
        }

    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INCREASE) {
                alpha = alpha + alphaStep;
            }

            if (msg.what == MSG_DECREASE) {
                alpha = alpha - alphaStep;
            }
            setAlpha(alpha);
        }
    };
}
