/*
 * Builds two animators that grow a view's horizontal and vertical scale from a configurable start
 * value to full size, returned together so the caller can play them as one effect.
 */
package com.zalvilor.android.store.view.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimatorFactory implements AnimatorFactory {
    /**
     * Start scale used by the no-argument constructor, so views begin at half size.
     */
    private static final float DEFAULT_SCALE = 0.5F;
    private final float startScale;

    public ScaleAnimatorFactory() {
        this(DEFAULT_SCALE);
    }

    public ScaleAnimatorFactory(float startScale) {
        this.startScale = startScale;
    }

    @Override
    public Animator[] createAnimators(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{this.startScale, 1.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{this.startScale, 1.0F});
        return new ObjectAnimator[]{scaleX, scaleY};
    }
}
