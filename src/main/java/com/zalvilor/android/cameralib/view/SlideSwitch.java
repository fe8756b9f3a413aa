package com.zalvilor.android.cameralib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a click slides it over and tells the listener.
 */
public class SlideSwitch extends View implements View.OnClickListener {

    public interface SlideListener {
        void onOpen();

        void onClose();
    }

    private static final int COLOR_ON = 0xFFFF5A78;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private boolean mOpen;
    private SlideListener mListener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setState(boolean open) {
        mOpen = open;
        invalidate();
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        setState(!mOpen);
        if (mListener != null) {
            if (mOpen) {
                mListener.onOpen();
            } else {
                mListener.onClose();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mTrack.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(mOpen ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        float cx = mOpen ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius * 0.8f, mPaint);
    }
}
