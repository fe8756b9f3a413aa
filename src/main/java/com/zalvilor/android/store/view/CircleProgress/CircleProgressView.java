package com.zalvilor.android.store.view.CircleProgress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Ring showing a download's progress in percent.
 */
public class CircleProgressView extends com.zalvilor.android.hicamera.video.view.CircleProgressView {

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTotal(100);
    }
}
