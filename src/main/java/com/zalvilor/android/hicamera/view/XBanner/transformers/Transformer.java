package com.zalvilor.android.hicamera.view.XBanner.transformers;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

/**
 * Page transition effects of the banner.
 */
public enum Transformer {
    Default,
    Alpha;

    private static final float MIN_ALPHA = 0.5f;

    public ViewPager.PageTransformer create() {
        if (this == Alpha) {
            return new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    float offset = Math.min(1f, Math.abs(position));
                    page.setAlpha(1f - offset * (1f - MIN_ALPHA));
                }
            };
        }
        return null;
    }
}
