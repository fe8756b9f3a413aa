/*
 * Animated star dialog that splits six star images into two groups of three. Each group has its
 * own endlessly repeating ValueAnimator that scales its stars from 1.0 down to 0.3 and up to 1.2
 * every second. The second group starts 500 ms after the first, so the two groups pulse out of
 * step. startMagic builds the animators and can start them, which needs the views found in
 * onCreate, and onDestroy cancels them.
 */
package com.zalvilor.android.swapface.ui;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.zalvilor.android.hicamera.R;

public class StarMagicDialog extends Dialog {

    private Context mContext;

    private ImageView mStar1;
    private ImageView mStar2;
    private ImageView mStar3;
    private ImageView mStar4;
    private ImageView mStar5;
    private ImageView mStar6;

    /**
     * These hold the current animators so onDestroy can cancel them; they stay null until
     * startMagic runs.
     */
    private ValueAnimator befor = null;
    private ValueAnimator after = null;

    public StarMagicDialog(Context context) {
        super(context, R.style.MagicDialogTheme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.lyt_magic);
        initViews();
    }

    private void initViews() {
        mStar2 = (ImageView) findViewById(R.id.star2);
        mStar3 = (ImageView) findViewById(R.id.star3);
        mStar5 = (ImageView) findViewById(R.id.star5);
        mStar1 = (ImageView) findViewById(R.id.star1);
        mStar4 = (ImageView) findViewById(R.id.star4);
        mStar6 = (ImageView) findViewById(R.id.star6);
    }

    public void startMagic(boolean isBegin) {
        start(isBegin);
    }

    /**
     * Each call builds new animators and overwrites both fields, so onDestroy cancels only the
     * pair from the latest call.
     */
    private void start(boolean isBegin) {
        befor = ValueAnimator.ofFloat(1.0f, 0.3f, 1.2f);
        // With INFINITE repeats and the default restart mode, each cycle jumps from 1.2 back to
        // 1.0.
        befor.setRepeatCount(ValueAnimator.INFINITE);
        befor.setDuration(1000);
        befor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                mStar2.setScaleX(scale);
                mStar2.setScaleY(scale);

                mStar3.setScaleX(scale);
                mStar3.setScaleY(scale);

                mStar5.setScaleX(scale);
                mStar5.setScaleY(scale);


            }
        });

        after = ValueAnimator.ofFloat(1.0f, 0.3f, 1.2f);
        after.setRepeatCount(ValueAnimator.INFINITE);
        after.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                mStar1.setScaleX(scale);
                mStar1.setScaleY(scale);

                mStar4.setScaleX(scale);
                mStar4.setScaleY(scale);

                mStar6.setScaleX(scale);
                mStar6.setScaleY(scale);
            }
        });
        // The 500 ms delay with the same 1000 ms duration keeps this group half a cycle behind the
        // first: when the first group reaches 0.3 at its midpoint, this one is just starting at
        // 1.0.
        after.setStartDelay(500);
        after.setDuration(1000);

        // With isBegin false the animators are created but left idle.
        if (isBegin) {
            befor.start();
            after.start();
        }
    }

    /**
     * Dialog has no such callback, so the owner must call this itself; it does nothing before
     * startMagic has run.
     */
    public void onDestroy() {
        if (befor != null) {
            befor.cancel();
        }
        if (after != null) {
            after.cancel();

        }
    }

}
