/*
 * Lets the user place the current edit image on a square background and pick its fill: a Gaussian
 * blur, mosaic, motion blur, oil effect, radial blur or a solid colour, or switch the square off.
 * initData takes the host activity's bitmap, adds a preview layout to the host, and attachSource
 * renders the first blur and sizes the preview once the container has been laid out. Mode buttons
 * set backgroundType and backgroundMode, then a select method highlights the button, shows its
 * slider and renders into squareImage through the shared blurredBitmap, which is recycled before
 * each replacement. Saving draws the preview frame into a square bitmap, hands it to the host
 * activity, then close releases views, bitmaps and listeners.
 */
package com.zalvilor.android.hicamera.edit.mode.square;

import android.content.ContentValues;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvilor.android.blur.MotionBlur;
import com.zalvilor.android.blur.OilBlur;
import com.zalvilor.android.blur.RadialBlur;
import com.zalvilor.android.cameralib.ColorAdapter;
import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.MediaScanNotifier;
import com.zalvilor.android.cameralib.TrackerHolder;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.BaseEditActivity;
import com.zalvilor.android.hicamera.view.bubble.BubbleSeekBar;
import com.zalvilor.android.hicamera.view.snap.SquareView;
import com.zalvilor.android.ui.base.BaseActivity;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 正方形背景编辑页面
 */

public class SquareBackgroundEditor extends BaseFragment {
    // 预览布局
    private View previewView;

    // 显示原图片容器
    private LinearLayout previewContainer;

    // 显示原图片容器
    private FrameLayout previewFrame;

    // 显示原图片
    private ImageView previewImage;

    // 背景图
    private ImageView squareImage;

    // 方形背景按钮
    private ImageView squareButton;

    // 模糊按钮
    private ImageView blurButton;

    // 马赛克按钮
    private ImageView mosaicButton;

    // 动感按钮
    private ImageView motionButton;

    // 油画按钮
    private ImageView oilButton;

    // 径向模糊按钮
    private ImageView radialButton;

    // 颜色按钮
    private ImageView colorButton;

    /**
     * Each label below sits under the matching mode button; its text colour switches between
     * line_pink when selected and setting_text_color otherwise.
     */
    private TextView squareLabel;

    private TextView blurLabel;

    private TextView mosaicLabel;

    private TextView motionLabel;

    private TextView oilLabel;

    private TextView radialLabel;

    private TextView colorLabel;

    // 取消按钮
    private FrameLayout unsaveButton;

    // 保存按钮
    private FrameLayout saveButton;

    /**
     * Receives save and discard events; setupEditor sets it to squareViewListener, and the save
     * button calls its onSave.
     */
    private SquareView.SquareViewListener squareListener;

    /**
     * Host used to show and clear the wait progress around the asynchronous blurs; set in
     * attachSource and set to null in release.
     */
    private BaseActivity activity;

    /**
     * Image being edited, taken from the host in initData; every background effect reads it, and
     * the preview shows it.
     */
    private Bitmap sourceBitmap;

    /**
     * Width divided by height of the source; only an exact 1.0f takes the centred-margin layout
     * path instead of computeFitSize.
     */
    private float aspectRatio = 1;

    // 模糊图片
    private Bitmap blurredBitmap = null;

    /**
     * Wraps blurredBitmap with bitmap filtering; only refreshBlurPreview creates it, while the
     * other effects set the bitmap directly.
     */
    private BitmapDrawable blurredDrawable = null;

    /**
     * Holds the drawable id passed in from setupEditor.
     */
    private int pendingIndex;

    // 颜色选择
    private int[] colors = null;

    // 是否显示正方形背景
    private boolean squareEnabled = true;

    // 布局大小
    private int layoutSize = 0;

    // 当前选中模式
    private String backgroundMode = "";

    // 模糊
    private float blurAmount = 0.7f;

    // 马赛克大小
    private int mosaicSize = 14;

    // 动感模糊大小
    private int motionDistance = 70;

    // 油画模糊大小
    private int oilSize = 14;

    // 模糊大小
    private int radialStrength = 280;

    /**
     * Source width and height, cached in attachSource; they size the output square and feed the
     * fit calculations.
     */
    private int sourceWidth = 0;

    private int sourceHeight = 0;

    /**
     * The five BubbleSeekBars start at progress 70 in initView, and resetModeButtons hides them so
     * only the selected mode's slider shows.
     */
    private BubbleSeekBar blurSeekBar;

    private BubbleSeekBar motionSeekBar;

    private BubbleSeekBar oilSeekBar;

    private BubbleSeekBar radialSeekBar;

    private BubbleSeekBar mosaicSeekBar;

    /**
     * Looked up in attachSource rather than initView, so it stays null until a source is attached;
     * resetModeButtons and selectColorMode check for null.
     */
    private RecyclerView colorRecycler;

