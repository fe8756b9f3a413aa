/*
 * Lets the user preview filters on the edit activity's current bitmap and apply one. Filters with
 * a model name run through the native style filter, on a byte copy of the source, inside a serial
 * AsyncTask. Filters without a model name build a GPU lookup filter and run it through
 * ImageProcessor. Selecting a filter restores its saved intensity from FilterDao, and moving the
 * seek bar reruns the same path and stores the new value. Each result is shown with updatePreview
 * and kept in processedBitmap; commit applies it and cancel refreshes the activity preview, and
 * both go through finishEditing, which recycles unapplied bitmaps and removes the fragment.
 */
package com.zalvilor.android.hicamera.edit.mode;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvilor.android.cameralib.FilterAdapter;
import com.zalvilor.android.cameralib.FilterItem;
import com.zalvilor.android.cameralib.FilterLookup;
import com.zalvilor.android.cameralib.FilterType;
import com.zalvilor.android.cameralib.ImageFadeAnimator;
import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.TrackerHolder;
import com.zalvilor.android.cameralib.utils.FilterModelUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.bean.FilterBean;
import com.zalvilor.android.hicamera.db.camera.FilterDao;
import com.zalvilor.android.hicamera.edit.BaseEditActivity;
import com.zalvilor.android.hicamera.share.ShareInviteDialog;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.hicamera.view.bubble.BubbleSeekBar;
import com.zalvilor.android.hicamera.view.filter.FilterActionListener;
import com.zalvilor.android.hicamera.view.filter.FilterEditViewPagerLayout;
import com.zalvilor.android.sense.glutils.ImageConverter;
import com.zalvilor.android.ui.base.BaseFragment;
import com.zalvilor.android.util.DialogManager;
import com.sensetime.stmobile.STMobileFilterNative;
import com.ralsadex.framework.log.NLog;

import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

