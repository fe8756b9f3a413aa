/*
 * Plays a one-time swipe hint. show makes the filter picture, the hand and the caption visible,
 * slides the hand left and right for 2.5 seconds, and then fades all three out together over 0.5
 * seconds. The animation set is kept in a field so it can be cancelled when the view leaves the
 * window.
 */
package com.zalvilor.android.hicamera.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.hicamera.R;

public class FilterGuideView extends RelativeLayout {
    private ImageView filterImage;
    private ImageView handImage;
    private TextView infoText;
    private AnimatorSet animatorSet;

    public FilterGuideView(Context context) {
        this(context, null);
    }

    public FilterGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View container =  inflater.inflate(R.layout.lyt_filter_guide, this);

        filterImage = (ImageView) container.findViewById(R.id.show_filter);
        handImage = (ImageView)container.findViewById(R.id.show_hand);
        infoText = (TextView)container.findViewById(R.id.show_info);

    }

    public void show() {
        infoText.setVisibility(VISIBLE);
        filterImage.setVisibility(VISIBLE);
        handImage.setVisibility(VISIBLE);

        playGuideAnimation();
    }

    private void playGuideAnimation() {
        // Half the guide width bounds the swing. With a width of 200 px the hand moves along X
        // through 0, -80, 0, 110 and back to 0.
        int maxTranslate = DensityUtils.getDimensionPixelOffset(R.dimen.camera_filter_guide_width)/2;

        ObjectAnimator animator = ObjectAnimator
                .ofFloat(handImage, "translationX", 0, -(maxTranslate-20),0, maxTranslate+10, 0);
        animator.setDuration(2500);

        ObjectAnimator handAlpha = ObjectAnimator.ofFloat(handImage, "alpha", 1, 0);
        handAlpha.setDuration(500);
        ObjectAnimator pagerAlpha = ObjectAnimator.ofFloat(filterImage, "alpha", 1, 0);
        pagerAlpha.setDuration(500);
        ObjectAnimator infoAlpha = ObjectAnimator.ofFloat(infoText, "alpha", 1, 0);
        infoAlpha.setDuration(500);

        animatorSet = new AnimatorSet();
        // The three fades start together, but only after the slide has ended.
        animatorSet.play(handAlpha).with(pagerAlpha).with(infoAlpha).after(animator);

        // Set on the whole set, so every child animation runs at constant speed.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null when show has never been called.
        if(animatorSet!=null) {
            animatorSet.cancel();
        }
    }
}