    /**
     * -1 means nothing chosen yet, so the first tap on any swatch always applies.
     */
    private int selectedColorIndex = -1;

    private ColorAdapter colorAdapter;

    // 背景类型 1-方形  2-模糊 3-马赛克  4-动感  5-油画  6-径向 7-颜色
    private int backgroundType = 0;

    /**
     * The motion blur finishes asynchronously. A non-null result replaces the current background
     * after the old one is recycled. A null result keeps the old one, and the wait progress is
     * cleared in both cases.
     */
    private MotionBlur.Callback2 motionBlurCallback = new MotionBlur.Callback2() {
        @Override
        public void onBlurred(Bitmap bitmap) {
            if (bitmap!=null) {
                recycleBlurred();
                blurredBitmap = bitmap;
                squareImage.setImageBitmap(blurredBitmap);
            }
            activity.clearWaitProgressImmediately();
        }
    };

    /**
     * Same flow for the radial blur started in applyRadialBlur: swap in a non-null result, then
     * always clear the progress.
     */
    private RadialBlur.Callback2 radialBlurCallback = new RadialBlur.Callback2() {
        @Override
        public void onBlurred(Bitmap bitmap) {
            if (bitmap!=null) {
                recycleBlurred();
                blurredBitmap = bitmap;
                squareImage.setImageBitmap(blurredBitmap);
            }
            activity.clearWaitProgressImmediately();
        }
    };