public class FilterModeFragment extends BaseFragment implements FilterAdapter.OnCollectionListener {
    private Bitmap sourceBitmap = null;
    private int sourceWidth = 0;
    private int sourceHeight = 0;
    private BaseEditActivity editActivity = null;
    private GPUImage gpuImage = null;
    private FilterEditViewPagerLayout filterLayout = null;
    /**
     * Latest lookup-filter result, or the source itself; a replaced value is recycled only when it
     * is not the source.
     */
    private Bitmap currentBitmap = null;
    /**
     * Most recent result from either filter path; this is what commit applies when it is still
     * usable.
     */
    private Bitmap processedBitmap;
    /**
     * Same object as the source bitmap; shown when a native run produces no result at all.
     */
    private Bitmap fallbackBitmap;
    /**
     * Byte copy of the source made once in initData as input for the native filter; stays null if
     * conversion runs out of memory, which skips native processing.
     */
    private byte[] pixelData = null;
    private STMobileFilterNative stFilter = new STMobileFilterNative();
    /**
     * Intensity for the native filter in the range 0 to 1, passed as parameter 0.
     */
    private float intensity = .5f;
    /**
     * File path of the selected model for the native filter; null when the engine is created.
     */
    private String filterStyle;
    /**
     * Set on commit so recycleBitmaps keeps the bitmaps that were handed to the activity.
     */
    private boolean applied = false;
    private FilterItem selectedFilter;
    /**
     * Name of the selected filter, used as the key for stored progress and in analytics.
     */
    private String currentFilterType = "";
    /**
     * Guards commit, cancel and back so only the first of them finishes the fragment.
     */
    private boolean exiting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, R.layout.fragment_filter);
    }

    @Override
    protected void initView() {
        // The converter is initialized and the model files are copied before the native engine is
        // created.
        super.initView();
        ImageConverter.init(getActivity());

        FilterModelUtils.copyModelFiles(getActivity());
        initFilterEngine();
        filterLayout = (FilterEditViewPagerLayout) mContentView.findViewById(R.id.filter_layout);
        editActivity = (BaseEditActivity) mContext;
    }

    /**
     * Creates the native instance with no style and the default intensity of 0.5; any Throwable is
     * swallowed and printed only in debug builds.
     */
    private void initFilterEngine() {
        try {
            stFilter.createInstance();
            filterStyle = null;
            stFilter.setStyle(filterStyle);
            stFilter.setParam(0, intensity);
        } catch (Throwable e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * The native instance lives as long as the fragment and is destroyed with it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseFilterEngine();
    }

    private void releaseFilterEngine() {
        try {
            stFilter.destroyInstance();
        } catch (Throwable e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        filterLayout.setupPager(getChildFragmentManager(), false, this,false);
        filterLayout.resetLayout();
        filterLayout.setOnClickListener(new FilterActionListener() {

            @Override
            public void onCommit() {
                if (selectedFilter != null && selectedFilter.usageCount > 0) {
                    String key;
                    if (selectedFilter.modelName != null) {
                        key = selectedFilter.modelName;
                    } else {
                        key = selectedFilter.type.name();
                    }
                    int showTime = PreferenceUtils.getInt(mContext, key, selectedFilter.usageCount);
                    if (showTime > 0) {
                        DialogManager.show(new ShareInviteDialog(mContext, key, selectedFilter.usageCount, selectedFilter.shareContent));
                        return;
                    }
                }
                // Commit applies the processed result when it is usable, otherwise the unmodified
                // source.
                if (!exiting) {
                    saveFilterStat();
                        exiting = true;
                        // applied is set before finishEditing so recycleBitmaps keeps the bitmap
                        // just handed over.
                        applied = true;
                        if (processedBitmap != null && !processedBitmap.isRecycled()) {
                            editActivity.applyBitmap(processedBitmap, true);
                        } else if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            editActivity.applyBitmap(sourceBitmap, true);
                        }
                        finishEditing();
                    }
            }

            @Override
            public void onCancel() {
                // Cancel leaves applied false, so finishEditing recycles every generated result
                // that is not the source.
                if (!exiting) {
                    exiting = true;
                    editActivity.refreshPreview();
                    finishEditing();
                }
            }

        });
        filterLayout.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                FilterItem filterItem = selectedFilter;
                if (filterItem != null) {
                    // The no-filter model of type NUM101 ignores slider changes.
                    if ("filter_style_no.model".equals(filterItem.modelName) && FilterType.NUM101.equals(filterItem.type)) {
                        return;
                    }
                    // Progress 0 to 100 maps to 0 to 1, for example 35 becomes 0.35; lookup
                    // filters rerun on the GPU while model filters update intensity and queue a
                    // native run.
                    if (filterItem.modelName == null) {
                        if (filterLayout != null) {
                            applyIntensity(filterItem, progress / 100f);
                        }
                    } else {
                        if (filterLayout != null) {
                            intensity = progress / 100.f;
                            applyStyleAsync();
                        }
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("funcam_filt_adjust_type", String.valueOf(progress));
                    // The value is stored under the current filter name so onFilterSelected
                    // restores it the next time this filter is chosen.
                    if (currentFilterType != null){
                        FilterBean filterBean = new FilterBean();
                        filterBean.type = currentFilterType;
                        filterBean.progress = progress;
                        FilterDao.insert(mContext, filterBean);
                    }

                }
            }
        });
        // Source and current start as the same object, so the checks against sourceBitmap never
        // recycle the activity's bitmap.
        sourceBitmap = editActivity.getCurrentBitmap();
        currentBitmap = sourceBitmap;

        fallbackBitmap = sourceBitmap;
        // Converted once here and reused by every native run; an OutOfMemoryError leaves pixelData
        // null.
        if (fallbackBitmap != null) {
            try {
                pixelData = ImageConverter.bitmapToBytes(fallbackBitmap);
            } catch (OutOfMemoryError e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
                System.gc();
            }
        }
        // Dimensions stay zero for a missing or recycled bitmap, and processFilter then returns
        // processedBitmap unchanged.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) return;
        sourceWidth = sourceBitmap.getWidth();
        sourceHeight = sourceBitmap.getHeight();
        try {
            // A failure creating GPUImage is swallowed and leaves gpuImage null.
            gpuImage = new GPUImage(mContext);
        } catch (Throwable e) {
        }
    }

    /**
     * Reports the name of the filter selected when commit is pressed.
     */
    private void saveFilterStat() {
        HashMap<String, String> map = new HashMap<>();
        map.put("st_photo_edit_filter", currentFilterType);
        TrackerHolder.EventTracker.getInstance().trackEventWithParams(mContext, "st_photo_edit_filter_id", map);
    }

    /**
     * SERIAL_EXECUTOR runs tasks one at a time in order, so quick slider moves queue up, and each
     * task reads filterStyle and intensity when it runs rather than when it was queued.
     */
    private void applyStyleAsync() {
        new BitmapFilterTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void applyIntensity(FilterItem filterItem, float progress) {
        // The filter layout stays disabled and the wait indicator stays up until the processing
        // callback runs.
        showWaitProgress();
        filterLayout.setEnabled(false);
        // The result is cast to GPUImageLookupFilter, so this path requires createGpuFilter to
        // return that type for the given filter type.
        GPUImageFilter filterInfo =  FilterLookup.createGpuFilter(filterItem.type, mContext);
        ((GPUImageLookupFilter) filterInfo)
                .setIntensity(progress);
        ImageProcessor.processPicture(sourceBitmap, mContext, "", "", filterInfo, new ImageProcessor.PictureCallback() {
            @Override
            public void onPictureCreated(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    editActivity.updatePreview(bitmap);
                    // The previous result is recycled only if it is not the source; the new bitmap
                    // then becomes both the current and the processed result.
                    if (currentBitmap != null && currentBitmap != sourceBitmap && !currentBitmap.isRecycled()) {
                        currentBitmap.recycle();
                        currentBitmap = null;
                    }
                    currentBitmap = bitmap;
                    processedBitmap = bitmap;
                } else {
                    // On a null or recycled result the preview keeps its last image and a
                    // save_failed toast is shown.
                    Toast.makeText(mContext, ResourceUtils.getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                }
                filterLayout.setEnabled(true);
                clearWaitProgressImmediately();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
             default:
                 break;
        }
    }

    /**
     * Recycles unapplied results, cancels all fade animations and then removes this fragment from
     * the activity.
     */
    private void finishEditing() {
        recycleBitmaps();
        ImageFadeAnimator.cancelAll();
        if (editActivity != null) {
            editActivity.removeModeFragment(this);
        }
    }

    private void recycleBitmaps() {
        // After a lookup run currentBitmap and processedBitmap are the same bitmap, so the first
        // block recycles it and the isRecycled check stops the second block from recycling it
        // again.
        if (!applied && currentBitmap != sourceBitmap && currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (!applied && processedBitmap != sourceBitmap && processedBitmap != null && !processedBitmap.isRecycled()) {
            processedBitmap.recycle();
            processedBitmap = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled once: unapplied results are recycled, and the key still goes on to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && !exiting) {
            exiting = true;
            recycleBitmaps();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFilterSelected(FilterItem filterType, int position, int actionId) {
        if (sourceBitmap == null) return;
        filterLayout.showBubbleBar();
        selectedFilter = filterType;
        HashMap<String, String> map = new HashMap<>();
        String filterName;
        if (filterType.modelName != null) {
            filterName = filterType.modelName;
        }else {
            filterName = filterType.type.name();
        }
        int progressInt = 70;
        FilterBean filterBean = FilterDao.queryAllProgressInfo(mContext, filterName);
        if ( filterBean != null){
            filterLayout.setFilterIntensity(filterBean.progress);
            map.put("st_filter_adjust_type", String.valueOf(filterBean.progress));
            progressInt = filterBean.progress;
        }else {
            filterLayout.setFilterIntensity(70.0f);
            map.put("st_filter_adjust_type", String.valueOf(progressInt));
        }

        map.put("funcam_filt_type", filterName);
        filterLayout.setFilterType(filterName);
        // Model filters resolve their file path for the native engine; others run as GPU lookup
        // filters.
        if (filterType.modelName != null) {
            filterStyle = FilterModelUtils.getFilePath(mContext, filterType.modelName);
            intensity = progressInt / 100.0f;
            applyStyleAsync();
        }else {
            applyIntensity(filterType, progressInt / 100.0f);
        }
        currentFilterType = filterName;
        filterLayout.setFilterProgress(filterType);
        map.put("filterType", filterName);
        Bundle bundle = new Bundle();
        bundle.putString("filterType",filterName);
        TrackerHolder.EventTracker.getInstance().trackEventWithParams(mContext, "st_editpage_filter_id", map);
    }

    @Override
    public void onFilterAdded(FilterItem filterType, int position) {
        HashMap<String, String> map = new HashMap<>();
        Bundle bundle = new Bundle();
        String filterName;
        if (filterType.modelName != null) {
            filterName = filterType.modelName;
        }else {
            filterName = filterType.type.name();
        }
        map.put("filterType", filterName);
        bundle.putString("filterType", filterName);
        TrackerHolder.EventTracker.getInstance().trackEventWithParams(mContext, "btn_filter_item_favriote", map);
    }

    @Override
    public void onFilterRemoved(FilterItem filterType, int position) {

    }

    @Override
    public void onListChanged(int cnt) {

    }

    /**
     * Shows the wait indicator on the UI thread, runs the native filter on a background thread,
     * then shows the result on the UI thread.
     */
    public class BitmapFilterTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            // before doInBackground
            showWaitProgress();
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            showResult(bmp);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            return processFilter(strings);
        }

        /**
         * Fills an RGB-sized output buffer, for example 4000 * 3000 * 3 = 36,000,000 bytes, and
         * converts it to a bitmap only when the native call returns 0. On any failure the earlier
         * processedBitmap is returned, so the preview keeps the last good result.
         */
        protected Bitmap processFilter(String... strings) {
            if (sourceWidth <= 0 || sourceHeight <= 0) {
                return processedBitmap;
            }

            byte[] output = null;
            try {
                output = new byte[sourceWidth * sourceHeight * 3];
            } catch (OutOfMemoryError e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
                System.gc();
            }

            try {
                if ((pixelData != null) && (pixelData.length > 0) && (output != null)) {
                    // Style and intensity are set on every run so the values current when the task
                    // runs are used.
                    stFilter.setStyle(filterStyle);
                    stFilter.setParam(0, intensity);
                    int result = stFilter.process(pixelData, 5, sourceWidth, sourceHeight, output, 5);
                    if (result == 0) {
                        try {
                            processedBitmap = ImageConverter.bytesToBitmap(output, sourceWidth, sourceHeight);
                        } catch (OutOfMemoryError e) {
                            if (NLog.isDebug()) {
                                NLog.printStackTrace(e);
                            }
                            System.gc();
                        }
                    }
                }
            } catch (Throwable throwable) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(throwable);
                }
            }

            return processedBitmap;
        }

        protected void showResult(Bitmap result) {
            // A null or recycled result falls back to the unfiltered source, and the wait
            // indicator is cleared in every case.
            if ((result != null) && (!result.isRecycled())) {
                editActivity.updatePreview(result);
            } else if ((fallbackBitmap != null) && (!fallbackBitmap.isRecycled())) {
                editActivity.updatePreview(fallbackBitmap);
            }
            clearWaitProgressImmediately();
        }
    }
}
