/*
 * Drives the slide-in and slide-out of three bottom panels of a MaskCameraActivity (filterLayout,
 * stickerPanel and beautyLayout), reading and writing that activity's fields throughout. Each show
 * or hide method builds a panel slide plus a scale of the capture button, to scaleFactor on show
 * and back to 1.0 on hide. It hands them to animatePanel, which adds a move and a height change of
 * bottomActionBar and plays everything as one AnimatorSet stored in activity.pendingAnimator.
 * Touch input stays off from the start of that set until it ends. The other methods set sticker
 * panel colours by aspect ratio, dismiss the filter bubble, nudge the bar, and wire up a join
 * dialog that opens the sticker panel.
 */
package com.zalvilor.android.hicamera.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.marketing.GifMarketing;
import com.zalvilor.android.hicamera.camera.mask.MaskCameraActivity;
import com.zalvilor.android.hicamera.statistics.FacebookStatistics;
import com.zalvilor.android.hicamera.view.BeautyLayout;
import com.zalvilor.android.hicamera.view.filter.FilterViewPagerLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraPanelAnimator {
    /**
     * Replaced by a fresh instance on every showJoinDialog call and null until the first one.
     */
    public GifMarketing joinDialog;
    private float scaleFactor = 0.65f; // 将拍照按钮缩小抬高
    /**
     * Height in px used for the filter panel when it has not been measured yet (getHeight()
     * returns 0). animatePanel also copies it into the panel's minHeight, and setDefaultHeight can
     * replace it.
     */
    private int defaultHeight = DensityUtils.dpToPx(181);
    public MaskCameraActivity activity;


    public CameraPanelAnimator(MaskCameraActivity activity) {
        this.activity = activity;
    }

    public void reset() {
    }

    /**
     * Slides filterLayout out and returns the capture button to full size. Capture controls are
     * made visible only in onAnimationEnd, after the whole set has finished.
     */
    public void hideFirstPanel() {
        animatePanel(false, activity.filterLayout, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The same end handling appears in hideSecondPanel and hideThirdPanel. When
                // tabMode is 0, the bar keeps whatever background it already had.
                activity.setCaptureControlsVisibility(View.VISIBLE);
                // 非默认模式下底栏背景改为透明
                if (activity.tabMode != 0) {
                    activity.bottomActionBar.setBackgroundColor(DensityUtils.getColor(R.color.transparent));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        }
                , CameraUtils.createSlideOutAnimator(activity.filterLayout),
                CameraUtils.createFloatAnimator(activity.captureButton, "scaleX", 1.0f),
                CameraUtils.createFloatAnimator(activity.captureButton, "scaleY", 1.0f));
    }

    /**
     * Opens filterLayout with the capture button shrunk to scaleFactor and no end listener.
     * hideCaptureButtons runs right after the set is started, not when it ends.
     */
    public void showFirstPanel() {
        animatePanel(true, activity.filterLayout, null,
                CameraUtils.createSlideInAnimator(activity.filterLayout),
                CameraUtils.createFloatAnimator(activity.captureButton, "scaleX", scaleFactor),
                CameraUtils.createFloatAnimator(activity.captureButton, "scaleY", scaleFactor));
        activity.hideCaptureButtons();
        if (activity.isKitKatOrLater) {
        }
    }

    /**
     * Sticker counterpart of hideFirstPanel, with the same end handling.
     */
    public void hideSecondPanel() {
        animatePanel(false, activity.stickerPanel, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                activity.setCaptureControlsVisibility(View.VISIBLE);
                // 非默认模式下底栏背景改为透明
                if (activity.tabMode != 0) {
                    activity.bottomActionBar.setBackgroundColor(DensityUtils.getColor(R.color.transparent));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        }, CameraUtils.createSlideOutAnimator(activity.stickerPanel),
                CameraUtils.createFloatAnimator(activity.captureButton, "scaleX", 1.0f),
                CameraUtils.createFloatAnimator(activity.captureButton, "scaleY", 1.0f));
    }

    /**
     * Sticker counterpart of showFirstPanel.
     */
    public void showSecondPanel() {
        animatePanel(true, activity.stickerPanel, null,
                CameraUtils.createSlideInAnimator(activity.stickerPanel),
                CameraUtils.createFloatAnimator(activity.captureButton, "scaleX", scaleFactor),
                CameraUtils.createFloatAnimator(activity.captureButton, "scaleY", scaleFactor));
        activity.hideCaptureButtons();
    }

    /**
     * Beauty counterpart of hideFirstPanel, with the same end handling.
     */
    public void hideThirdPanel() {
        animatePanel(false, activity.beautyLayout, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                activity.setCaptureControlsVisibility(View.VISIBLE);
                // 非默认模式下底栏背景改为透明
                if (activity.tabMode != 0) {
                    activity.bottomActionBar.setBackgroundColor(DensityUtils.getColor(R.color.transparent));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        }, CameraUtils.createSlideOutAnimator(activity.beautyLayout),
                CameraUtils.createFloatAnimator(activity.captureButton, "scaleX", 1.0f),
                CameraUtils.createFloatAnimator(activity.captureButton, "scaleY", 1.0f));
    }

    /**
     * Beauty counterpart of showFirstPanel.
     */
    public void showThirdPanel() {
        animatePanel(true, activity.beautyLayout, null,
                CameraUtils.createSlideInAnimator(activity.beautyLayout),
                CameraUtils.createFloatAnimator(activity.captureButton, "scaleX", scaleFactor),
                CameraUtils.createFloatAnimator(activity.captureButton, "scaleY", scaleFactor));
        activity.hideCaptureButtons();
        if (activity.tabMode != 0) {
        }
    }

    /**
     * Appends a translationY animator and a 200 ms height animator for bottomActionBar to the
     * caller's animators and starts them all together. On show the bar's height runs from
     * activity.panelHeight to activity.bottomMenuPx and the bar is lifted by transY; on hide the
     * height runs back and the translation returns to 0. The panel's type decides the offset
     * subtracted from its height, and fixed fallbacks apply when the panel has not been laid out
     * yet.
     */
    public void animatePanel(boolean show, final View view, Animator.AnimatorListener listener, Animator... animators) {
        // Cleared here and set back by the listener below when the set ends. Animator.cancel also
        // delivers onAnimationEnd, so a cancelled set re-enables touch too.
        activity.touchEnabled = false;
        activity.pendingAnimator = new AnimatorSet();
        activity.pendingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                activity.touchEnabled = true;
            }
        });
        // Copies the varargs into a list so the bar animators can be appended before playTogether.
        List<Animator> animatorList = new ArrayList<>();
        for (Animator e : animators) {
            animatorList.add(e);
        }
        Animator translateUp, heightAnimator;
        int from, to;
        if (show) {
            from = activity.panelHeight;
            to = activity.bottomMenuPx;
            // Common part of the offset subtracted from the panel height: 34dp + 14dp = 48dp, plus
            // a per-panel amount added in the branches below.
            int dp34 = DensityUtils.dpToPx(34);

            int dp14 = DensityUtils.dpToPx(14);
            int baseTransY = dp34 + dp14;

            int viewHeight = view.getHeight();
            int per_30_tranY = 0;

            if (view instanceof FilterViewPagerLayout) {
                final FilterViewPagerLayout filterView = (FilterViewPagerLayout) view;
                // Registered on every show. When a bubble appears and the panel is at least its
                // max height, the bar moves by getTranY(). When the bubble goes and the panel is
                // shorter than its max, diff is negative and the bar moves up by that gap. Other
                // combinations leave the bar where it is, and each move is relative to the bar's
                // current translation.
                filterView.setBubbleLayoutListener(new FilterViewPagerLayout.BubbleLayoutListener() {
                    @Override
                    public void onBubbleChanged(View view, boolean hasBubble) {
                        int diff = filterView.getHeight() - filterView.getMaxHeight();
                        // 气泡显示状态变化时重新调整底栏位置
                        if(hasBubble && diff >= 0) {
                            translatePanel(filterView.getTranY());
                        }else if(!hasBubble && diff < 0) {
                            translatePanel(diff);
                        }
                    }
                });
                // A height of 0 means the panel has not been measured, for example on its first
                // opening. defaultHeight is used instead and also stored as the panel's minHeight.
                if(viewHeight == 0) {
                    viewHeight = defaultHeight;
                    filterView.minHeight = viewHeight;
                }
                baseTransY += per_30_tranY;
            }else if(view instanceof BeautyLayout) {
                BeautyLayout beautyLayout = (BeautyLayout) view;
                // The offset is the padding layout's height plus 16dp. When the panel is
                // unmeasured, its height comes from getLytHeight() and the offset is a fixed 42dp
                // instead.
                int paddingTransY = beautyLayout.getPaddingLayoutHeight() + DensityUtils.dpToPx(16);
                if(viewHeight == 0) {
                    viewHeight = activity.beautyLayout.getLytHeight();
                    paddingTransY = DensityUtils.dpToPx(42);
                }
                baseTransY += paddingTransY;
            }else {
                // Any view that is neither a filter nor a beauty panel takes this branch, which is
                // the one stickerPanel uses; the offset is the close button's height plus 10dp.
                // Unmeasured fallback: a height of 131+2+131 = 264dp and an offset of 42dp, so
                // transY = 264 - (48 + 42) + 16 = 190dp.
                int closeButtonTransY = activity.closeStickerButton.getHeight() + DensityUtils.dpToPx(10);
                if(viewHeight == 0) {
                    viewHeight = DensityUtils.dpToPx(131+2+131);
                    closeButtonTransY = DensityUtils.dpToPx(42);
                }

                baseTransY += closeButtonTransY;
                baseTransY += per_30_tranY;
            }
            // 底栏需要上移的距离
            int transY = viewHeight - baseTransY;
            // Adds 16dp. For an unmeasured filter panel with the 181dp default this gives 181 - 48
            // + 16 = 149dp of lift.
            transY += DensityUtils.dpToPx(8 * 2);


            // In the 1/1 and 4/3 ratios, filter and beauty panels lift the bar by at least from
            // plus 26dp, where from is already in px. Example: with from at 300px and 26dp at
            // density 2 equal to 52px, any transY below 352px becomes 352px.
            if(isAspectRatioSquareOrFourThirds() && (view instanceof BeautyLayout || view instanceof FilterViewPagerLayout)) {
                int dp26 = DensityUtils.dpToPx(12 + 12 + 2);
                if (transY < (from + dp26)) {
                    transY = from + dp26;
                }
            }
            // A negative translation moves the bar up.
            translateUp = CameraUtils.createTranslationYAnimator(activity.bottomActionBar, -transY);
        } else {
            from = activity.bottomMenuPx;
            to = activity.panelHeight;
            DensityUtils.dpToPx(64);
            DensityUtils.dpToPx(64);
            // Hiding returns the bar to translation 0, which undoes both the lift and any
            // translatePanel moves.
            translateUp = CameraUtils.createTranslationYAnimator(activity.bottomActionBar, 0);
        }
        animatorList.add(translateUp);
        // ofInt with no target property acts as a plain ValueAnimator, hence the cast below. Its
        // 200 ms duration is set here, while the other animators' durations come from CameraUtils.
        heightAnimator = ObjectAnimator.ofInt(from, to);
        heightAnimator.setDuration(200);
        ((ValueAnimator) heightAnimator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height both into the bar's RelativeLayout params
                // and into activity.bottomAreaHeight, keeping the two in step. setLayoutParams
                // then requests the re-layout.
                int value = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) activity.bottomActionBar.getLayoutParams();
                params.height = value;
                activity.bottomAreaHeight = value;
                activity.bottomActionBar.setLayoutParams(params);
            }
        });
        animatorList.add(heightAnimator);
        // All animators start at the same moment, and the set ends when the longest one ends.
        activity.pendingAnimator.playTogether(animatorList);
        if (listener != null) {
            activity.pendingAnimator.addListener(listener);
        }
        activity.pendingAnimator.start();
    }

    /**
     * Does nothing when stickerPanel is null. Any ratio other than 1/1 or 4/3 gets the _916
     * colours.
     */
    public void updateIndicatorBackground() {
        if (activity.stickerPanel != null) {
            if(isAspectRatioSquareOrFourThirds()) {
                activity.stickerPanel.findViewById(R.id.indicator_layout).setBackgroundColor(DensityUtils.getColor(R.color.mask_sticker_indictor_layout_bg));
                activity.stickerPanel.findViewById(R.id.mask_animator_viewpager).setBackgroundColor(DensityUtils.getColor(R.color.mask_sticker_layout_bg));
            }else { // 16:9
                activity.stickerPanel.findViewById(R.id.indicator_layout).setBackgroundColor(DensityUtils.getColor(R.color.mask_sticker_indictor_layout_bg_916));
                activity.stickerPanel.findViewById(R.id.mask_animator_viewpager).setBackgroundColor(DensityUtils.getColor(R.color.mask_sticker_layout_bg_916));
            }
        }
    }

    private boolean isAspectRatioSquareOrFourThirds() {
        // Case-insensitive string match on the global CameraUtils.defaultAspectRatio.
        return CameraUtils.defaultAspectRatio.equalsIgnoreCase("1/1")
                || CameraUtils.defaultAspectRatio.equalsIgnoreCase("4/3");
    }

    /**
     * Dismisses the bubble only when both the adapter and its bubble exist.
     */
    public void hideFilterBubble() {
        if (activity.materialTypeAdapter != null) {
            if (activity.materialTypeAdapter.getFilterBubble() != null) {
                activity.materialTypeAdapter.getFilterBubble().dismiss();
            }
        }
    }


    /**
     * Sets the dialog's context and click listener only when shouldShow() is true and the
     * activity's intent has an "intent_type" other than 5. A missing extra reads as -1 and passes.
     */
    public void showJoinDialog() {
        joinDialog = new GifMarketing();
        if (joinDialog.shouldShow()) {
            Intent intent = activity.getIntent();
            if (intent != null && intent.getIntExtra("intent_type", -1) != 5) {
                joinDialog.setContext(activity);
                joinDialog.setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A click first opens the sticker panel and then records the statistics
                        // event.
                        onJoinClicked();
                        FacebookStatistics.trackEvent(activity, "st_event_window_join");
                    }
                });
            }
        }
    }

    /**
     * Writes fixed extras into the activity's own launch intent, so later getIntent calls see them
     * too. It then switches the mode tab to index 1, builds pushMaterial from the updated intent
     * and opens the sticker panel. Nothing happens when the activity or its intent is null.
     */
    public void onJoinClicked() {
        if (activity != null) {
            Intent intent = activity.getIntent();

            if(intent == null) {
                return;
            }
            intent.putExtra("c_page", "1001");
            intent.putExtra("c_list", "01");
            intent.putExtra("c_type", "16");
            intent.putExtra("c_id", "881");
            activity.modeTabView.setSelected(1);
            activity.pushMaterial = activity.materialFromIntent(intent);
            activity.openStickerPanel();
        }
    }

    /**
     * Shifts the bar by value relative to its current translationY. This animator is not part of
     * pendingAnimator and does not change touchEnabled.
     */
    public void translatePanel(float value) {
        ObjectAnimator translateAnim = CameraUtils.createTranslationYAnimator(
                activity.bottomActionBar, activity.bottomActionBar.getTranslationY() + value);
        translateAnim.start();
    }

    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    public interface PanelListener {
        void onShow();

        void onHide();
    }
}