    /**
     * Applies a solid swatch colour as the background in place of any effect bitmap.
     */
    private ColorAdapter.OnColorSelectListener colorSelectListener = new ColorAdapter.OnColorSelectListener() {

        @Override
        public void onColorSelected(int index) {
            // The highlight is updated even when the same swatch is tapped again; everything else
            // runs only when the index changes.
            colorAdapter.setSelectedIndex(index);
            if (selectedColorIndex != index) {
                selectedColorIndex = index;
                // Drops the effect bitmap so that only the colour is left behind squareImage.
                if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                    squareImage.setImageDrawable(null);
                    blurredBitmap.recycle();
                    blurredBitmap = null;
                    System.gc();
                }
                // Turns the square back on if the user had switched it off, because a colour needs
                // the square layout to be visible.
                restoreSquare();
                Map<String, String> param = new HashMap<String, String>();
                Bundle bundle = new Bundle();
                param.put("position", "" + index);
                bundle.putString("position", "" + index);
                // The colour int is written in decimal after the '#'; for example, opaque red
                // (0xFFFF0000) is logged as "#-65536".
                param.put("colorvalue", "#" + colors[index]);
                bundle.putString("colorvalue", "#" + colors[index]);
                TrackerHolder.EventTracker.getInstance().logEventWithParams(mContext, "btn_color", param);
                // The image is cleared first so that the background colour set next is what shows.
                squareImage.setImageBitmap(null);
                squareImage.setBackgroundColor(colors[index]);
            }
        }
    };

    /**
     * Host edit activity, cast from mContext in initData; it supplies the bitmap, hosts the
     * preview view and receives the result.
     */
    private BaseEditActivity editActivity = null;

    /**
     * Bridge from the save button to the commit: onSave renders and commits, then closes. onSaved
     * only closes.
     */
    private SquareView.SquareViewListener squareViewListener = new SquareView.SquareViewListener() {
        @Override
        public void onSave() {
            // Commit must run before close, because close releases the preview images and
            // listeners that createSquareBitmap draws from.
            commitBitmap();
            close();
        }

        @Override
        public void onDiscard() {
        }

        @Override
        public void onSaved() {
            close();
        }
    };

    static {
        // Loads the native library when the class loads; a failure is only logged in debug builds,
        // so the class still loads without it.
        try {
            System.loadLibrary("native-lib");
        }catch (Throwable e){
            if (NLog.isDebug()){
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Drives re-rendering from the BubbleSeekBars. Most effects re-render only when the thumb is
     * released, because each render processes the whole bitmap.
     */
    BubbleSeekBar.OnProgressChangedListener seekBarListener = new BubbleSeekBar.OnProgressChangedListenerAdapter() {

        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            switch (bubbleSeekBar.getId()) {
                case R.id.seekBar_blur: //模糊
                    // While dragging, only reaching 0 re-renders at once; it sets blurAmount to 0
                    // (0 / 100). Other values wait for release.
                    if (progress == 0) {
                        blurAmount = progress / 100.0f;
                        refreshBlurPreview();
                    }

                    break;

                default:
                    break;
            }
        }

        @Override
        public void onProgressReleased(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            switch (bubbleSeekBar.getId()) {
                case R.id.seekBar_blur: //模糊
                    // Progress maps to a 0–1 amount, for example 70 becomes 0.7f;
                    // refreshBlurPreview then scales it to a radius.
                    blurAmount = (float) blurSeekBar.getProgress() / 100.0f;
                    refreshBlurPreview();
                    break;
                case R.id.seekBar_mosaic: //马赛克
                    // Mosaic, motion, oil and radial take the raw progress as their parameter and
                    // re-render with it.
                    mosaicSize = mosaicSeekBar.getProgress();
                    applyMosaic();
                    break;
                case R.id.seekBar_motion: //动感模糊
                    motionDistance = motionSeekBar.getProgress();
                    applyMotionBlur();
                    break;
                case R.id.seekBar_oil: //油画模糊
                    oilSize = oilSeekBar.getProgress();
                    applyOilBlur();
                    break;
                case R.id.seekBar_radial: //径向模糊
                    radialStrength = radialSeekBar.getProgress();
                    applyRadialBlur();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same routing as seekBarListener, written for the platform SeekBar callbacks; release sets it
     * to null.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seekBar_blur: //模糊
                    if (progress == 0) {
                        blurAmount = progress / 100.0f;
                        refreshBlurPreview();
                    }

                    break;

                default:
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.seekBar_blur: //模糊
                    blurAmount = (float) seekBar.getProgress() / 100.0f;
                    refreshBlurPreview();
                    break;
                case R.id.seekBar_mosaic: //马赛克
                    mosaicSize = seekBar.getProgress();
                    applyMosaic();
                    break;
                case R.id.seekBar_motion: //动感模糊
                    motionDistance = seekBar.getProgress();
                    applyMotionBlur();
                    break;
                case R.id.seekBar_oil: //油画模糊
                    oilSize = seekBar.getProgress();
                    applyOilBlur();
                    break;
                case R.id.seekBar_radial: //径向模糊
                    radialStrength = seekBar.getProgress();
                    applyRadialBlur();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the save, cancel and mode buttons, recording the chosen type as 1–7 for tracking on
     * save.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.unsave:
                    close();
                    break;
                case R.id.save: //保存背景图片
                    // Logs the type chosen most recently before saving; type 0, when no mode
                    // button was pressed, logs nothing.
                    trackBackgroundChoice(backgroundType);
                    squareListener.onSave();
                    break;
                case R.id.btn_square: //方形
                    // The square button only toggles; it keeps the current backgroundMode, which
                    // toggleSquare re-renders when the square comes back.
                    backgroundType = 1;
                    toggleSquare();
                    TrackerHolder.EventTracker.getInstance().logEvent(mContext, "st_editpage_backg_square");
                    break;
                case R.id.btn_blur: //模糊背景
                    backgroundType = 2;
                    // Each effect button first re-enables the square, so its rendered background
                    // is visible.
                    restoreSquare();
                    selectBlurMode();
                    TrackerHolder.EventTracker.getInstance().logEvent(mContext, "st_editpage_backg_blur");
                    break;
                case R.id.btn_motion: //动感背景
                    backgroundType = 4;
                    restoreSquare();
                    selectMotionMode();
                    TrackerHolder.EventTracker.getInstance().logEvent(mContext, "st_editpage_backg_motion");
                    break;
                case R.id.btn_oil: //油画背景
                    backgroundType = 5;
                    restoreSquare();
                    selectOilMode();
                    TrackerHolder.EventTracker.getInstance().logEvent(mContext, "st_editpage_backg_particle");
                    break;
                case R.id.btn_radial: //径向背景
                    backgroundType = 6;
                    restoreSquare();
                    selectRadialMode();
                    TrackerHolder.EventTracker.getInstance().logEvent(mContext, "st_editpage_backg_radial");
                    break;
                case R.id.btn_mosaic: //马赛克背景
                    backgroundType = 3;
                    restoreSquare();
                    selectMosaicMode();
                    TrackerHolder.EventTracker.getInstance().logEvent(mContext, "st_editpage_backg_mosaic");
                    break;
                case R.id.btn_color: //颜色背景
                    // The colour branch does not call restoreSquare; the square comes back when a
                    // swatch is picked, through colorSelectListener.
                    selectColorMode();
                    backgroundType = 7;
                    TrackerHolder.EventTracker.getInstance().logEvent(mContext, "st_editpage_backg_color");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Inflates the fragment layout through the base class, which sets mContentView, the view that
     * initView searches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, R.layout.activity_square);
    }

    /**
     * Finds the mode buttons, sliders, labels and save/cancel buttons and wires them to the shared
     * listeners. Only the blur slider's 70 matches its field default (0.7f); the other fields keep
     * their defaults until their slider is released.
     */
    @Override
    protected void initView() {
        squareButton = (ImageView) mContentView.findViewById(R.id.btn_square);
        squareButton.setOnClickListener(clickListener);

        blurButton = (ImageView) mContentView.findViewById(R.id.btn_blur);
        blurButton.setOnClickListener(clickListener);

        mosaicButton = (ImageView) mContentView.findViewById(R.id.btn_mosaic);
        mosaicButton.setOnClickListener(clickListener);

        motionButton = (ImageView) mContentView.findViewById(R.id.btn_motion);
        motionButton.setOnClickListener(clickListener);

        oilButton = (ImageView) mContentView.findViewById(R.id.btn_oil);
        oilButton.setOnClickListener(clickListener);

        radialButton = (ImageView) mContentView.findViewById(R.id.btn_radial);
        radialButton.setOnClickListener(clickListener);

        colorButton = (ImageView) mContentView.findViewById(R.id.btn_color);
        colorButton.setOnClickListener(clickListener);

        blurSeekBar = (BubbleSeekBar) mContentView.findViewById(R.id.seekBar_blur);
        blurSeekBar.setProgress(70);
        blurSeekBar.setOnProgressChangedListener(seekBarListener);

        mosaicSeekBar = (BubbleSeekBar) mContentView.findViewById(R.id.seekBar_mosaic);
        mosaicSeekBar.setProgress(70);
        mosaicSeekBar.setOnProgressChangedListener(seekBarListener);

        motionSeekBar = (BubbleSeekBar) mContentView.findViewById(R.id.seekBar_motion);
        motionSeekBar.setProgress(70);
        motionSeekBar.setOnProgressChangedListener(seekBarListener);

        oilSeekBar = (BubbleSeekBar) mContentView.findViewById(R.id.seekBar_oil);
        oilSeekBar.setProgress(70);
        oilSeekBar.setOnProgressChangedListener(seekBarListener);

        radialSeekBar = (BubbleSeekBar) mContentView.findViewById(R.id.seekBar_radial);
        radialSeekBar.setProgress(70);
        radialSeekBar.setOnProgressChangedListener(seekBarListener);

        squareLabel = (TextView) mContentView.findViewById(R.id.tv_square);
        blurLabel = (TextView) mContentView.findViewById(R.id.tv_blur);
        motionLabel = (TextView) mContentView.findViewById(R.id.tv_motion);
        oilLabel = (TextView) mContentView.findViewById(R.id.tv_oil);
        radialLabel = (TextView) mContentView.findViewById(R.id.tv_radial);
        mosaicLabel = (TextView) mContentView.findViewById(R.id.tv_mosaic);
        colorLabel = (TextView) mContentView.findViewById(R.id.tv_color);
        saveButton = (FrameLayout) mContentView.findViewById(R.id.save);
        unsaveButton = (FrameLayout) mContentView.findViewById(R.id.unsave);
        saveButton.setOnClickListener(clickListener);
        unsaveButton.setOnClickListener(clickListener);
    }

    /**
     * Clicks are handled by clickListener, so the base-class hook does nothing.
     */
    @Override
    public void onClick(View v) {}

    /**
     * Needs initView and initPreviewViews to have run, because it uses the sliders, the preview
     * views and mContentView. A null bitmap leaves the fragment unconfigured, with activity unset.
     */
    public void attachSource(final BaseActivity activity, Bitmap bitmap) {
        if (bitmap != null) {
            this.activity = activity;
            this.sourceBitmap = bitmap;
            // Renders the default blur straight away, using blurAmount 0.7f, so the square starts
            // with a blurred background.
            refreshBlurPreview();

            blurSeekBar.setVisibility(View.VISIBLE);
            sourceWidth = sourceBitmap.getWidth();
            sourceHeight = sourceBitmap.getHeight();
            aspectRatio = (float)sourceWidth / (float)sourceHeight;
            colorRecycler = (RecyclerView)mContentView.findViewById(R.id.rcy_color);
            TypedArray ta = getContext().getResources().obtainTypedArray(R.array.graffiti_colors2);
            // Entry 0 of the colour array is skipped; for example, a 10-entry array gives 9
            // swatches, with colors[0] read from entry 1.
            colors = new int[ta.length() - 1];

            for(int i = 0; i < colors.length; ++i) {
                int key = i + 1;
                colors[i] = ta.getColor(key, 0);
            }

            ta.recycle();
            colorAdapter = new ColorAdapter(mContext, colors);
            LinearLayoutManager colorManager = new LinearLayoutManager(mContext);
            colorManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            colorRecycler.setLayoutManager(colorManager);
            // Blur is the starting mode, so turning the square off and on again re-renders the
            // blur.
            backgroundMode = "blur";
            colorRecycler.setAdapter(colorAdapter);
            colorAdapter.setOnColorSelectListener(colorSelectListener);

            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                previewImage.setImageBitmap(sourceBitmap);
            }

            // Deferred until the container has been laid out, because the layout helpers read
            // measured sizes that are zero before layout.
            this.previewContainer.post(new Runnable() {
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // This local layoutSize hides the field, so the field is not updated
                            // here.
                            int layoutSize = CameraUtils.fitSquareLayout(previewContainer, previewFrame);
                            if (aspectRatio != 1.0f) {
                                CameraUtils.computeFitSize(layoutSize, layoutSize, previewFrame, previewImage, sourceWidth, sourceHeight);
                            } else {
                                CameraUtils.applyCenteredMargin(previewFrame, previewImage);
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Order matters: the bitmap is needed by setupEditor, and initPreviewViews must create the
     * preview views that attachSource uses.
     */
    @Override
    protected void initData() {
        super.initData();
        //获取Activity
        editActivity = (BaseEditActivity) mContext;
        //取出bitmap
        sourceBitmap = editActivity.getCurrentBitmap();
        //初始化预览
        initPreviewViews();
        //初始化功能设置
        setupEditor();

    }

    /**
     * 初始化预览界面
     */
    private void initPreviewViews() {
        // Inflated with no parent and added to the host's preview area; close removes it again.
        previewView = View.inflate(mContext, R.layout.layout_sqare_content_preview, null);
        previewImage = (ImageView) previewView.findViewById(R.id.iv_preview);
        squareImage = (ImageView) previewView.findViewById(R.id.iv_square);
        previewContainer = (LinearLayout) previewView.findViewById(R.id.ll_preView);
        previewFrame = (FrameLayout) previewView.findViewById(R.id.rl_preView);
        editActivity.addPreContextView(previewView);
    }

    /**
     * 功能初始化
     */
    private void setupEditor() {
        // Registers the save bridge before attachSource so that the save button already has a
        // listener to call.
        setSquareListener(squareViewListener);
        setPendingIndex(R.drawable.selector_unsaved);
        attachSource(editActivity, sourceBitmap);
    }

    /**
     * 提交背景图
     */
    private void commitBitmap() {
        // Any failure while rendering is logged in debug builds and swallowed, which leaves the
        // host's bitmap unchanged.
        Bitmap pendingBitmap = null;
        try {
            pendingBitmap = createSquareBitmap();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
            //直接将背景图设置为结果图
            editActivity.applyBitmap(pendingBitmap, true);

        }
    }

    /**
     * 当前图片编辑页面销毁
     */
    public void close() {
        // Steps run in order: release, remove the preview view, remove the fragment. An exception
        // is logged in debug builds and the remaining steps are skipped.
        squareViewListener = null;
        try {
            release();
            editActivity.removePreContextView(previewView);
            editActivity.removeModeFragment(this);
        }catch (Exception e){
            if (NLog.isDebug()){
                NLog.printStackTrace(e);
            }
        }
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }

    /**
     * Does nothing while the square is on. Otherwise it repeats toggleSquare's turn-on branch,
     * without tracking and without re-rendering the mode.
     */
    private void restoreSquare() {
        if (!squareEnabled) {
            squareButton.setImageResource(R.drawable.icon_square_open);
            squareLabel.setTextColor(getResources().getColor(R.color.setting_text_color));
            squareEnabled = true;

            // fitSquareLayout sizes the frame as a square inside the container; the image is then
            // fitted inside it, or centred with margins when the source is already square.
            layoutSize = CameraUtils.fitSquareLayout(previewContainer, previewFrame);
            if (aspectRatio != 1.0f) {
                CameraUtils.computeFitSize(layoutSize, layoutSize, previewFrame, previewImage, sourceWidth, sourceHeight);
            } else {
                CameraUtils.applyCenteredMargin(previewFrame, previewImage);
            }
        }

    }

    /**
     * The radius is (int)(55 * blurAmount), so 0.7f gives 38 and 0 gives 0. If the processor
     * returns null, the previous background stays.
     */
    private void refreshBlurPreview() {
        if (sourceBitmap != null) {
            Bitmap bitmap = null;
            bitmap = ImageProcessor.blurBitmap(mContext, sourceBitmap, (int) (55 * blurAmount));
            if (bitmap != null) {
                recycleBlurred();
                blurredBitmap = bitmap;
                blurredDrawable = new BitmapDrawable(getResources(), blurredBitmap);
                blurredDrawable.setFilterBitmap(true);
                squareImage.setImageDrawable(blurredDrawable);
            }
        }

    }

    /**
     * The image is detached before recycling so the view never draws a recycled bitmap. System.gc
     * only asks for a collection.
     */
    private void recycleBlurred() {
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            squareImage.setImageDrawable(null);
            blurredBitmap.recycle();
            blurredBitmap = null;
            System.gc();
        }
    }

    /**
     * Recycles the source and clears the background view; the source cannot be used for rendering
     * afterwards.
     */
    public void recycleSource() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            squareImage.setImageDrawable(null);
            sourceBitmap.recycle();
            sourceBitmap = null;
            System.gc();
        }

    }

    /**
     * Runs synchronously on the calling thread, passing the container's measured width. The result
     * replaces blurredBitmap even if it is null.
     */
    private void applyMosaic() {
        Bitmap bitmap = ImageProcessor.mosaicBitmap(sourceBitmap, mosaicSize, previewContainer.getMeasuredWidth());
        recycleBlurred();
        blurredBitmap = bitmap;
        squareImage.setImageBitmap(blurredBitmap);
    }

    /**
     * Shows the progress and hands a mutable ARGB_8888 copy to the blur, so the source is never
     * changed; the result arrives in motionBlurCallback. Catching Throwable also covers an
     * OutOfMemoryError from the copy.
     */
    private void applyMotionBlur() {
        activity.showWaitProgress();
        try {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                Bitmap operateBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                MotionBlur.applyBlur(operateBitmap, motionDistance, motionBlurCallback);
            }
        } catch (Throwable  e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            System.gc();
        }
    }

    /**
     * Oil effect, computed synchronously from the source; the result replaces the current
     * background bitmap.
     */
    private void applyOilBlur() {
        Bitmap bitmap = OilBlur.applyOil(sourceBitmap, oilSize);
        recycleBlurred();
        blurredBitmap = bitmap;
        squareImage.setImageBitmap(blurredBitmap);
    }

    /**
     * Passes the source bitmap directly; the result arrives later through radialBlurCallback,
     * which clears the progress.
     */
    private void applyRadialBlur() {
        activity.showWaitProgress();
        RadialBlur.applyBlur(sourceBitmap, radialStrength, radialBlurCallback);
    }

    /**
     * Tears everything down. Views are detached from bitmaps before recycling, pending native
     * blurs are cancelled before their callbacks are dropped, and mContext and activity are set to
     * null last, so nothing here can render or log events afterwards.
     */
    public void release() {
        previewImage.setImageDrawable(null);
        squareImage.setImageDrawable(null);
        if (this.colorAdapter != null) {
            this.colorAdapter.setOnColorSelectListener(null);
            this.colorAdapter.release();
        }

        if (this.blurredBitmap != null && !this.blurredBitmap.isRecycled()) {
            this.blurredDrawable = null;
            this.blurredBitmap.recycle();
            this.blurredBitmap = null;
        }

        // Cancelling first keeps a blur from finishing and delivering into a callback that is
        // about to be set to null.
        RadialBlur.cancelBlur();
        MotionBlur.cancelBlur();
        motionBlurCallback = null;
        radialBlurCallback = null;
        squareButton.setOnClickListener(null);
        blurButton.setOnClickListener(null);
        mosaicButton.setOnClickListener(null);
        motionButton.setOnClickListener(null);
        oilButton.setOnClickListener(null);
        radialButton.setOnClickListener(null);
        colorButton.setOnClickListener(null);
        clickListener = null;
        blurSeekBar.setOnProgressChangedListener(null);
        oilSeekBar.setOnProgressChangedListener(null);
        radialSeekBar.setOnProgressChangedListener(null);
        mosaicSeekBar.setOnProgressChangedListener(null);
        motionSeekBar.setOnProgressChangedListener(null);
        seekBarChangeListener = null;
        colorSelectListener = null;
        Glide.get(mContext).clearMemory();
        mContext = null;
        this.activity = null;
        System.gc();
    }


    /**
     * 背景选择类型 1-方形  2-模糊 3-马赛克  4-动感  5-油画  6-径向 7-颜色
     */
    private void trackBackgroundChoice(int type){
        // Type 0, when no mode was chosen, matches no case and logs nothing.
        switch (type){
            case 1:
                TrackerHolder.EventTracker.getInstance().logEvent(mContext, "st_photo_edit_backg_square");
                break;
            case 2:
                TrackerHolder.EventTracker.getInstance().logEvent(mContext, "st_photo_edit_backg_blur");
                break;
            case 3:
                TrackerHolder.EventTracker.getInstance().logEvent(mContext, "st_photo_edit_backg_mosaic");
                break;
            case 4:
                TrackerHolder.EventTracker.getInstance().logEvent(mContext, "st_photo_edit_backg_motion");
                break;
            case 5:
                TrackerHolder.EventTracker.getInstance().logEvent(mContext, "st_photo_edit_backg_particle");
                break;
            case 6:
                TrackerHolder.EventTracker.getInstance().logEvent(mContext, "st_photo_edit_backg_radial");
                break;
            case 7:
                TrackerHolder.EventTracker.getInstance().logEvent(mContext, "st_photo_edit_backg_color");
                break;

        }
    }

    /**
     * Turning off fits the frame to the image's own aspect inside the container, makes the image
     * fill it and clears every mode highlight. Turning on restores the square layout and
     * re-renders the last mode. Without a source bitmap it does nothing.
     */
    private void toggleSquare() {
        if (sourceBitmap != null) {
            if (squareEnabled) {
                squareButton.setImageResource(R.drawable.icon_square_close);
                squareLabel.setTextColor(getResources().getColor(R.color.line_pink));
                resetModeButtons();
                TrackerHolder.EventTracker.getInstance().logEvent(mContext, "btn_square_remove");
                squareEnabled = false;
                // Fits the frame to the source aspect within the container's measured width and
                // height, so no square margin is left around the image.
                layoutSize = CameraUtils.computeFitSize(previewContainer.getMeasuredWidth(), this.previewContainer.getMeasuredHeight(), this.previewContainer, this.previewFrame, this.sourceWidth, this.sourceHeight);
                FrameLayout.LayoutParams layoutParamsPv = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                previewImage.setLayoutParams(layoutParamsPv);
            } else {
                squareButton.setImageResource(R.drawable.icon_square_open);
                squareLabel.setTextColor(getResources().getColor(R.color.setting_text_color));
                TrackerHolder.EventTracker.getInstance().logEvent(mContext, "btn_square_add");
                squareEnabled = true;
                layoutSize = CameraUtils.fitSquareLayout(previewContainer, previewFrame);
                if (aspectRatio != 1.0f) {
                    CameraUtils.computeFitSize(layoutSize, layoutSize, previewFrame, previewImage, sourceWidth, sourceHeight);
                } else {
                    CameraUtils.applyCenteredMargin(previewFrame, previewImage);
                }
            }
            // Re-renders from backgroundMode only after turning back on; an empty mode matches no
            // case.
            if (squareEnabled) {
                switch (backgroundMode) {
                    case "blur": //模糊
                        selectBlurMode();
                        break;
                    case "mosaic": //马赛克
                        selectMosaicMode();
                        break;
                    case "motion": //动感模糊
                        selectMotionMode();
                        break;
                    case "oil": //油画
                        selectOilMode();
                        break;
                    case "radial": //径向模糊
                        selectRadialMode();
                        break;
                    case "color":
                        selectColorMode();
                        break;
                    default:
                        break;

                }
            }
        }

    }

    /**
     * Has no source check of its own; refreshBlurPreview skips rendering when there is no source.
     */
    private void selectBlurMode() {
        resetModeButtons();
        blurButton.setImageResource(R.drawable.icon_blur_drak);
        blurLabel.setTextColor(getResources().getColor(R.color.line_pink));
        blurSeekBar.setVisibility(View.VISIBLE);
        backgroundMode = "blur";
        TrackerHolder.EventTracker.getInstance().logEvent(mContext, "edit_btn_blur");
        refreshBlurPreview();
    }

    /**
     * Mosaic, motion, oil and radial modes all share one pattern: clear all highlights, highlight
     * this one, show its slider, record the mode and render.
     */
    private void selectMosaicMode() {
        if (sourceBitmap != null) {
            resetModeButtons();
            mosaicButton.setImageResource(R.drawable.icon_mosaic_drak);
            mosaicLabel.setTextColor(getResources().getColor(R.color.line_pink));
            mosaicSeekBar.setVisibility(View.VISIBLE);
            backgroundMode = "mosaic";
            TrackerHolder.EventTracker.getInstance().logEvent(mContext, "edit_btn_masaike");
            applyMosaic();
        }

    }

    private void selectMotionMode() {
        if (sourceBitmap != null) {
            resetModeButtons();
            motionButton.setImageResource(R.drawable.icon_motion_selected);
            motionLabel.setTextColor(getResources().getColor(R.color.line_pink));
            motionSeekBar.setVisibility(View.VISIBLE);
            backgroundMode = "motion";
            TrackerHolder.EventTracker.getInstance().logEvent(mContext, "edit_btn_blur");
            applyMotionBlur();
        }

    }

    private void selectOilMode() {
        if (sourceBitmap != null) {
            resetModeButtons();
            oilButton.setImageResource(R.drawable.icon_particle_selected);
            oilLabel.setTextColor(getResources().getColor(R.color.line_pink));
            oilSeekBar.setVisibility(View.VISIBLE);
            backgroundMode = "oil";
            TrackerHolder.EventTracker.getInstance().logEvent(mContext, "edit_btn_blur");
            applyOilBlur();
        }

    }

    private void selectRadialMode() {
        if (sourceBitmap != null) {
            resetModeButtons();
            radialButton.setImageResource(R.drawable.icon_radial_selected);
            radialLabel.setTextColor(getResources().getColor(R.color.line_pink));
            radialSeekBar.setVisibility(View.VISIBLE);
            backgroundMode = "radial";
            TrackerHolder.EventTracker.getInstance().logEvent(mContext, "edit_btn_blur");
            applyRadialBlur();
        }

    }

    /**
     * Leaves the square button alone; its look follows squareEnabled and is set only by
     * toggleSquare and restoreSquare.
     */
    private void resetModeButtons() {
        mosaicButton.setImageResource(R.drawable.icon_mosaic_light);
        blurButton.setImageResource(R.drawable.icon_blur_light);
        motionButton.setImageResource(R.drawable.icon_motion_default);
        oilButton.setImageResource(R.drawable.icon_particle_default);
        radialButton.setImageResource(R.drawable.icon_radial_default);
        colorButton.setImageResource(R.drawable.icon_color_default);
        blurSeekBar.setVisibility(View.GONE);
        mosaicSeekBar.setVisibility(View.GONE);
        motionSeekBar.setVisibility(View.GONE);
        oilSeekBar.setVisibility(View.GONE);
        radialSeekBar.setVisibility(View.GONE);

        if (colorRecycler != null) {
            colorRecycler.setVisibility(View.GONE);
        }
        blurLabel.setTextColor(getResources().getColor(R.color.setting_text_color));
        motionLabel.setTextColor(getResources().getColor(R.color.setting_text_color));
        oilLabel.setTextColor(getResources().getColor(R.color.setting_text_color));
        radialLabel.setTextColor(getResources().getColor(R.color.setting_text_color));
        mosaicLabel.setTextColor(getResources().getColor(R.color.setting_text_color));
        colorLabel.setTextColor(getResources().getColor(R.color.setting_text_color));

    }

    /**
     * Only shows the swatch list; the current background stays until a swatch is picked.
     */
    private void selectColorMode() {
        resetModeButtons();
        backgroundMode = "color";
        colorButton.setImageResource(R.drawable.icon_color_selected);
        colorLabel.setTextColor(getResources().getColor(R.color.line_pink));
        if (colorRecycler != null) {
            colorRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the preview frame into a square the size of the larger source side. It writes a JPEG
     * at quality 100 only if no file exists at the storage path plus framePath, then registers the
     * file with MediaStore and requests a media scan.
     */
    public void saveImage(String framePath) {
        int size = Math.max(sourceWidth, sourceHeight);

        Bitmap layoutBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Scales the on-screen frame up to the output size; for example, a 3000x2000 source with a
        // 1000px-wide frame gives a 3000x3000 bitmap drawn at 3x.
        float ratio = (float) size / previewFrame.getMeasuredWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        Canvas canvas = new Canvas(layoutBitmap);
        canvas.setMatrix(matrix);
        previewFrame.draw(canvas);
        boolean saved = false;
        String savePath = CameraUtils.getStoragePath(mContext) + framePath;
        File file = new File(savePath);
        // An existing file is left untouched; saved stays false, and neither the bitmap cache nor
        // the listener runs.
        if (!file.exists()) {
            OutputStream stream = null;
            try {
                stream = ImageProcessor.openOutputStream(mContext, savePath);
                layoutBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                ContentValues values = new ContentValues();
                values.put("_data", savePath);
                values.put("_display_name", framePath);
                mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                new MediaScanNotifier(mContext, savePath);
                saved = true;
            } catch (FileNotFoundException e) {
                TrackerHolder.EventTracker.getInstance().reportException(mContext, e);
            } catch (IOException e) {
                TrackerHolder.EventTracker.getInstance().reportException(mContext, e);
            } catch (IllegalArgumentException e) {
                TrackerHolder.EventTracker.getInstance().reportException(mContext, e);
            } finally {
                // Closed in finally so the stream is released on both success and failure; a
                // failed close is only printed.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        // Re-enabled whether or not the write succeeded.
        mContentView.findViewById(R.id.iv_right1).setEnabled(true);
        if (saved) {
            // On success the rendered bitmap is cached in CameraUtils.cachedBitmap before the
            // listener is told.
            CameraUtils.cachedBitmap = layoutBitmap;
            squareListener.onDiscard();
        }
    }

    /**
     * Builds the same upscaled square render as saveImage without writing it anywhere. If the
     * bitmap cannot be allocated, it returns null after requesting a collection.
     */
    public Bitmap createSquareBitmap() {
        int size = Math.max(sourceWidth, sourceHeight);
        Bitmap layoutBitmap = null;
        try {
            layoutBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            System.gc();
            return null;
        }
        float ratio = (float) size / previewFrame.getMeasuredWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        if (layoutBitmap != null && !layoutBitmap.isRecycled()) {
            Canvas canvas = new Canvas(layoutBitmap);
            canvas.setMatrix(matrix);
            previewFrame.draw(canvas);
        }
        // Cleared only after drawing, so the source is included in the render; afterwards the
        // preview no longer shows it.
        previewImage.setImageDrawable(null);
        return layoutBitmap;
    }

    /**
     * Save events from the save button go to whatever listener is set here.
     */
    public void setSquareListener(SquareView.SquareViewListener listener) {
        this.squareListener = listener;
    }



    /**
     * Back closes the editor and consumes the event; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
