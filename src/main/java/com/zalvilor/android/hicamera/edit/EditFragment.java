/*
 * Runs the photo editor's main screen. It loads one bitmap from the camera cache, a file path or a
 * content URI, and fits it into a zoomable preview. Tapping a tool pushes a mode fragment over the
 * screen. refreshImage takes the activity's changed bitmap into a short undo/redo history.
 * currentBitmap, history and historyIndex are shared by loading, undo/redo and saving. The exiting
 * and hidden flags gate clicks and exit. Saving runs on a background executor, writes
 * currentBitmap to storage and then opens the completion screen.
 */
package com.zalvilor.android.hicamera.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.cameralib.view.TitleBar;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.MaskCameraActivity;
import com.zalvilor.android.hicamera.camera.mask.data.BeautySPData;
import com.zalvilor.android.hicamera.complete.CompleteActivity;
import com.zalvilor.android.hicamera.edit.mode.BeautyFragment;
import com.zalvilor.android.hicamera.edit.mode.BlurEditFragment;
import com.zalvilor.android.hicamera.edit.mode.CropModeFragment;
import com.zalvilor.android.hicamera.edit.mode.FilterModeFragment;
import com.zalvilor.android.hicamera.edit.mode.FunStikerActivity;
import com.zalvilor.android.hicamera.edit.mode.GraffitiFragment;
import com.zalvilor.android.hicamera.edit.mode.PerspectiveFragment;
import com.zalvilor.android.hicamera.edit.mode.RangeEditFragment;
import com.zalvilor.android.hicamera.edit.mode.RotateFragment;
import com.zalvilor.android.hicamera.edit.mode.SnapEditFragment;
import com.zalvilor.android.hicamera.edit.mode.square.SquareBackgroundEditor;
import com.zalvilor.android.hicamera.edit.mode.sticker.StickerFragment;
import com.zalvilor.android.hicamera.home.HomePageConfig;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.hicamera.view.zoomview.PhotoView;
import com.zalvilor.android.sense.utils.SenseUtils;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Must be hosted by EditImageActivity, because initData casts mContext to it. The fragment
 * registers itself as the click listener of every toolbar control, and onClick routes each tap by
 * view id.
 */
public class EditFragment extends BaseFragment {
    /**
     * Value of the "routerType" intent extra that makes handleRouter open the filter tool as soon
     * as loading ends.
     */
    public static final int ROUTER_FILTER = 1;
    private final int stateCode = 2;
    private FrameLayout previewFrame = null;
    private TitleBar titleBar = null;
    private LinearLayout previewLayout = null;
    private EditImageActivity editActivity = null;
    /**
     * Zoomable view that shows currentBitmap. Its container is resized to the image's aspect ratio
     * in showImage.
     */
    private PhotoView preview;
    private String imageUri;
    /**
     * File path from the host activity. loadImage tries it after the camera cache and before the
     * URI.
     */
    private String photoPath = "";
    /**
     * Picks the load route in loadImage: "camera" reads the cached bitmap and "uri" decodes
     * imageUri.
     */
    private String source = "";
    private FrameLayout loadingFrame;
    /**
     * Last mode fragment opened. onKeyDown forwards key events to it until clearMode or exit sets
     * it back to null.
     */
    private BaseFragment currentMode = null;
    /**
     * Names appended by saveBitmap, one per call, whether or not the write succeeds.
     */
    private List<String> savedPaths;
    private ImageView lastStepIcon;
    private ImageView nextStepIcon;
    private ImageView shareIcon;
    private RelativeLayout shareLayout;
    private TextView shareText;
    private ImageView backIcon;
    private RelativeLayout backLayout;
    private TextView backText;
    private LinearLayout squareLayout;
    private ImageView squareIcon;
    private TextView squareText;
    private ImageView textIcon;
    private LinearLayout textLayout;
    private TextView textText;
    private ImageView stickerIcon;
    private LinearLayout stickerLayout;
    private TextView stickerText;
    private ImageView filterIcon;
    private LinearLayout filterLayout;
    private TextView filterText;
    private ImageView rangeIcon;
    private LinearLayout rangeLayout;
    private TextView rangeText;
    private ImageView rotateIcon;
    private LinearLayout rotateLayout;
    private TextView rotateText;
    private ImageView cropIcon;
    private LinearLayout cropLayout;
    private TextView cropText;
    private ImageView scrawlIcon;
    private LinearLayout scrawlLayout;
    private TextView scrawlText;
    private ImageView focusIcon;
    private LinearLayout focusLayout;
    private TextView focusText;
    private ImageView perspectiveIcon;
    private LinearLayout perspectiveLayout;
    private TextView perspectiveText;
    private ImageView funIcon;
    private LinearLayout funLayout;
    private TextView funText;
    private ImageView beautyIcon;
    private LinearLayout beautyLayout;
    private TextView beautyText;
    /**
     * Bitmap now shown. Undo/redo, refreshImage and loading replace it, and SaveTask writes it
     * out.
     */
    private Bitmap currentBitmap;
    /**
     * Dimensions cached from currentBitmap so the posted fit computation can use them after
     * layout.
     */
    private int imageWidth, imageHeight;
    /**
     * Undo/redo entries, oldest first. pushHistory caps the list at four bitmaps.
     */
    private List<Bitmap> history;
    /**
     * Position in history of the bitmap on screen. It starts at 0.
     */
    private int historyIndex = 0;
    /**
     * Set by undo and redo and never cleared here. After the first step, every pushHistory
     * discards entries beyond historyIndex.
     */
    private boolean stepping = false;
    private ImageView funRedDot;
    private ImageView beautyRedDot;
    /**
     * When non-empty, the back button opens MaskCameraActivity instead of calling exit.
     */
    private String galleryPath = "";
    /**
     * While true, onClick and exit do nothing. onHiddenChanged clears it when the fragment is
     * shown again.
     */
    private boolean hidden = false;
    /**
     * Set by exit so that later taps and repeated exits are ignored. onResume clears it.
     */
    private boolean exiting = false;

