/*
 * A centred loading indicator that spins one image. The spin is tied to visibility:
 * setVisibility(VISIBLE) starts the rotation, and any other value cancels it. Callers therefore
 * show and hide the view without managing the animation. stopAnimation is also public for
 * teardown.
 */
package com.zalvilor.android.store.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvilor.android.hicamera.R;

/**
 * 自定义图片加载框
 */
public class HawkLoadingView extends LinearLayout {

    private Context context;
    private ImageView loadingImage;
    /**
     * Created on the first start and reused afterwards; cancel stops it without discarding it.
     */
    private ObjectAnimator animator;

    public HawkLoadingView(Context context) {
        this(context,null);
    }

    public HawkLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View itemView = LayoutInflater.from(context).inflate(R.layout.lyt_store_loading,this);
        loadingImage = (ImageView) itemView.findViewById(R.id.iv_loading_part);
    }

    /**
     * Callers such as StickerTypeActivity rely on this, so hiding the view with GONE also stops
     * the rotation.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE){
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    public void startAnimation(){
        // The target is loadingImage's rotation property, turning from 0 to 360 degrees.
        if (animator == null){
            animator = ObjectAnimator.ofFloat(loadingImage,"rotation",0.0f,360.0f);
        }
        // 1000 ms per turn with a linear interpolator, repeated without end and restarting at 0,
        // gives a steady one turn per second.
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Safe to call before any start; it does nothing while the animator is null.
     */
    public void stopAnimation(){
        if (animator != null){
            animator.cancel();
        }
    }
}
