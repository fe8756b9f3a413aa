/*
 * Plays short alpha animations on TextViews using two independent AnimatorSets: one for text that
 * flashes in and out, one for plain fades. Each method cancels only its own set if it is running,
 * then builds a fresh set. A flash and a fade can therefore overlap, but two calls of the same
 * kind cannot. The constructor creates empty sets so the isRunning checks work before anything has
 * played.
 */
package com.zalvilor.android.cameralib;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

public class TextAnimator {

    private AnimatorSet textAnimatorSet;
    private AnimatorSet fadeAnimatorSet;

    public TextAnimator() {
        textAnimatorSet = new AnimatorSet();
        fadeAnimatorSet = new AnimatorSet();
    }


    /**
     * Shows the filter title and fades it from 0 to 1, then back to 0. The set's 1000 ms duration
     * applies to each child, so the whole flash takes 2 seconds and leaves the view visible but
     * fully transparent.
     */
    public void showFilterName(TextView filterNameTv, FilterItem filterItem) {
        if (textAnimatorSet.isRunning()) {
            textAnimatorSet.cancel();
        }
        filterNameTv.setVisibility(View.VISIBLE);
        filterNameTv.setText(filterItem.title);
        ObjectAnimator alpha0_1anim = ObjectAnimator.ofFloat(filterNameTv, "alpha", 0, 1);
        ObjectAnimator alpha1_0anim = ObjectAnimator.ofFloat(filterNameTv, "alpha", 1, 0);
        textAnimatorSet = new AnimatorSet();
        textAnimatorSet.play(alpha0_1anim).before(alpha1_0anim);
        textAnimatorSet.setDuration(1000);
        textAnimatorSet.start();
    }

    /**
     * Same flash as showFilterName but for any text. It shares the same set, so calling it cancels
     * a filter-name flash that is still running.
     */
    public void showText(TextView textView, String text) {
        if (textAnimatorSet.isRunning()) {
            textAnimatorSet.cancel();
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        ObjectAnimator alpha0_1anim = ObjectAnimator.ofFloat(textView, "alpha", 0, 1);
        ObjectAnimator alpha1_0anim = ObjectAnimator.ofFloat(textView, "alpha", 1, 0);
        textAnimatorSet = new AnimatorSet();
        textAnimatorSet.play(alpha0_1anim).before(alpha1_0anim);
        textAnimatorSet.setDuration(1000);
        textAnimatorSet.start();
    }

    /**
     * Shares fadeAnimatorSet with fadeOut and fadeInAndHide, so whichever of them is called last
     * cancels the others and takes over the view's alpha.
     */
    public void fadeIn(final TextView textView) {
        if (fadeAnimatorSet.isRunning()) {
            fadeAnimatorSet.cancel();
        }
        ObjectAnimator alpha0_1anim = ObjectAnimator.ofFloat(textView, "alpha", 0, 1);
        fadeAnimatorSet = new AnimatorSet();
        fadeAnimatorSet.play(alpha0_1anim);
        fadeAnimatorSet.setDuration(500);
        fadeAnimatorSet.start();
    }

    /**
     * Makes the view visible when the fade starts and raises alpha from 0 to 1 over 2000 ms. When
     * the fade ends it sets the view INVISIBLE at once instead of fading back out.
     */
    public void fadeInAndHide(final TextView textView) {
        if (fadeAnimatorSet.isRunning()) {
            fadeAnimatorSet.cancel();
        }
        ObjectAnimator alpha0_1anim = ObjectAnimator.ofFloat(textView, "alpha", 0, 1);
        alpha0_1anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                textView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeAnimatorSet = new AnimatorSet();
        fadeAnimatorSet.play(alpha0_1anim);
        fadeAnimatorSet.setDuration(2000);
        fadeAnimatorSet.start();
    }

    public void setText(final TextView textView, final String text) {
        textView.setText(text);
    }

    public void fadeOut(final TextView textView) {
        if (fadeAnimatorSet.isRunning()) {
            fadeAnimatorSet.cancel();
        }
        ObjectAnimator alpha1_0anim = ObjectAnimator.ofFloat(textView, "alpha", 1, 0);
        fadeAnimatorSet = new AnimatorSet();
        fadeAnimatorSet.play(alpha1_0anim);
        fadeAnimatorSet.setDuration(500);
        fadeAnimatorSet.start();
    }

    /**
     * Stops both sets; the views keep whatever alpha they had reached at that moment.
     */
    public void cancelAnimations() {
        if (textAnimatorSet.isRunning()) {
            textAnimatorSet.cancel();
        }
        if (fadeAnimatorSet.isRunning()) {
            fadeAnimatorSet.cancel();
        }
    }
}
