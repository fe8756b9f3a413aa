/*
 * A ViewPager page transformer. Pages within one page of center are widened slightly and grow
 * shorter as they slide away from center. Pages further out are drawn at 0.8 scale on both axes.
 */
package com.zalvilor.android.tool.view;

import android.graphics.Rect;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

public class ZoomAtCenterTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;
    private static final Rect CENTER = new Rect(420, 0, 660, 240);
    private static int ORIGINAL_PADDING = 5;
    private MaskViewPager mMaskViewPager = null;

    public ZoomAtCenterTransformer(MaskViewPager maskViewPager) {
        mMaskViewPager = maskViewPager;
    }

    @Override
    public void transformPage(View page, float position) {
        // At the ±1 edges the height reaches 0.85, but pages just beyond drop to 0.8 on both axes.
        if (position < -1 || position > 1) { // [-Infinity,-1) or (1,+Infinity]
            // This page is way off-screen.
            page.setScaleX(0.8f);
            page.setScaleY(0.8f);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well

            float scaleFactor = Math.max(0.8f, 1 - Math.abs(position));
            // Both branches compute 1 - |position| × 0.15, because position is negative in the
            // first. For example, position 0.5 gives a scaleY of 0.925.
            if (position < 0) {
                page.setScaleX(1.05f);
                page.setScaleY(1 + position * 0.15f);
            } else {
                page.setScaleX(1.05f);
                page.setScaleY(1 - position * 0.15f);
            }
        }
    }

    private float zoomScale(float centerXClip) {
        float scale = 1.2f;
        float MIN_ZOOM = 1.2f;
        if (centerXClip != 0) {
            if (Math.abs(centerXClip) > 195) {
                scale = 1.0f;
            } else {
                scale = (MIN_ZOOM - 1) *
                        (195 - Math.abs(centerXClip)) / 195 + 1;

                if (scale < 1)
                    scale = 1;
            }
        }
        return scale;
    }


}
