/*
 * Lets the user blur the current edited image around a focus area, then apply or discard the
 * result. initData takes the activity's current bitmap, puts a FocusView over the preview and
 * starts an asynchronous Gaussian blur whose output the FocusView holds. The blur slider sets the
 * radius and blurs again on release, while the feather slider only changes the FocusView's feather
 * value; the radio group picks which slider is shown. Saving asks the FocusView to mask the source
 * bitmap, hands the result to the activity and removes the overlay and this fragment. The
 * actionDone flag lets save or discard run at most once.
 */
package com.zalvilor.android.hicamera.edit.mode;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.IdRes;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zalvilor.android.blur.GaussBlur;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.BitmapCallback;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.BaseEditActivity;
import com.zalvilor.android.hicamera.view.FocusView;
import com.zalvilor.android.hicamera.view.bubble.BubbleSeekBar;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;

import java.util.HashMap;

public class BlurEditFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private FrameLayout frameContainer = null;

    private LinearLayout bottomLayout = null;

    private FocusView focusView;

    private ImageView previewImage;

    private Bitmap sourceBitmap = null;

    private RadioGroup modeGroup;

    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * Starts at 40 so the first applyBlur in initData, which runs before any slider event, uses
     * the same radius the blur slider is later set to.
     */
    private int blurRadius = 40;
    /**
     * Set by save, discard or the back key; once true, both buttons do nothing.
     */
    private boolean actionDone = false;
    private ImageView unsaveButton;
    private ImageView saveButton;
    private BaseEditActivity activity = null;

    private BubbleSeekBar blurSeekBar;
    private BubbleSeekBar featherSeekBar;
    /**
     * Text forms of the last released slider values, sent by saveBlurStats; the defaults equal the
     * progress values set after layout.
     */
    private String blurLevelValue = "40";
    private String featherValue = "70";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, R.layout.fragment_foucs);
    }

    @Override
    protected void initView() {
        super.initView();
        modeGroup = (RadioGroup) mContentView.findViewById(R.id.radio_group);
        blurSeekBar = (BubbleSeekBar) mContentView.findViewById(R.id.blur_seekBar);
        featherSeekBar = (BubbleSeekBar) mContentView.findViewById(R.id.feather_seekBar);
        modeGroup.setOnCheckedChangeListener(this);

        unsaveButton = (ImageView) mContentView.findViewById(R.id.unsave_sticker);
        saveButton = (ImageView) mContentView.findViewById(R.id.save_sticker);
        unsaveButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        activity = (BaseEditActivity) mContext;

        sourceBitmap = activity.getCurrentBitmap();
        // With no usable bitmap there is nothing to edit, so the activity is closed before any
        // listener or overlay is set up.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            activity.finish();
            return;
        }

        blurSeekBar.setOnProgressChangedListener(blurLevelListener);
        featherSeekBar.setOnProgressChangedListener(featherListener);

        blurSeekBar.setVisibility(View.VISIBLE);

        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        focusView = new FocusView(mContext);

        if (activity != null) {
            activity.addPreContextView(focusView);
        }
        Bitmap blurBitmap = null;

        try {
            // A mutable ARGB_8888 copy is shown as the blurred layer until the async blur returns;
            // if copying runs out of memory, the source bitmap itself is used.
            blurBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (OutOfMemoryError oom) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(oom);
            }
        }
        if (blurBitmap == null) {
            blurBitmap = sourceBitmap;
        }
        focusView.setBlurredBitmap(blurBitmap);

        // Slider progress is set only after the FocusView has been laid out, and the listener
        // removes itself so later layouts don't reset the sliders to 40 and 70.
        focusView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                focusView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                blurSeekBar.setProgress(40);
                featherSeekBar.setProgress(70);
            }
        });

        applyBlur();
    }

    private void saveBlurStats() {
        // Logs the last released blur level and feather values together as one event.
        HashMap<String, String> stats = new HashMap<>();
        stats.put("st_photo_edit_blur_level_type", blurLevelValue);
        stats.put("st_photo_edit_blur_circle_type", featherValue);
        EventTracker.getInstance().logEvent(mContext, "st_photo_edit_blur", stats);
    }

    /**
     * 释放编辑器资源
     */
    private void releaseEditor() {
        // A failure while removing the overlay or the fragment is caught and only logged in debug
        // builds.
        try {
            if (activity != null) {
                activity.removePreContextView(focusView);
                activity.removeModeFragment(this);
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Shows a wait indicator, blurs sourceBitmap with the current blurRadius, and in the callback
     * swaps the FocusView's blurred layer and hides the indicator; each slider release starts a
     * new blur.
     */
    private void applyBlur() {
        showWaitProgress();
        GaussBlur.blurAsync(sourceBitmap, blurRadius, new BitmapCallback<Bitmap>() {

            @Override
            public void onResult(Bitmap blurBitmap) {
                focusView.setBlurredBitmap(blurBitmap);
                clearWaitProgressImmediately();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only marks the edit as done so the buttons stop reacting; the key still
        // goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!actionDone) {
                actionDone = true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    BubbleSeekBar.OnProgressChangedListener blurLevelListener = new BubbleSeekBar.OnProgressChangedListenerAdapter() {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            // Dragging only records the radius; the blur itself runs once, on release.
            blurRadius = progress;
        }

        @Override
        public void onProgressReleased(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            // Blurs again using the radius stored by the last onProgressChanged.
            applyBlur();
            blurLevelValue  = String.valueOf(progress);
            HashMap<String, String> stats = new HashMap<>();
            stats.put("position", "1");
            stats.put("st_editpage_blur_circle_number", String.valueOf(blurRadius));
            EventTracker.getInstance().logEvent(mContext, "st_editpage_blur_level_type", stats);
        }
    };
    BubbleSeekBar.OnProgressChangedListener featherListener = new BubbleSeekBar.OnProgressChangedListenerAdapter() {
        int lastProgress;
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            // Feather is inverted and scaled: progress 70 gives (100 - 70) / 100 = 0.3, progress 0
            // gives 1.0.
            focusView.setFeather((100 - progress) / 100f);
            lastProgress = progress;
        }

        @Override
        public void onProgressReleased(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            featherValue  = String.valueOf(progress);
            HashMap<String, String> stats = new HashMap<>();
            stats.put("position", "2");
            stats.put("st_editpage_blur_circle_number", String.valueOf(progress));
            EventTracker.getInstance().logEvent(mContext, "st_editpage_blur_circle_type", stats);
        }
    };
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Shows one slider at a time; any other id leaves visibility unchanged and logs nothing.
        switch (checkedId) {
            case R.id.iv_virtual:
                blurSeekBar.setVisibility(View.VISIBLE);
                featherSeekBar.setVisibility(View.GONE);
                EventTracker.getInstance().logEvent(mContext, "st_editpage_blur_level");
                break;
            case R.id.iv_feather:
                blurSeekBar.setVisibility(View.GONE);
                featherSeekBar.setVisibility(View.VISIBLE);
                EventTracker.getInstance().logEvent(mContext, "st_editpage_blur_circle");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Discard refreshes the activity's preview, then removes the overlay and this fragment
            // without applying anything.
            case R.id.unsave_sticker:
                if (!actionDone) {
                    actionDone = true;
                    activity.refreshPreview();
                    releaseEditor();
                }
                break;
            case R.id.save_sticker:
                if (!actionDone) {
                    actionDone = true;
                    saveBlurStats();
                    try {
                        // Only a non-null, unrecycled result from the FocusView is passed to the
                        // activity; otherwise the image stays as it was.
                        Bitmap maskedRsult = focusView.applyMask(sourceBitmap);
                        if (null != maskedRsult && !maskedRsult.isRecycled()) {
                            activity.applyBitmap(maskedRsult, true);
                        }
                    } catch (OutOfMemoryError e) {
                        // On out of memory nothing is applied and a collection is requested; the
                        // editor is still released below.
                        System.gc();
                        if (NLog.isDebug()) {
                            NLog.printStackTrace(e);
                        }
                    }

                    releaseEditor();
                }
                break;
            default:
                break;
        }
    }
}
