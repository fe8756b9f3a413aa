/*
 * Lets the user adjust the exposure, saturation, contrast and vignette of the edit activity's
 * bitmap with seek bars, and shows each result in the activity's preview. Releasing a bar maps its
 * progress to a filter parameter and marks that adjustment as changed. applyFilters then builds a
 * GPUImage filter group from the changed adjustments and renders it asynchronously on the
 * unmodified original bitmap, so adjustments never stack on earlier output. The renderReady flag
 * lets only one render run at a time. currentBitmap holds the latest result: save hands it to the
 * activity, while cancel or back recycles it. initData relies on the views bound in initView.
 */
package com.zalvilor.android.hicamera.edit.mode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.BaseEditActivity;
import com.zalvilor.android.hicamera.view.bubble.BubbleSeekBar;
import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

/**
 * Fragment that keeps the original and the rendered bitmaps, plus one value, one changed flag and
 * one report text per adjustment.
 */
public class RangeEditFragment extends BaseFragment {

    /**
     * 控件
     */
    private TextView saturationLabel;
    private TextView exposureLabel;
    private TextView contrastLabel;

    private ImageView vignetteIcon;
    private ImageView virtualIcon;
    private ImageView saturationIcon;
    private ImageView contrastIcon;
    private ImageView exposureIcon;
    private ImageView saveButton;
    private ImageView unsaveButton;

    private BubbleSeekBar exposureSeekBar;
    private BubbleSeekBar saturationSeekBar;
    private BubbleSeekBar contrastSeekBar;

    /**
     * 数据
     */
    private BaseEditActivity editActivity = null;

    /**
     * Bitmap taken from the activity on entry. Every render starts from it, and this fragment
     * never recycles it.
     */
    private Bitmap originalBitmap = null;
    /**
     * Latest rendered result, or originalBitmap until the first render completes. Each successful
     * render replaces it and recycles the old one; save passes it to the activity.
     */
    private Bitmap currentBitmap = null;
    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * Filter parameters produced by the map methods on release. Each one only takes effect while
     * its matching changed flag is set.
     */
    private float exposureValue;
    private float saturationValue;
    private float contrastValue;
    private float vignetteValue;

    /**
     * Values sent by reportEditResult: the raw bar progress from the last release, or these
     * initial strings if that bar was never released.
     */
    private String exposureText = "50";
    private String saturationText = "";
    private String contrastText = "50";

    /**
     * Each flag is set by the first release of its bar and cleared by resetProgress.
     * createFilterGroup adds a filter only for the flags that are set.
     */
    private boolean exposureChanged;
    private boolean saturationChanged;
    private boolean contrastChanged;
    private boolean vignetteChanged;