    public EditFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, R.layout.fragment_edit);
    }

    /**
     * Looks up each tool's icon, label and container and registers this fragment as each
     * container's click listener. initData later sizes these views, so this method must run first.
     */
    @Override
    protected void initView() {
        super.initView();
        // Wires the title-bar controls (back, save, undo, redo) before the tool rows.
        initLayouts();
        funIcon = (ImageView) mContentView.findViewById(R.id.iv_fun);
        funLayout = (LinearLayout) mContentView.findViewById(R.id.ll_fun);
        funLayout.setOnClickListener(this);
        funText = (TextView) mContentView.findViewById(R.id.tv_fun);

        beautyIcon = (ImageView) mContentView.findViewById(R.id.iv_beauty);
        beautyLayout = (LinearLayout) mContentView.findViewById(R.id.ll_beauty);
        beautyLayout.setOnClickListener(this);
        beautyText = (TextView) mContentView.findViewById(R.id.tv_beauty);

        squareIcon = (ImageView) mContentView.findViewById(R.id.iv_square);
        squareLayout = (LinearLayout) mContentView.findViewById(R.id.ll_square);
        squareLayout.setOnClickListener(this);
        squareText = (TextView) mContentView.findViewById(R.id.tv_square);

        textIcon = (ImageView) mContentView.findViewById(R.id.iv_text);
        textLayout = (LinearLayout) mContentView.findViewById(R.id.ll_text);
        textLayout.setOnClickListener(this);
        textText = (TextView) mContentView.findViewById(R.id.tv_text);

        stickerIcon = (ImageView) mContentView.findViewById(R.id.iv_sticker);
        stickerLayout = (LinearLayout) mContentView.findViewById(R.id.ll_sticker);
        stickerLayout.setOnClickListener(this);
        stickerText = (TextView) mContentView.findViewById(R.id.tv_sticker);

        filterIcon = (ImageView) mContentView.findViewById(R.id.iv_filter);
        filterLayout = (LinearLayout) mContentView.findViewById(R.id.ll_filter);
        filterLayout.setOnClickListener(this);
        filterText = (TextView) mContentView.findViewById(R.id.tv_filter);

        rangeIcon = (ImageView) mContentView.findViewById(R.id.iv_range);
        rangeLayout = (LinearLayout) mContentView.findViewById(R.id.ll_range);
        rangeLayout.setOnClickListener(this);
        rangeText = (TextView) mContentView.findViewById(R.id.tv_range);

        rotateIcon = (ImageView) mContentView.findViewById(R.id.iv_rotate);
        rotateLayout = (LinearLayout) mContentView.findViewById(R.id.ll_rotate);
        rotateLayout.setOnClickListener(this);
        rotateText = (TextView) mContentView.findViewById(R.id.tv_rotate);

        cropIcon = (ImageView) mContentView.findViewById(R.id.iv_crop);
        cropLayout = (LinearLayout) mContentView.findViewById(R.id.ll_crop);
        cropLayout.setOnClickListener(this);
        cropText = (TextView) mContentView.findViewById(R.id.tv_crop);

        scrawlIcon = (ImageView) mContentView.findViewById(R.id.iv_scrawl);
        scrawlLayout = (LinearLayout) mContentView.findViewById(R.id.ll_scrawl);
        scrawlLayout.setOnClickListener(this);
        scrawlText = (TextView) mContentView.findViewById(R.id.tv_scrawl);

        focusIcon = (ImageView) mContentView.findViewById(R.id.iv_focus);
        focusLayout = (LinearLayout) mContentView.findViewById(R.id.ll_focus);
        focusLayout.setOnClickListener(this);
        focusText = (TextView) mContentView.findViewById(R.id.tv_focus);

        perspectiveIcon = (ImageView) mContentView.findViewById(R.id.iv_perspective);
        perspectiveLayout = (LinearLayout) mContentView.findViewById(R.id.ll_perspective);
        perspectiveLayout.setOnClickListener(this);
        perspectiveText = (TextView) mContentView.findViewById(R.id.tv_perspective);

        previewLayout = (LinearLayout) mContentView.findViewById(R.id.ll_preView);
        // rl_preView is the image container,it's width/height depends on image's
        // width/height
        previewFrame = (FrameLayout) mContentView.findViewById(R.id.rl_preView);
        preview = (PhotoView) mContentView.findViewById(R.id.iv_preview);
        funRedDot = (ImageView) mContentView.findViewById(R.id.red_fun);
        beautyRedDot = (ImageView) mContentView.findViewById(R.id.red_beauty);
        // Overlay shown by SaveTask while the image is written and hidden when it finishes.
        loadingFrame = (FrameLayout) mContentView.findViewById(R.id.flt_load_frame);

    }

    /**
     * Routes the back area, the save area and the undo and redo arrows to onClick, which tells
     * them apart by id.
     */
    private void initLayouts() {
        backLayout = (RelativeLayout) mContentView.findViewById(R.id.rl_left);
        shareLayout = (RelativeLayout) mContentView.findViewById(R.id.rl_right);
        shareIcon = (ImageView) mContentView.findViewById(R.id.iv_right);
        shareText = (TextView) mContentView.findViewById(R.id.tv_right);
        lastStepIcon = (ImageView) mContentView.findViewById(R.id.iv_laststep);
        nextStepIcon = (ImageView) mContentView.findViewById(R.id.iv_nextstep);
        backLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        lastStepIcon.setOnClickListener(this);
        nextStepIcon.setOnClickListener(this);
    }

    /**
     * Asks for confirmation only when the activity reports unsaved edits. Unlike the back button
     * in onClick, this path never opens MaskCameraActivity.
     */
    public void handleBack() {
        if (editActivity != null && editActivity.isDirty()) {
            showExitDialog();
        } else {
            exit();
        }
    }

    /**
     * Creates the history and saved-name lists, binds the host activity and copies its photo path,
     * gallery path, source and URI. It then gives every tool icon and label the same width so the
     * row fits about five and a half tools across the screen.
     */
    @Override
    protected void initData() {
        super.initData();
        history = new ArrayList<Bitmap>();
        savedPaths = new ArrayList<String>();
        editActivity = (EditImageActivity) mContext;
        photoPath = editActivity.getPhotoPath();
        galleryPath = editActivity.getPath();
        source = editActivity.getSource();
        imageUri = editActivity.getUri();
        // Width is the display width divided by 5.5 and truncated. For example, a 1080-pixel-wide
        // screen gives 196.36, which becomes 196 pixels per tool.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (mContext.getWindowManager().getDefaultDisplay().getWidth() / 5.5),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        funIcon.setLayoutParams(params);
        funText.setLayoutParams(params);

        beautyIcon.setLayoutParams(params);
        beautyText.setLayoutParams(params);

        squareIcon.setLayoutParams(params);
        squareText.setLayoutParams(params);

        textIcon.setLayoutParams(params);
        textText.setLayoutParams(params);

        stickerIcon.setLayoutParams(params);
        stickerText.setLayoutParams(params);

        filterIcon.setLayoutParams(params);
        filterText.setLayoutParams(params);

        rangeIcon.setLayoutParams(params);
        rangeText.setLayoutParams(params);

        rotateIcon.setLayoutParams(params);
        rotateText.setLayoutParams(params);

        cropIcon.setLayoutParams(params);
        cropText.setLayoutParams(params);

        scrawlIcon.setLayoutParams(params);
        scrawlText.setLayoutParams(params);

        focusIcon.setLayoutParams(params);
        focusText.setLayoutParams(params);

        perspectiveIcon.setLayoutParams(params);
        perspectiveText.setLayoutParams(params);

        if(HomePageConfig.shouldShowEditCompleteAd()){
            String nativeUnitId = ResourceUtils.getString(R.string.native_ad_unitid_edit);
            getActivity();
            String[] idArray = new String[]{nativeUnitId,"[1]"};
        }
    }

    /**
     * Loads only when the activity has no bitmap yet, so a bitmap already held by the activity is
     * kept. The branches are tested in order: camera source, then a non-empty file path, then the
     * URI source. With source "uri" and a non-empty photoPath, the file is read and the URI is
     * ignored. handleRouter runs on every call, whether or not loading happened.
     */
    public void loadImage() {
        if (editActivity.getBitmap() == null) {
            showWaitProgress();
            if ("camera".equals(source)) { // camera
                currentBitmap = CameraUtils.cachedBitmap;
            } else if (!TextUtils.isEmpty(photoPath)) {
                loadImageFromFile();
            } else if ("uri".equals(source)) {
                if (!TextUtils.isEmpty(imageUri)) {
                    currentBitmap = ImageProcessor.decodeBitmap(editActivity, Uri.parse(imageUri), HiApplication.appLabel);
                } else {
                    // A "uri" source with an empty URI falls back to the camera cache.
                    currentBitmap = CameraUtils.cachedBitmap;
                }
            }
            // Only a present, unrecycled bitmap is handed to the activity and shown. Otherwise the
            // progress indicator is still cleared and the preview stays empty. The loaded bitmap
            // is not added to history here.
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                editActivity.updateBitmap(currentBitmap);
                showImage();
            }
            clearWaitProgressImmediately();
        }
        handleRouter();
    }

    private void loadImageFromFile() {
        currentBitmap = CameraUtils.loadBitmapSafely(mContext, photoPath);
    }


    /**
     * Replaces the path that loadImage reads. It takes effect only if loadImage runs later while
     * the activity has no bitmap.
     */
    public void setPhotoPath(final String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * Clears the dirty flag before saving starts, so a back press afterwards exits without the
     * confirmation dialog. The task runs on ThreadUtils' executor rather than AsyncTask's default
     * one.
     */
    private void saveImage() {
        editActivity.setDirty(false);
        new SaveTask().executeOnExecutor(ThreadUtils.getExecutor());
    }

    /**
     * The extra defaults to -1, which matches no case. For ROUTER_FILTER, callOnClick simulates a
     * tap, so the filter tool opens through onClick with its guards and event logging. The
     * filterLayout check means initView must have run.
     */
    public void handleRouter() {
        if (editActivity != null && filterLayout != null) {
            int routerType = editActivity.getIntent().getIntExtra("routerType", -1);
            switch (routerType) {
                case ROUTER_FILTER:
                    filterLayout.callOnClick();
                    break;
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caches the image size, defers the container resize until the preview layout has been
     * measured, and then shows the bitmap if it is not recycled.
     */
    public void showImage() {

        if (currentBitmap != null) {
            if (currentBitmap != null) {
                imageWidth = currentBitmap.getWidth();
                imageHeight = currentBitmap.getHeight();
            }

            // Posting waits for the pending layout pass. Measured sizes read earlier could still
            // be zero, which would give a wrong fit.
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CameraUtils.computeFitSize(previewLayout.getMeasuredWidth(), previewLayout.getMeasuredHeight(), previewLayout,
                                    previewFrame, imageWidth, imageHeight);
                        }
                    });

                }
            });

            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                preview.setImageBitmap(currentBitmap);
            }

        }
    }


    /**
     * All taps are ignored while exiting or hidden. Most tool ids build a new mode fragment, store
     * it in currentMode and push it with showMode. Each tap creates a fresh instance, so two quick
     * taps stack two fragments.
     */
    @Override
    public void onClick(final View v) {
        if (!exiting && !hidden) {
            switch (v.getId()) {
                case R.id.ll_beauty:

                    EventTracker.getInstance().logEvent(mContext, "st_editpage_beautify");

                    currentMode = new BeautyFragment();
                    showMode(currentMode);

                    // Hides the beauty red dot and stores false, so onResume keeps it hidden from
                    // then on.
                    beautyRedDot.setVisibility(View.GONE);
                    PreferenceUtils.putBoolean(mContext, "edit_show_beauty_red", false);
                    break;

                case R.id.ll_filter:

                    // The first tap before SenseUtils is ready starts initialization and shows a
                    // retry toast instead of opening the filter. A later tap, once initialized,
                    // opens it. The filter event is logged either way.
                    if (!SenseUtils.initialized) {
                        SenseUtils.init(mContext);
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), R.string.main_net_try, Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        currentMode = new FilterModeFragment();
                        showMode(currentMode);
                    }

                    EventTracker.getInstance().logEvent(mContext, "st_editpage_filter");
                    break;
                case R.id.ll_sticker:
                    currentMode = new StickerFragment();
                    showMode(currentMode);

                    EventTracker.getInstance().logEvent(mContext, "st_editpage_stamp");
                    break;

                case R.id.ll_fun:
                    // Opens the fun sticker screen as a separate activity. The paths and source go
                    // in extras, while the bitmap travels through the static
                    // EditImageActivity.sharedBitmap.
                    Intent it = new Intent(mContext, FunStikerActivity.class);

                    it.putExtra("bitmap_uri",imageUri);
                    it.putExtra("mPhotoPath",photoPath);
                    it.putExtra("msource",source);

                    EditImageActivity.sharedBitmap = currentBitmap;

                    // Started from the activity with request code 302, so the result goes to the
                    // activity's onActivityResult. This fragment's override only calls super.
                    mContext.startActivityForResult(it, 302);

                    EventTracker.getInstance().logEvent(mContext, "st_editpage_funcam");

                    funRedDot.setVisibility(View.GONE);
                    PreferenceUtils.putBoolean(mContext, "edit_show_fun_red", false);
                    break;

                case R.id.ll_square:
                    currentMode = new SquareBackgroundEditor();
                    showMode(currentMode);

                    EventTracker.getInstance().logEvent(mContext, "st_editpage_background");
                    break;

                case R.id.ll_text:
                    currentMode = new SnapEditFragment();
                    showMode(currentMode);
                    EventTracker.getInstance().logEvent(mContext, "st_editpage_text");
                    break;

                case R.id.ll_range:
                    currentMode = new RangeEditFragment();
                    showMode(currentMode);
                    EventTracker.getInstance().logEvent(mContext, "st_editpage_bright");
                    break;

                case R.id.ll_rotate:
                    currentMode = new RotateFragment();
                    showMode(currentMode);
                    EventTracker.getInstance().logEvent(mContext, "st_editpage_rotate");

                    break;

                case R.id.ll_crop:
                    currentMode = new CropModeFragment();
                    showMode(currentMode);
                    EventTracker.getInstance().logEvent(mContext, "st_editpage_cut");
                    break;

                case R.id.ll_scrawl:
                    currentMode = new GraffitiFragment();
                    showMode(currentMode);
                    EventTracker.getInstance().logEvent(mContext, "st_editpage_draw");
                    break;

                case R.id.ll_focus:
                    currentMode = new BlurEditFragment();
                    showMode(currentMode);
                    EventTracker.getInstance().logEvent(mContext, "st_editpage_blur");
                    break;


                case R.id.ll_perspective:
                    currentMode = new PerspectiveFragment();
                    showMode(currentMode);
                    EventTracker.getInstance().logEvent(mContext, "st_editpage_incline");
                    break;

                // A dirty image asks for confirmation. A clean image with a gallery path restarts
                // MaskCameraActivity and finishes the host activity. Otherwise exit is called. The
                // back event is logged in all three cases.
                case R.id.rl_left:

                    if (editActivity != null && editActivity.isDirty()) {
                        showExitDialog();
                    } else {

                        if (TextUtils.isEmpty(galleryPath)) {
                            exit();
                        } else {

                            Intent intent = new Intent(mContext, MaskCameraActivity.class);
                            startActivity(intent);
                            mContext.finish();
                        }

                    }

                    EventTracker.getInstance().logEvent(mContext, "st_editpage_back");
                    break;

                case R.id.iv_laststep:
                    undo();
                    EventTracker.getInstance().logEvent(mContext, "st_editpage_last");
                    break;

                case R.id.iv_nextstep:
                    redo();
                    EventTracker.getInstance().logEvent(mContext, "st_editpage_next");
                    break;

                // Saves currentBitmap in the background, then logs the save event and the current
                // beauty settings.
                case R.id.rl_right:

                    if (!exiting) {
                        if (hidden) {
                            break;
                        }
                        exiting = false;
                        saveImage();
                    }
                    EventTracker.getInstance().logEvent(mContext, "st_editpage_save");

                    reportBeautyStats();

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the current beauty settings as strings under one event. The values come from
     * BeautySPData at save time, not from this image's edit history.
     */
    private void reportBeautyStats() {
        HashMap<String, String> values = new HashMap<>();
        values.put("st_photo_beau_smooth_type", String.valueOf(BeautySPData.getSmoothValue()));
        values.put("st_photo_beau_slim_type", String.valueOf(BeautySPData.getFaceValue()));
        values.put("st_photo_beau_enlarge_type", String.valueOf(BeautySPData.getEyeValue()));
        values.put("st_photo_beau_white_type", String.valueOf(BeautySPData.getWhiteValue()));
        values.put("st_photo_beau_rosy_type", String.valueOf(BeautySPData.getRuddyValue()));
        values.put("st_photo_beau_auto_type", String.valueOf(BeautySPData.getBeautyLev()));
        EventTracker.getInstance().logEventValues(mContext, "st_photo_edit_beau_type", values);
    }

    /**
     * Moves one entry forward when a newer bitmap exists, shows it through the activity and
     * updates both arrows. For example, with size 3 and index 1 the index becomes 2; since 2
     * equals size-1, redo is disabled and undo stays enabled. With an empty history, size-1 is -1,
     * so neither branch runs.
     */
    private void redo() {
        stepping = true;

        if (historyIndex < history.size() - 1) {
            historyIndex++;

            currentBitmap = history.get(historyIndex);
            editActivity.setBitmap(currentBitmap);
            showImage();

            enableNextStep();
            enableLastStep();
        }
        if (historyIndex == history.size() - 1) {
            disableNextStep();
            enableLastStep();
        }
    }

    /**
     * Moves one entry back and shows it, which re-enables redo. For example, index 1 goes to 0 and
     * shows history[0], and then the second check disables undo because no older entry is left.
     */
    private void undo() {
        stepping = true;

        if (historyIndex > 0) {
            historyIndex--;
            currentBitmap = history.get(historyIndex);
            editActivity.setBitmap(currentBitmap);
            showImage();

            enableNextStep();
        }
        if (historyIndex == 0) {
            disableLastStep();
        }

    }

    /**
     * Each helper sets the drawable and the enabled state together, so an arrow's look always
     * matches whether it can be clicked.
     */
    private void enableNextStep() {
        nextStepIcon.setImageResource(R.drawable.edit_nextstep_pressed);
        nextStepIcon.setEnabled(true);
    }

    private void disableNextStep() {
        nextStepIcon.setImageResource(R.drawable.edit_nextstep);
        nextStepIcon.setEnabled(false);
    }

    private void enableLastStep() {
        lastStepIcon.setImageResource(R.drawable.edit_laststep_pressed);
        lastStepIcon.setEnabled(true);

    }

    private void disableLastStep() {
        lastStepIcon.setImageResource(R.drawable.edit_laststep);
        lastStepIcon.setEnabled(false);
    }

    /**
     * Cancel only closes the dialog. Exit leaves the editor through exit, logs the event and
     * closes the dialog.
     */
    private void showExitDialog() {
        final CommonDialog dialog = new CommonDialog(mContext,false);
        dialog.setTitleText(getResources().getString(R.string.warn_to_save_title),getResources().getColor(R.color.setting_text_color));
        dialog.setContentText(getResources().getString(R.string.warn_to_save_content),getResources().getColor(R.color.setting_text_color));
        dialog.setExtraViewVisibility(View.GONE);
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.exit), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
                EventTracker.getInstance().logEvent(mContext, "btn_delete");
                dialog.dismiss();
            }
        });
        // A failure to show the dialog is logged in debug builds instead of crashing, and the
        // editor stays open.
        try{
            dialog.show();
        }catch (Exception e){
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Adds the mode on top of R.id.content instead of replacing it, so this screen stays
     * underneath. The class name is the tag, and the back stack entry lets Back pop the mode.
     * commitAllowingStateLoss commits even after state is saved, but such a transaction is not
     * restored with the saved state.
     */
    public void showMode(BaseFragment fragment) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.content, fragment, fragment.getClass().getName());
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
    }

    /**
     * Takes the activity's current bitmap as the newest step, records it in history and displays
     * it. It does nothing once exit has released the activity.
     */
    public void refreshImage() {
        if (editActivity != null) {
            currentBitmap = editActivity.getBitmap();
            pushHistory();
            showImage();
        }
    }

    /**
     * Opens "<externalFilesPath>/EditImage/<path>.jpg". If opening fails the stream stays null,
     * and BitmapFactory.decodeStream returns null for a null stream.
     */
    private Bitmap loadBitmap(String path) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(HiApplication.externalFilesPath + "/EditImage/" + path + ".jpg");
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return BitmapFactory.decodeStream(inputStream);
    }

    /**
     * Writes "<path>.jpg" as a JPEG at quality 90 under externalFilesPath/EditImage, creating the
     * folder first. Nothing is written unless external storage reports "mounted".
     */
    private void saveBitmap(Bitmap bitmap, String path) {

        if (Environment.getExternalStorageState().equals("mounted")) {
            String saveMediaPath = HiApplication.externalFilesPath + "/EditImage/";
            File file = new File(saveMediaPath);

            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(saveMediaPath, path + ".jpg");
            // The name is recorded before the write, so it is listed even if compression throws.
            savedPaths.add(path);
            try {
                FileOutputStream fout = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                fout.flush();
                fout.close();

            } catch (Exception e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }

            }
        }

    }

    // Drops undone steps and keeps at most four bitmaps of edit history
    private void pushHistory() {
        // After undo or redo, entries newer than historyIndex are removed so the new bitmap
        // becomes the latest step. For example, size 4 with index 1 drops entries 3 and 2, leaving
        // size 2 with index at the end, so redo is disabled. The new bitmap is then added as entry
        // 2 and the index becomes 2.
        if (stepping) {
            while (historyIndex < history.size() - 1) {
                Bitmap bitmap = history.remove(history.size() - 1);
                if (bitmap != null && !bitmap.isRecycled())
                    ;
            }
            if (historyIndex == 0 || history.size() == 1 || historyIndex == history.size() - 1)
                disableNextStep();
        }
        // When four entries are held, the oldest is dropped and the new bitmap appended, leaving
        // the index unchanged. Index 3 then points at the new last entry after the shift.
        if (history.size() >= 4) {
            Bitmap bitmap = history.remove(0);
            if (bitmap != null && !bitmap.isRecycled())
                ;
            history.add(currentBitmap);
        } else {
            // Starting from empty, the first push stores the bitmap at index 0 and keeps the index
            // at 0. The second push makes size 2 with index 1, which enables undo below.
            history.add(currentBitmap);
            if (history.size() > 1)
                historyIndex++;
        }

        // Once an older step exists, undo is enabled and the save control is switched to its
        // enabled drawable and text colors. Nothing in this method disables them again.
        if (historyIndex > 0) {
            enableLastStep();
            shareLayout.setEnabled(true);
            shareIcon.setEnabled(true);
            shareIcon.setImageDrawable(getResources().getDrawable(R.drawable.edit_share));
            shareText.setTextColor(getResources().getColorStateList(R.color.alb_text_color));
        }

    }

    /**
     * The loading overlay is shown on the main thread before the write and hidden after it. The
     * background step returns the saved file's path, or "0" for failure.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            loadingFrame.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... params) {
            return saveInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSaveFinished(result);
        }

        protected String saveInBackground(Void... params) {

            // The file name is a timestamp string plus ".jpg" in the app's storage folder.
            String fileName = CameraUtils.getTimestampString() + ".jpg";

            try {
                // A non-null returned bitmap means the write succeeded. It is then kept in
                // CameraUtils.cachedBitmap, the same cache that loadImage reads for the "camera"
                // source.
                Bitmap bitmap = ImageProcessor.saveBitmap(mContext , CameraUtils.getStoragePath(mContext), fileName
                        ,currentBitmap);

                if(bitmap != null) {
                    CameraUtils.cachedBitmap = bitmap;

                    // Returns the full path: the storage folder, the separator and the file name.
                    return CameraUtils.getStoragePath(mContext) + File.separator + fileName;
                }
            }catch(Throwable e){
                if(NLog.isDebug()){
                    NLog.printStackTrace(e);
                }
            }

            return "0";
        }

        protected void onSaveFinished(String result) {
            loadingFrame.setVisibility(View.GONE);
            // A real path opens CompleteActivity with the ad unit id and the saved path, then
            // shows a success toast. An exception while starting it is only logged in debug
            // builds.
            if (result != null && !"0".equalsIgnoreCase(result)) {

                try {
                    Intent it = new Intent(mContext, CompleteActivity.class);
                    it.putExtra("intent_adid", ResourceUtils.getString(R.string.native_ad_unitid_edit));
                    it.putExtra("intent_path", result);
                    startActivity(it);

                    Toast.makeText(mContext, ResourceUtils.getString(R.string.exface_result_save_successfully), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    if (NLog.isDebug()) {
                        NLog.printStackTrace(e);
                    }
                }
            } else {
                // Reached for a null result or "0". The overlay is already hidden and the user
                // stays in the editor.
                Toast.makeText(mContext, ResourceUtils.getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Clearing exiting makes taps work again after returning to this screen. Both red dots default
     * to shown until the user first opens that tool, which stores false.
     */
    @Override
    public void onResume() {
        super.onResume();

        exiting = false;

        boolean showBeautyRed = PreferenceUtils.getBoolean(mContext, "edit_show_beauty_red", true);
        boolean showFunRed = PreferenceUtils.getBoolean(mContext, "edit_show_fun_red", true);

        if (showBeautyRed) {
            beautyRedDot.setVisibility(View.VISIBLE);
        } else {
            beautyRedDot.setVisibility(View.GONE);
        }

        if (showFunRed) {
            funRedDot.setVisibility(View.VISIBLE);
        } else {
            funRedDot.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs at most once while exiting stays set. It clears the open mode, asks the activity to
     * finish editing and drops the reference. Later refreshImage, handleBack and handleRouter
     * calls then skip their activity work.
     */
    public void exit() {
        if (!exiting && !hidden) {
            exiting = true;
            currentMode = null;
            editActivity.finishEditing();
            editActivity = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            this.hidden = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * While a mode is recorded, key events go entirely to it and its return value is used.
     * Otherwise the base fragment handles them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (currentMode != null) {
            return currentMode.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets key handling to the base fragment. It leaves history and the shown bitmap untouched.
     */
    public void clearMode() {
        currentMode = null;
    }

}
