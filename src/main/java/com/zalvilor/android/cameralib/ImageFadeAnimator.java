/*
 * Runs 500 ms alpha fades on up to two image views, keeping a separate static animator for a
 * primary and a secondary slot so the two slots never cancel each other. Each call cancels its
 * slot's running animator before starting a new one. Fades in go from 0 to 0.8 alpha; fades out go
 * from 0.6 to 0 and then set the view to GONE.
 */
package com.zalvilor.android.cameralib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

/**
 * Handles image view fade animations
 */
public class ImageFadeAnimator {
    private static ObjectAnimator primaryAnimator;
    private static ObjectAnimator secondaryAnimator;
    
    /**
     * Show primary image overlay
     */
    public static void fadeIn(ImageView imageView) {
        // Listeners are removed before cancelling because cancel also fires onAnimationEnd.
        // Without this, a running fade-out would set the view GONE just as it starts fading in.
        if (primaryAnimator != null && primaryAnimator.isRunning()) {
            primaryAnimator.removeAllListeners();
            primaryAnimator.cancel();
        }
                
        primaryAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 0.8f);
        primaryAnimator.setDuration(500);
        primaryAnimator.start();
    }
    
    /**
     * Show secondary image overlay
     */
    public static void fadeInSecondary(ImageView imageView) {
        if (secondaryAnimator != null && secondaryAnimator.isRunning()) {
            secondaryAnimator.removeAllListeners();
            secondaryAnimator.cancel();
        }
                
        secondaryAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 0.8f);
        secondaryAnimator.setDuration(500);
        secondaryAnimator.start();
    }

    /**
     * Hide primary image by fading out
     */
    public static void fadeOut(final ImageView imageView) {
        // Listeners are kept here, so cancelling a running fade-out still runs its end callback
        // and hides that earlier view before the new fade starts.
        if (primaryAnimator != null && primaryAnimator.isRunning()) {
            primaryAnimator.cancel();
        }
                
        primaryAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0.6f, 0f);
        primaryAnimator.setDuration(500);
        primaryAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This also runs when the animation is cancelled, because cancel ends with
                // onAnimationEnd.
                imageView.setVisibility(View.GONE);
            }
        });
        primaryAnimator.start();
    }

    /**
     * Hide secondary image by fading out
     */
    public static void fadeOutSecondary(final ImageView imageView) {
        if (secondaryAnimator != null && secondaryAnimator.isRunning()) {
            secondaryAnimator.cancel();
        }
                
        secondaryAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0.6f, 0f);
        secondaryAnimator.setDuration(500);
        secondaryAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                imageView.setVisibility(View.GONE);
            }
        });
        secondaryAnimator.start();
    }

    /**
     * Release animator references
     */
    public static void cancelAll() {
        // Clears both slots without cancelling; the next fade call finds no animator to cancel and
        // simply starts a new one.
        primaryAnimator = null;
        secondaryAnimator = null;
    }
}
