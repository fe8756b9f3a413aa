/*
 * Contract for producing the animators to run on a given view.
 */
package com.zalvilor.android.store.view.animation;

import android.animation.Animator;
import android.view.View;

public interface AnimatorFactory {
    public Animator[] createAnimators(View view);
}
