/*
 * A ViewPager whose swiping can be switched off. While scanScrollEnabled is false it neither
 * intercepts nor consumes touch events, so drags never change pages and child views keep their
 * touches. Page changes made in code are unaffected.
 */
package com.zalvilor.android.hicamera.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义viewpager，支持滚动禁用
 */
public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so the pager behaves like a plain ViewPager until setScanScroll(false) is
     * called.
     */
    private boolean scanScrollEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet set) {
        super(context, set);
    }

    public void setScanScroll(boolean enabled) {
        scanScrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scanScrollEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scanScrollEnabled) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }
}
