/*
 * Previews and applies a perspective tilt to the edit activity's current bitmap using two angles,
 * one horizontal (left) and one vertical (up). Each angle is set by its own WheelView. initData
 * shows a first preview, and every wheel scroll stores its angle, logs it and renders a new
 * preview through ImageProcessor.applyPerspective. A radio group chooses which wheel is visible.
 * Saving renders once more with the last argument false and gives the result to the activity;
 * discarding refreshes the preview. Both paths end in closeEditor.
 */
package com.zalvilor.android.hicamera.edit.mode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.BaseEditActivity;
import com.zalvilor.android.hicamera.view.WheelView;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;

import java.util.HashMap;

public class PerspectiveFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,WheelView.WheelScrollListener {
    /**
     * Source bitmap for every render. It is set to null after the result is applied.
     */
    private Bitmap originBitmap = null;
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;

    private WheelView upWheel;
    private WheelView leftWheel;
    private ImageView unsaveButton;
    private ImageView saveButton;

    private View resetButton;

    private RadioGroup perspectiveGroup;

    private BaseEditActivity editActivity = null;

    /**
     * Both angles start at 0. They change only in onWheelScroll and are read by every render and
     * by the save event.
     */
    private float upAngle = 0;
    private float leftAngle = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, R.layout.fragment_perspective);
    }

    @Override
    protected void initView() {
        super.initView();
        upWheel = (WheelView) mContentView.findViewById(R.id.seek_bar_y);
        leftWheel = (WheelView) mContentView.findViewById(R.id.seek_bar_x);
        perspectiveGroup = (RadioGroup) mContentView.findViewById(R.id.perspective);
        resetButton = mContentView.findViewById(R.id.iv_reset);
        unsaveButton = (ImageView) mContentView.findViewById(R.id.unsave_sticker);
        saveButton = (ImageView) mContentView.findViewById(R.id.save_sticker);
        unsaveButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        super.initData();
        // The host activity must be a BaseEditActivity, or this cast throws.
        editActivity = (BaseEditActivity) mContext;
        originBitmap = editActivity.getCurrentBitmap();

        // On a missing or recycled bitmap the wheels, radio group and reset button stay unwired.
        if (originBitmap == null || originBitmap.isRecycled()) {
            return;
        }
        // On entry both angles are still 0. If the render fails, the untouched original is shown
        // instead.
        Bitmap bitmap = ImageProcessor.applyPerspective(getContext(), originBitmap, leftAngle, upAngle, true);
        if (bitmap != null && !bitmap.isRecycled()) {
            editActivity.updatePreview(bitmap);
        } else {
            editActivity.updatePreview(originBitmap);
        }

        bitmapWidth = originBitmap.getWidth();
        bitmapHeight = originBitmap.getHeight();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mContentView.findViewById(R.id.iv_reset).setOnClickListener(this);
        leftWheel.setListener(this);
        upWheel.setListener(this);
        perspectiveGroup.setOnCheckedChangeListener(this);
        resetButton.setOnClickListener(this);
    }

    /**
     * Reports the final left and up angles when the user saves.
     */
    private void trackInclineEvent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("st_photo_edit_incline_left_type", String.valueOf(leftAngle));
        params.put("st_photo_edit_incline_up_type", String.valueOf(upAngle));
        EventTracker.getInstance().trackEvent(mContext, "st_photo_edit_incline", params);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.unsave_sticker:

                // Restores the activity's preview and closes without applying the tilt.
                editActivity.refreshPreview();
                closeEditor();
                break;
            case R.id.save_sticker:
                trackInclineEvent();
                applyAndClose();
                break;
            case R.id.iv_reset:
                // Spins the reset button and returns both wheels to their reset position.
                playResetAnimation();
                leftWheel.reset();
                upWheel.reset();
                break;
        }
    }

    /**
     * Turns the reset button a further 360 degrees over 500 ms. It stays disabled until the turn
     * ends, so taps during the spin are ignored.
     */
    private void playResetAnimation() {
        resetButton.setEnabled(false);
        resetButton.animate().rotationBy(360).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resetButton.setEnabled(true);
            }
        }).start();
    }

    /**
     * Renders at full settings (last argument false) from the original bitmap. If the render gives
     * nothing usable, the activity keeps its bitmap, but the editor still closes.
     */
    private void applyAndClose() {
        Bitmap result = ImageProcessor.applyPerspective(getContext(), originBitmap, leftAngle, upAngle, false);
        if (result != null && !result.isRecycled()) {
            editActivity.applyBitmap(result, true);
        }
        originBitmap = null;
        closeEditor();
    }

    /**
     * Only detaches this fragment; there is no overlay view to remove. Exceptions are swallowed
     * and printed in debug builds.
     */
    private void closeEditor() {
        try {
            editActivity.removeModeFragment(this);
        } catch (Exception e) {
            if(NLog.isDebug()){
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Shows the wheel for the checked axis, hides the other and logs the choice. Any other id
     * changes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.perspective_x) {
            leftWheel.setVisibility(View.VISIBLE);
            upWheel.setVisibility(View.GONE);
            EventTracker.getInstance().trackSimpleEvent(mContext, "st_editpage_incline_left");
        } else if (checkedId == R.id.perspective_y) {
            leftWheel.setVisibility(View.GONE);
            upWheel.setVisibility(View.VISIBLE);
            EventTracker.getInstance().trackSimpleEvent(mContext, "st_editpage_incline_up");
        }
    }

    /**
     * The wheel is told apart by its view id. Only its own angle is replaced, so the other axis
     * keeps its last value. The preview is rendered again after every scroll.
     */
    @Override
    public void onWheelScroll(WheelView view, float value) {
        if (view.getId() == R.id.seek_bar_x) {

            leftAngle = value;
            HashMap<String, String> params = new HashMap<>();
            params.put("st_editpage_incline_number", String.valueOf(value));
            EventTracker.getInstance().trackEvent(mContext, "st_editpage_incline_left_type", params);

        } else if (view.getId() == R.id.seek_bar_y) {
            upAngle = value;
            HashMap<String, String> params = new HashMap<>();
            params.put("st_editpage_incline_number", String.valueOf(value));
            EventTracker.getInstance().trackEvent(mContext, "st_editpage_incline_up_type", params);

        }

        Bitmap bitmap = ImageProcessor.applyPerspective(getContext(), originBitmap, leftAngle, upAngle, true);
        if (bitmap != null && !bitmap.isRecycled()) {
            editActivity.updatePreview(bitmap);
        } else if (originBitmap != null && !originBitmap.isRecycled()) {
            editActivity.updatePreview(originBitmap);
        }
    }
}