    /**
     * Reused across renders and cleared at the start of each createFilterGroup call.
     */
    private List<GPUImageFilter> filterList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, R.layout.fragment_range);
    }

    /**
     * Handles both the edit buttons and the mode tabs. The finished flag makes save and cancel act
     * at most once, and makes them do nothing after back was pressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel asks the activity to refresh its preview. Because applied stays false,
            // exitEdit then recycles any rendered bitmap.
            case R.id.unsave_sticker:
                if (!finished) {
                    finished = true;
                    editActivity.refreshPreview();
                    exitEdit();
                }
                break;
            case R.id.save_sticker:
                if (!finished) {
                    reportEditResult();
                    finished = true;
                    // applied must be set before exitEdit so that recycleTempBitmap keeps
                    // currentBitmap, which the activity now holds.
                    applied = true;
                    // If no render has finished yet, currentBitmap is still originalBitmap and is
                    // passed back unchanged.
                    if (currentBitmap != null && !currentBitmap.isRecycled()) {
                        editActivity.applyBitmap(currentBitmap, true);
                    }
                    exitEdit();
                }
                break;
            // Each tab case first hides all bars and dims all tabs, then highlights its own icon
            // and shows only its own bar, so only one bar is visible at a time.
            case R.id.rl_range_virtual:
                resetModeViews();
                virtualIcon.setImageResource(R.drawable.icon_virtual_changed);
                mContentView.findViewById(R.id.virtual_seekBar).setVisibility(View.VISIBLE);
                break;
            case R.id.rl_range_vignette:
                resetModeViews();
                vignetteIcon.setImageResource(R.drawable.icon_vignette_changed);
                mContentView.findViewById(R.id.vignette_seekBar).setVisibility(View.VISIBLE);
                break;
            case R.id.rl_range_saturation:
                resetModeViews();
                saturationIcon.setImageResource(R.drawable.icon_saturation_changed);
                saturationLabel.setTextColor(getResources().getColor(R.color.edit_bright));
                mContentView.findViewById(R.id.saturation_seekBar).setVisibility(View.VISIBLE);
                EventTracker.getInstance().trackPage(getActivity(), "st_editpage_bright_saturation");
                break;
            case R.id.rl_range_exposure:
                resetModeViews();
                exposureIcon.setImageResource(R.drawable.icon_range_exposure_changed);
                exposureLabel.setTextColor(getResources().getColor(R.color.edit_bright));
                mContentView.findViewById(R.id.exposure_seekBar).setVisibility(View.VISIBLE);
                EventTracker.getInstance().trackPage(getActivity(), "st_editpage_bright_exposure");
                break;
            case R.id.rl_range_contrast:
                resetModeViews();
                contrastIcon.setImageResource(R.drawable.icon_contrast_changed);
                contrastLabel.setTextColor(getResources().getColor(R.color.edit_bright));
                mContentView.findViewById(R.id.contrast_seekBar).setVisibility(View.VISIBLE);
                EventTracker.getInstance().trackPage(getActivity(), "st_editpage_bright_contrast");
                break;
            // Reset spins the button, returns to the exposure tab and clears every adjustment.
            case R.id.rl_range_reset:
                playResetAnimation();
                resetModeViews();
                exposureIcon.setImageResource(R.drawable.icon_range_exposure_changed);
                exposureLabel.setTextColor(getResources().getColor(R.color.edit_bright));
                mContentView.findViewById(R.id.exposure_seekBar).setVisibility(View.VISIBLE);
                resetProgress();
                break;
            default:
        }
    }

    /**
     * Puts every tab in its unselected look and hides all five bars; callers then highlight one
     * tab.
     */
    private void resetModeViews() {
        virtualIcon.setImageResource(R.drawable.icon_virtual);
        vignetteIcon.setImageResource(R.drawable.icon_vignette);
        exposureIcon.setImageResource(R.drawable.icon_range_exposure);
        exposureLabel.setTextColor(getResources().getColor(R.color.shareTextColor));
        saturationIcon.setImageResource(R.drawable.icon_saturation);
        saturationLabel.setTextColor(getResources().getColor(R.color.shareTextColor));
        contrastIcon.setImageResource(R.drawable.icon_contrast);
        contrastLabel.setTextColor(getResources().getColor(R.color.shareTextColor));
        mContentView.findViewById(R.id.vignette_seekBar).setVisibility(View.GONE);
        mContentView.findViewById(R.id.virtual_seekBar).setVisibility(View.GONE);
        mContentView.findViewById(R.id.exposure_seekBar).setVisibility(View.GONE);
        mContentView.findViewById(R.id.saturation_seekBar).setVisibility(View.GONE);
        mContentView.findViewById(R.id.contrast_seekBar).setVisibility(View.GONE);
    }

    /**
     * Clears every changed flag, so the next group holds only the plain filter, then moves the
     * bars back to their start positions and renders. If a render is still in flight, applyFilters
     * returns early and this reset triggers no render of its own.
     */
    private void resetProgress() {
        exposureChanged = false;
        saturationChanged = false;
        contrastChanged = false;
        vignetteChanged = false;
        ((SeekBar) mContentView.findViewById(R.id.vignette_seekBar)).setProgress(100);
        ((SeekBar) mContentView.findViewById(R.id.virtual_seekBar)).setProgress(50);
        ((BubbleSeekBar) mContentView.findViewById(R.id.exposure_seekBar)).setProgress(0f);
        ((BubbleSeekBar) mContentView.findViewById(R.id.saturation_seekBar)).setProgress(0f);
        ((BubbleSeekBar) mContentView.findViewById(R.id.contrast_seekBar)).setProgress(0f);
        applyFilters();
    }

    /**
     * Disables the reset button while a 500 ms full turn around its centre plays, so repeated taps
     * cannot start overlapping resets. onAnimationEnd enables the button again.
     */
    private void playResetAnimation() {
        mContentView.findViewById(R.id.rl_range_reset).setEnabled(false);
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContentView.findViewById(R.id.rl_range_reset).setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.findViewById(R.id.rl_range_reset).startAnimation(animation);
    }

    /**
     * Binds the views and the save and cancel listeners. The fields set here are dereferenced
     * later in initData, onClick and resetModeViews.
     */
    @Override
    protected void initView() {
        super.initView();
        vignetteIcon = (ImageView) mContentView.findViewById(R.id.iv_vignette);
        virtualIcon = (ImageView) mContentView.findViewById(R.id.iv_virtual);
        exposureIcon = (ImageView) mContentView.findViewById(R.id.iv_exposure);
        saturationIcon = (ImageView) mContentView.findViewById(R.id.iv_saturation);
        contrastIcon = (ImageView) mContentView.findViewById(R.id.iv_contrast);

        unsaveButton = (ImageView) mContentView.findViewById(R.id.unsave_sticker);
        saveButton = (ImageView) mContentView.findViewById(R.id.save_sticker);

        unsaveButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        saturationLabel = (TextView) mContentView.findViewById(R.id.tv_saturation);
        exposureLabel = (TextView) mContentView.findViewById(R.id.tv_exposure);
        contrastLabel = (TextView) mContentView.findViewById(R.id.tv_contrast);

        exposureSeekBar = (BubbleSeekBar) mContentView.findViewById(R.id.exposure_seekBar);
        contrastSeekBar = (BubbleSeekBar) mContentView.findViewById(R.id.contrast_seekBar);
        saturationSeekBar = (BubbleSeekBar) mContentView.findViewById(R.id.saturation_seekBar);

    }

    /**
     * Takes the activity's bitmap as the base for all renders. If that bitmap is null or recycled,
     * the activity is finished and no listeners are attached.
     */
    @Override
    protected void initData() {
        super.initData();
        editActivity = (BaseEditActivity) mContext;
        originalBitmap = editActivity.getCurrentBitmap();
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            editActivity.finish();
            return;
        }

        // Starting with currentBitmap equal to originalBitmap means that a save before any render
        // returns the original, and that recycleTempBitmap leaves it alone.
        currentBitmap = originalBitmap;

        mContentView.findViewById(R.id.rl_range_vignette).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_range_virtual).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_range_exposure).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_range_saturation).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_range_contrast).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_range_reset).setOnClickListener(this);

        ((SeekBar) mContentView.findViewById(R.id.virtual_seekBar)).setProgress(50);
        ((SeekBar) mContentView.findViewById(R.id.virtual_seekBar)).setOnSeekBarChangeListener(null);
        ((SeekBar) mContentView.findViewById(R.id.vignette_seekBar)).setProgress(100);
        ((SeekBar) mContentView.findViewById(R.id.vignette_seekBar)).setOnSeekBarChangeListener(vignetteListener);

        // The bubble bars start at 0, which their listeners shift to 50, the neutral middle of the
        // mapping scale.
        exposureSeekBar.setProgress(0f);
        exposureSeekBar.setOnProgressChangedListener(exposureListener);
        saturationSeekBar.setProgress(0f);
        saturationSeekBar.setOnProgressChangedListener(saturationListener);
        contrastSeekBar.setProgress(0f);
        contrastSeekBar.setOnProgressChangedListener(contrastListener);

        // Exposure is the tab selected on entry.
        resetModeViews();

        exposureIcon.setImageResource(R.drawable.icon_range_exposure_changed);
        exposureLabel.setTextColor(getResources().getColor(R.color.edit_bright));
        mContentView.findViewById(R.id.exposure_seekBar).setVisibility(View.VISIBLE);


        imageWidth = originalBitmap.getWidth();
        imageHeight = originalBitmap.getHeight();

        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            // Shows the unfiltered bitmap as the initial preview.
            editActivity.updatePreview(originalBitmap);
        }
    }

    /**
     * Sends the three stored texts as a single event; the vignette setting is not part of it.
     */
    private void reportEditResult() {
        HashMap<String, String> params = new HashMap<>();
        params.put("st_photo_edit_exposure_typ", exposureText);
        params.put("st_photo_edit_saturation_type", saturationText);
        params.put("st_photo_edit_contrast_type", contrastText);
        EventTracker.getInstance().trackEvent(mContext, "st_photo_edit_bright", params);
    }

    /**
     * Builds the chain in a fixed order: exposure, saturation, contrast, vignette, each only when
     * its flag is set. A plain GPUImageFilter is always appended, so the group is never empty. For
     * example, if only contrast was released the list is [contrast, plain]; with no flags set, as
     * after a reset, it holds only the plain filter.
     */
    public GPUImageFilter createFilterGroup() {
        if (filterList == null) {
            filterList = new ArrayList<>();
        } else {
            filterList.clear();
        }

        if (exposureChanged) {
            GPUImageExposureFilter exposureFilter = new GPUImageExposureFilter();
            exposureFilter.setExposure(exposureValue);
            filterList.add(exposureFilter);
        }

        if (saturationChanged) {
            GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter();
            saturationFilter.setSaturation(saturationValue);
            filterList.add(saturationFilter);
        }

        if (contrastChanged) {
            GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
            contrastFilter.setContrast(contrastValue);
            filterList.add(contrastFilter);
        }

        if (vignetteChanged) {
            GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();
            vignetteFilter.setVignetteStart(vignetteValue);
            filterList.add(vignetteFilter);
        }

        // 末尾加入空滤镜
        GPUImageFilter emptyFilter = new GPUImageFilter();
        filterList.add(emptyFilter);

        return new GPUImageFilterGroup(filterList);
    }

    // 回收临时图片并退出界面
    private void exitEdit() {
        // Failures while recycling or while removing the fragment are caught, and are logged only
        // when debug logging is on, so exiting never throws into the click handler.
        try {
            recycleTempBitmap();
            editActivity.removeModeFragment(this);
        } catch (Exception ex) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(ex);
            }
        }
    }

    /**
     * Recycles only a rendered result that was not handed over on save. The original bitmap, a
     * null bitmap or an already recycled one is left alone. Called from exitEdit and from the
     * back-key handler.
     */
    public void recycleTempBitmap() {
        if (!applied && currentBitmap != originalBitmap && currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }

    // //////////// SeekBar变动 ///////////////

    SeekBar.OnSeekBarChangeListener vignetteListener = new SeekBar.OnSeekBarChangeListener() {

        // Last vignette progress reported by the bar, read only when the touch ends.
        int progress = 50;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.progress = progress;
        }

        // Only logs the start of the touch; the render waits for onStopTrackingTouch.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            HashMap<String, String> params = new HashMap<>();
            params.put("position", "1");
            Bundle bundle = new Bundle();
            bundle.putString("position", "1");

            EventTracker.getInstance().trackEvent(mContext, "editor_btn_adjust", params);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Vignette start is mapped from 0..100 onto 0.3..0.75, so progress 100 gives 0.75 and
            // progress 0 gives 0.3.
            vignetteValue = mapVignette(progress);
            vignetteChanged = true;
            applyFilters();
        }
    };

    /**
     * Each bubble listener stores the latest progress plus 50 and renders only on release, so
     * dragging alone never starts a render. The saturation and contrast listeners follow the same
     * pattern.
     */
    BubbleSeekBar.OnProgressChangedListener exposureListener = new BubbleSeekBar.OnProgressChangedListenerAdapter() {
        int value = 50;

        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            // The shift maps a progress of 0 to 50, the middle of mapProgress's 0..100 scale.
            // Value 50 gives exposure 0.0; value 75 gives 0.75 × 0.4 − 0.2 = 0.1.
            value = progress;
            value += 50;
        }

        @Override
        public void onProgressReleased(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            exposureValue = mapExposure(value);
            exposureChanged = true;
            // If a render is still running, this call returns early. The new value and flag are
            // kept, so the next render that does run includes them.
            applyFilters();
            // exposureText stores the raw progress, not the shifted value.
            exposureText = String.valueOf(progress);

            HashMap<String, String> params = new HashMap<>();
            params.put("position", "3");
            params.put("st_editpage_exposure_type_number", String.valueOf(value));
            Bundle bundle = new Bundle();
            bundle.putString("position", "3");
            EventTracker.getInstance().trackEvent(mContext, "st_editpage_exposure_type", params);
        }
    };

    BubbleSeekBar.OnProgressChangedListener saturationListener = new BubbleSeekBar.OnProgressChangedListenerAdapter() {

        int value = 50;

        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            value = progress;
            value += 50;
        }

        @Override
        public void onProgressReleased(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            // Saturation is mapped onto 0..2, so value 50 gives 1.0 and value 75 gives 1.5.
            saturationValue = mapSaturation(value);
            saturationChanged = true;
            applyFilters();
            saturationText = String.valueOf(progress);

            HashMap<String, String> params = new HashMap<>();
            params.put("position", "2");
            params.put("st_editpage_exposure_type_number", String.valueOf(value));
            Bundle bundle = new Bundle();
            bundle.putString("position", "2");
            EventTracker.getInstance().trackEvent(mContext, "st_editpage_saturation_type", params);
        }
    };

    BubbleSeekBar.OnProgressChangedListener contrastListener = new BubbleSeekBar.OnProgressChangedListenerAdapter() {

        int value = 50;

        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            value = progress;
            value += 50;
        }

        @Override
        public void onProgressReleased(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            // Contrast uses mapContrast's two-slope mapping; for example, value 25 gives 0.9 and
            // value 75 gives 1.2.
            contrastValue = mapContrast(value);
            contrastChanged = true;
            applyFilters();
            contrastText = String.valueOf(progress);
            HashMap<String, String> params = new HashMap<>();
            params.put("position", "4");
            params.put("st_editpage_exposure_type_number", String.valueOf(value));
            Bundle bundle = new Bundle();
            bundle.putString("position", "4");

            EventTracker.getInstance().trackEvent(mContext, "st_editpage_contrast_type", params);
        }
    };

    private float mapExposure(int progress) {
        return mapProgress(progress, -0.2f, 0.2f);
    }

    private float mapVignette(int progress) {
        return mapProgress(progress, 0.3f, 0.75f);
    }

    private float mapSaturation(int progress) {
        return mapProgress(progress, 0.0f, 2.0f);
    }

    /**
     * Below 50 the slope is half as steep as above it, so lowering contrast changes the image more
     * gently. Both halves give 1.0 at 50 (0.5 × 0.4 + 0.8 and 0.5 × 0.8 + 0.6); value 0 gives 0.8
     * and value 100 gives 1.4.
     */
    private float mapContrast(int progress) {
        if (progress < 50) {
            return mapProgress(progress, 0.8f, 1.2f);  // 对比度是下降
        } else {
            return mapProgress(progress, 0.6f, 1.4f);  // 对比度是上升
        }
    }

    /**
     * Linear map of a 0..100 progress onto low..high. Nothing clamps the input, so a progress
     * outside 0..100 lands outside low..high.
     */
    private float mapProgress(int progress, float low, float high) {
        return (progress / 100f) * (high - low) + low;
    }

    // /////// 滤镜处理 ///////////////

    private boolean applied = false;
    /**
     * False while a render is in flight. The callback sets it back to true whether or not a bitmap
     * came back.
     */
    private boolean renderReady = true;

    /**
     * Skips the work when a render is already running or no original exists. Otherwise it shows a
     * wait indicator, builds the group from the current flags and renders the original
     * asynchronously.
     */
    private void applyFilters() {
        if (!renderReady) {
            return;
        }

        if (originalBitmap == null) {
            return;
        }

        renderReady = false;
        showWaitProgress();
        GPUImageFilter filterGroup = createFilterGroup();

        ImageProcessor.processPicture(originalBitmap, mContext, "", "", filterGroup,
                new ImageProcessor.PictureCallback() {
                    @Override
                    public void onPictureCreated(Bitmap bitmap) {
                        // A null or recycled result leaves currentBitmap and the preview
                        // unchanged.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            editActivity.updatePreview(bitmap);  // 更新界面

                            // The previous result is recycled only after the new one is shown, and
                            // never when it is the original bitmap.
                            if (currentBitmap != null && !currentBitmap.equals(originalBitmap) && !currentBitmap.isRecycled()) {
                                currentBitmap.recycle();  // 回收之前的滤镜图片
                                currentBitmap = null;
                            }

                            currentBitmap = bitmap;
                        }

                        // Reached on every callback, so a failed render still clears the indicator
                        // and allows further renders.
                        clearWaitProgressImmediately();
                        renderReady = true;
                    }
                });
    }

    /**
     * Set once by save, cancel or back; after that, save and cancel do nothing.
     */
    private boolean finished = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back does not apply the result: applied stays false, so any rendered bitmap is recycled
        // before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && !finished) {  // 拦截back事件，回收临时图片
            finished = true;
            recycleTempBitmap();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
