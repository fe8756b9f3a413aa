/*
 * Shows the edit activity's current bitmap in a crop view sized to fit the preview area, and lets
 * the user choose a free or fixed-ratio crop box before discarding or applying the crop. initData
 * reads the bitmap, waits until the preview container has been measured, sizes the preview frame
 * with layoutPreview, and hands the crop view a drawable plus an initial box of four-fifths of the
 * preview. The ratio buttons recompute the box from the stored preview size. Close and confirm
 * share the exiting flag so only the first tap acts, and both end in closeCropMode, which releases
 * the crop view and removes this fragment from the activity.
 */
package com.zalvilor.android.hicamera.edit.mode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.TrackerHolder;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.BaseEditActivity;
import com.zalvilor.android.hicamera.view.crop.CropImageView;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;

public class CropModeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bitmap read from the edit activity in initData; set to null once the crop has been handed
     * back.
     */
    private Bitmap sourceBitmap = null;
    private FrameLayout previewFrame = null;
    private LinearLayout previewLayout = null;
    private View preContextView;
    private int sourceWidth = 0;
    private int sourceHeight = 0;
    /**
     * Width that layoutPreview gave the preview frame; previewHeight is derived from it using the
     * source aspect ratio, and every crop-box size is computed from these two values.
     */
    private int previewWidth;
    private int previewHeight;
    private Bitmap croppedBitmap = null;
    private BaseEditActivity editActivity = null;
    private CropImageView cropImageView;
    /**
     * Current crop box in preview pixels, the values last passed to the crop view.
     */
    private int cropWidth, cropHeight;
    private TextView tvCropFree, tvCrop11, tvCrop43, tvCrop34, tvCrop23, tvCrop916;
    private ImageView closeButton, confirmButton;
    /**
     * Set to 1 to 5 by the 1:1, 4:3, 3:4, 2:3 and 9:16 buttons and read by trackCropMode on
     * confirm; starts at 0, for which trackCropMode sends no event.
     */
    private int cropMode = 0;
    /**
     * Set by the first close or confirm tap, so repeated taps cannot apply the crop or remove the
     * fragment twice.
     */
    private boolean exiting = false;

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, R.layout.activity_crop);
    }

    @Override
    protected void initView() {
        cropImageView = (CropImageView) mContentView.findViewById(R.id.iv_crop);
        previewFrame = (FrameLayout) mContentView.findViewById(R.id.rl_preView);
        previewLayout = (LinearLayout) mContentView.findViewById(R.id.ll_preView);
        editActivity = (BaseEditActivity) mContext;

        tvCropFree = (TextView) mContentView.findViewById(R.id.tv_crop_free);
        tvCrop11 = (TextView) mContentView.findViewById(R.id.tv_crop11);
        tvCrop43 = (TextView) mContentView.findViewById(R.id.tv_crop43);
        tvCrop34 = (TextView) mContentView.findViewById(R.id.tv_crop34);
        tvCrop23 = (TextView) mContentView.findViewById(R.id.tv_crop23);
        tvCrop916 = (TextView) mContentView.findViewById(R.id.tv_crop916);
        closeButton = (ImageView) mContentView.findViewById(R.id.iv_close);
        confirmButton = (ImageView) mContentView.findViewById(R.id.iv_certen);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        sourceBitmap = editActivity.getCurrentBitmap();
        // Without a usable bitmap the method stops here, which also leaves the ratio buttons
        // without click listeners and keeps sourceWidth from reaching the division below as zero.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) return;
        sourceWidth = sourceBitmap.getWidth();
        sourceHeight = sourceBitmap.getHeight();
        // post defers the sizing until the container has been laid out, so its measured width and
        // height are real values rather than zero.
        previewLayout.post(new Runnable() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layoutPreview(
                                previewLayout.getMeasuredWidth(),
                                previewLayout.getMeasuredHeight(),
                                previewLayout,
                                previewFrame,
                                sourceWidth,
                                sourceHeight);
                        // Example: a 4000x3000 source with a frame width of 1080 gives
                        // previewHeight 1080*3000/4000 = 810 and an initial crop box of 864x648.
                        previewWidth = previewFrame.getLayoutParams().width;
                        previewHeight = previewWidth * sourceHeight / sourceWidth;
                        cropWidth = previewWidth * 4 / 5;
                        cropHeight = previewHeight * 4 / 5;
                        BitmapDrawable drawable;
                        drawable = new BitmapDrawable(sourceBitmap);
                        cropImageView.setDrawable(drawable, cropWidth, cropHeight);
                    }
                });
            }
        });

        // Free crop is the selection shown when the fragment opens.
        tvCropFree.setSelected(true);
        tvCropFree.setOnClickListener(this);
        tvCrop11.setOnClickListener(this);
        tvCrop43.setOnClickListener(this);
        tvCrop34.setOnClickListener(this);
        tvCrop23.setOnClickListener(this);
        tvCrop916.setOnClickListener(this);
    }

    /**
     * Sends one analytics event for the fixed ratio in use on confirm; any other value sends
     * nothing.
     */
    private void trackCropMode(int cropMode) {
        switch (cropMode) {
            case 1:
                TrackerHolder.EventTracker.getInstance().trackEvent(mContext, "st_photo_edit_cut_11");
                break;
            case 2:
                TrackerHolder.EventTracker.getInstance().trackEvent(mContext, "st_photo_edit_cut_43");
                break;
            case 3:
                TrackerHolder.EventTracker.getInstance().trackEvent(mContext, "st_photo_edit_cut_34");
                break;
            case 4:
                TrackerHolder.EventTracker.getInstance().trackEvent(mContext, "st_photo_edit_cut_23");
                break;
            case 5:
                TrackerHolder.EventTracker.getInstance().trackEvent(mContext, "st_photo_edit_cut_916");
                break;
        }
    }

    /**
     * Fits content of videoWidth x videoHeight inside screenWidth x screenHeight keeping its
     * aspect ratio, applies the size to preView as centered layout params and returns the shorter
     * side. Example: container 1080x1600 with 3000x4000 content gives ratio 0.675 < 0.75, so h =
     * 1080*4000/3000 = 1440 and w stays 1080; container 1080x1200 gives 0.9 >= 0.75, so w =
     * 1200*3000/4000 = 900 at full height.
     */
    public static int layoutPreview(int screenWidth, int screenHeight, View previewLayout, View preView, int videoWidth, int videoHeight) {
        int h = screenHeight, w = screenWidth;
        // Content wider than tall always fills the full width and has its height scaled.
        if (videoWidth > videoHeight) {
            h = w * videoHeight / videoWidth;
        } else {
            float ratio = (float) screenWidth / screenHeight;
            float videoRatio = (float) videoWidth / videoHeight;
            if (ratio < videoRatio) {
                h = w * videoHeight / videoWidth;
            } else {
                w = h * videoWidth / videoHeight;
            }
        }
        // The layout params class must match the type of preView's parent, so the type is chosen
        // from previewLayout; for any other container type preView keeps its current params.
        if (previewLayout instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
            layoutParams.gravity = Gravity.CENTER;
            preView.setLayoutParams(layoutParams);
        } else if (previewLayout instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.gravity = Gravity.CENTER;
            preView.setLayoutParams(layoutParams);
        }
        return Math.min(w, h);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Close restores the activity's preview and leaves without applying anything.
                if (!exiting){
                    exiting = true;
                    if (editActivity != null) {
                        editActivity.setPreviewVisible(true);
                        editActivity.refreshPreview();
                    }
                    closeCropMode();
                }
                break;
            case R.id.iv_certen:
                if (!exiting){
                    exiting = true;
                    // Confirm records the chosen ratio and shows the activity preview before the
                    // cropped bitmap is applied.
                    trackCropMode(cropMode);
                    editActivity.setPreviewVisible(true);
                    saveCrop();
                }
                break;
            case R.id.tv_crop_free:
                resetCropSelection();
                tvCropFree.setSelected(true);
                tvCropFree.setTextColor(getResources().getColor(R.color.text_pink));
                // Free mode keeps the preview's own aspect ratio at four-fifths size, and it is
                // the only mode that passes true as the third argument.
                cropWidth = previewWidth * 4 / 5;
                cropHeight = previewHeight * 4 / 5;
                cropImageView.setCropSize(cropWidth, cropHeight, true);
                TrackerHolder.EventTracker.getInstance().trackEvent(mContext, "st_editpage_cut_free");
                break;
            case R.id.tv_crop11:
                cropMode = 1;
                resetCropSelection();
                tvCrop11.setSelected(true);
                tvCrop11.setTextColor(getResources().getColor(R.color.text_pink));
                // Fixed ratios start from the shorter preview side; with an 810-pixel short side,
                // temp * 4 / 5 gives a 648x648 box.
                int temp = Math.min(previewWidth, previewHeight);
                cropWidth = temp * 4 / 5;
                cropHeight = temp * 4 / 5;
                cropImageView.setCropSize(cropWidth, cropHeight, false);
                TrackerHolder.EventTracker.getInstance().trackEvent(mContext, "st_editpage_cut_11");
                break;
            case R.id.tv_crop43:
                cropMode = 2;
                resetCropSelection();
                tvCrop43.setSelected(true);
                tvCrop43.setTextColor(getResources().getColor(R.color.text_pink));
                temp = Math.min(previewWidth, previewHeight);
                cropWidth = temp * 4 / 5;
                // Width-led ratio: with a 648 width the height is 648 * 3 / 4 = 486.
                cropHeight = cropWidth * 3 / 4;
                cropImageView.setCropSize(cropWidth, cropHeight, false);
                TrackerHolder.EventTracker.getInstance().trackEvent(mContext, "st_editpage_cut_43");
                break;
            case R.id.tv_crop34:
                cropMode = 3;
                resetCropSelection();
                tvCrop34.setSelected(true);
                tvCrop34.setTextColor(getResources().getColor(R.color.text_pink));
                temp = Math.min(previewWidth, previewHeight);
                // Height-led ratios: with a 648 height this gives width 486 here, 432 for 2:3 and
                // 648 * 9 / 16 = 364 for 9:16 after integer division.
                cropHeight = temp * 4 / 5;
                cropWidth = cropHeight * 3 / 4;
                cropImageView.setCropSize(cropWidth, cropHeight, false);
                TrackerHolder.EventTracker.getInstance().trackEvent(mContext, "st_editpage_cut_34");
                break;
            case R.id.tv_crop23:
                cropMode =4;
                resetCropSelection();
                tvCrop23.setTextColor(getResources().getColor(R.color.text_pink));
                tvCrop23.setSelected(true);
                temp = Math.min(previewWidth, previewHeight);
                cropHeight = temp * 4 / 5;
                cropWidth = cropHeight * 2 / 3;
                cropImageView.setCropSize(cropWidth, cropHeight, false);
                TrackerHolder.EventTracker.getInstance().trackEvent(mContext, "st_editpage_cut_23");
                break;
            case R.id.tv_crop916:
                cropMode = 5;
                resetCropSelection();
                tvCrop916.setTextColor(getResources().getColor(R.color.text_pink));
                tvCrop916.setSelected(true);
                temp = Math.min(previewWidth, previewHeight);
                cropHeight = temp * 4 / 5;
                cropWidth = cropHeight * 9 / 16;
                cropImageView.setCropSize(cropWidth, cropHeight, false);
                TrackerHolder.EventTracker.getInstance().trackEvent(mContext, "st_editpage_cut_916");
                break;
        }
    }

    /**
     * Clears the selected state and the highlight color on all six ratio options, so that each
     * click handler can then mark exactly one of them.
     */
    private void resetCropSelection() {
        tvCropFree.setSelected(false);
        tvCrop11.setSelected(false);
        tvCrop43.setSelected(false);
        tvCrop34.setSelected(false);
        tvCrop23.setSelected(false);
        tvCrop916.setSelected(false);
        tvCropFree.setTextColor(getResources().getColor(R.color.setting_text_color));
        tvCrop11.setTextColor(getResources().getColor(R.color.setting_text_color));
        tvCrop43.setTextColor(getResources().getColor(R.color.setting_text_color));
        tvCrop34.setTextColor(getResources().getColor(R.color.setting_text_color));
        tvCrop23.setTextColor(getResources().getColor(R.color.setting_text_color));
        tvCrop916.setTextColor(getResources().getColor(R.color.setting_text_color));
    }

    /**
     * Takes the cropped image from the crop view and passes it to the activity only if it is
     * usable; either way the fragment closes afterward.
     */
    private void saveCrop() {
        croppedBitmap = cropImageView.getCropImage();
        // Only the reference is dropped; the source bitmap is not recycled here.
        sourceBitmap = null;
        if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
            editActivity.applyBitmap(croppedBitmap, true);
        }
        // The cropped bitmap has already been passed to the activity, so only the local reference
        // is cleared.
        croppedBitmap = null;
        closeCropMode();
    }

    /**
     * Releases the crop view, then removes the extra view and this fragment from the activity. Any
     * exception is caught and printed only in debug builds, so closing never throws back into the
     * click handler.
     */
    private void closeCropMode() {
        try {
            cropImageView.release();
            if (editActivity != null) {
                editActivity.removePreContextView(preContextView);
                editActivity.removeModeFragment(this);
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }
}
