package com.zalvilor.android.hicamera.camera.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal wheel of text items: the item in the middle is the selected one. A drag or fling scrolls the
 * wheel, which then settles on the nearest item and reports it.
 */
public class WheelView extends View {

    private final List<String> items = new ArrayList<String>();
    private int selectedIndex;
    private int marketColor = 0x80FFFFFF;
    private int highlightColor = 0xFFFFFFFF;
    private float itemWidth;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float lastX;

    private OnWheelItemSelectedListener listener;

    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                refreshCenter();
                postOnAnimation(this);
            } else if (!snapToNearest()) {
                if (listener != null) {
                    listener.onWheelItemSelected(WheelView.this, selectedIndex);
                }
            }
        }
    };

    public interface OnWheelItemSelectedListener {
        void onWheelItemChanged(WheelView wheel, int position);

        void onWheelItemSelected(WheelView wheel, int position);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        float density = getResources().getDisplayMetrics().density;
        itemWidth = 0;
        for (String item : items) {
            itemWidth = Math.max(itemWidth, textPaint.measureText(item) + 32 * density);
        }
        selectIndex(Math.min(selectedIndex, Math.max(0, items.size() - 1)));
    }

    public void selectIndex(int index) {
        scroller.forceFinished(true);
        selectedIndex = index;
        scrollTo((int) (index * itemWidth), 0);
        invalidate();
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    public void setMarketColor(int marketColor) {
        this.marketColor = marketColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int height = (int) (metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom()
                + (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < items.size(); i++) {
            textPaint.setColor(i == selectedIndex ? highlightColor : marketColor);
            canvas.drawText(items.get(i), centerX + i * itemWidth, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(settleRunnable);
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) (getScrollX() + lastX - event.getX());
                scrollTo(Math.max(0, Math.min(x, maxScrollX())), 0);
                lastX = event.getX();
                refreshCenter();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(getScrollX(), 0, -velocity, 0, 0, maxScrollX(), 0, 0);
                    postOnAnimation(settleRunnable);
                } else if (!snapToNearest() && listener != null) {
                    listener.onWheelItemSelected(this, selectedIndex);
                }
                break;
        }
        return true;
    }

    private int maxScrollX() {
        return (int) ((items.size() - 1) * itemWidth);
    }

    /**
     * Starts scrolling to the nearest item; false when the wheel already rests on it.
     */
    private boolean snapToNearest() {
        refreshCenter();
        int dx = (int) (selectedIndex * itemWidth) - getScrollX();
        if (dx == 0) {
            return false;
        }
        scroller.startScroll(getScrollX(), 0, dx, 0);
        postOnAnimation(settleRunnable);
        return true;
    }

    private void refreshCenter() {
        int index = itemWidth > 0 ? Math.round(getScrollX() / itemWidth) : 0;
        index = Math.max(0, Math.min(items.size() - 1, index));
        if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onWheelItemChanged(this, index);
            }
        }
        invalidate();
    }
}
