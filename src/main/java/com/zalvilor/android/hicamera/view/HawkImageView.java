package com.zalvilor.android.hicamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button of the store and result screens: it dims while it is pressed.
 */
public class HawkImageView extends ImageView {

    private static final float PRESSED_ALPHA = 0.5f;

    public HawkImageView(Context context) {
        super(context);
    }

    public HawkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HawkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? PRESSED_ALPHA : 1f);
    }
}
