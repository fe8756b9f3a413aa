package com.zalvilor.android.hicamera.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the mask type pages; its page listener is a {@link PageChangeCallback}.
 */
public class NoPreloadViewPager extends ViewPager {

    public interface PageChangeCallback extends ViewPager.OnPageChangeListener {
    }

    public NoPreloadViewPager(Context context) {
        super(context);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
