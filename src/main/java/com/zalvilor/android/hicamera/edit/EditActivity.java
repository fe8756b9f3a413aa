/*
 * Runs the photo editor screen: it loads the photo named in the launching intent, shows it in a
 * zoomable preview, and lets each bottom tool open an edit mode fragment stacked over the content
 * area. Mode fragments talk back through getCurrentBitmap, updatePreview, applyBitmap,
 * refreshPreview and the pre-context overlay methods. applyBitmap is the one path that commits a
 * change: it records the before/after pair in the StepButtons history and clears isSaved. Back
 * closes the open mode first; with no mode open it exits, or asks first when there are unsaved
 * edits. Saving hands the current bitmap to SaveImageTask on a background executor.
 */
package com.zalvilor.android.hicamera.edit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.history.SaveImageTask;
import com.zalvilor.android.hicamera.edit.history.StepButtons;
import com.zalvilor.android.hicamera.edit.mode.BeautyFragment;
import com.zalvilor.android.hicamera.edit.mode.BlurEditFragment;
import com.zalvilor.android.hicamera.edit.mode.CropModeFragment;
import com.zalvilor.android.hicamera.edit.mode.FilterModeFragment;
import com.zalvilor.android.hicamera.edit.mode.FunStickerFragment;
import com.zalvilor.android.hicamera.edit.mode.GraffitiFragment;
import com.zalvilor.android.hicamera.edit.mode.PerspectiveFragment;
import com.zalvilor.android.hicamera.edit.mode.RangeEditFragment;
import com.zalvilor.android.hicamera.edit.mode.RotateFragment;
import com.zalvilor.android.hicamera.edit.mode.SnapEditFragment;
import com.zalvilor.android.hicamera.edit.mode.sticker.StickerFragment;
import com.zalvilor.android.hicamera.edit.mode.square.SquareBackgroundEditor;
import com.zalvilor.android.hicamera.splash.SplashActivity;
import com.zalvilor.android.hicamera.view.zoomview.PhotoView;
import com.zalvilor.android.sense.utils.SenseUtils;
import com.zalvilor.android.ui.base.BaseActivity;
import com.zalvilor.android.ui.base.BaseFragment;
import com.zalvilor.android.util.DialogManager;
import com.ralsadex.framework.log.NLog;

public class EditActivity extends BaseEditActivity implements View.OnClickListener {

    /**
     * Holds the overlay views that mode fragments add through addPreContextView.
     */
    private FrameLayout previewContainer = null;
    private StepButtons toolbarController;
    private ImageView lastStepButton,nextStepButton;

    private TextView backLabel;
    private TextView saveShareLabel;
    private TextView squareLabel, textLabel, stickerLabel, filterLabel, rangeLabel,
            rotateLabel, cropLabel, scrawlLabel, focusLabel, perspectiveLabel, funLabel, beautyLabel;


    private LinearLayout previewLayout = null;
    private Bitmap currentBitmap;
    private PhotoView previewView;
    private String photoPath = "";
    private String galleryPath = "";
    /**
     * Starts true, so a photo that was opened and never changed exits without the save prompt. A
     * recorded applyBitmap clears it and saveImage sets it again.
     */
    private boolean isSaved = true;
    /**
     * Fragment opened most recently from the tool row; null while no mode is open, which is what
     * onKeyDown checks to decide between closing a mode and leaving the screen.
     */
    private BaseFragment currentMode = null;
    private int lastWidth;
    private int lastHeight;

    private LinearLayout squareLayout, textLayout, stickerLayout, filterLayout, rangeLayout, rotateLayout,
            cropLayout, scrawlLayout, focusLayout, perspectiveLayout, funLayout, beautyLayout;
    private ImageView squareIcon, textIcon, stickerIcon, filterIcon, rangeIcon, rotateIcon,
            cropIcon, scrawlIcon, focusIcon, perspectiveIcon, funIcon, beautyIcon;
    private ImageView funRedDot, beautyRedDot;

    private FrameLayout loadFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent window pixel format, set right after the base onCreate.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_edit);
    }

    @Override
    protected void initView() {
        super.initView();


        // Top bar first, so the save and step buttons exist in their disabled state before any
        // tool can be used.
        initTopBar();

        funIcon = (ImageView) findViewById(R.id.iv_fun);
        funLayout = (LinearLayout) findViewById(R.id.ll_fun);
        funLayout.setOnClickListener(this);
        funLabel = (TextView) findViewById(R.id.tv_fun);

        beautyIcon = (ImageView) findViewById(R.id.iv_beauty);
        beautyLayout = (LinearLayout) findViewById(R.id.ll_beauty);
        beautyLayout.setOnClickListener(this);
        beautyLabel = (TextView) findViewById(R.id.tv_beauty);

        squareIcon = (ImageView) findViewById(R.id.iv_square);
        squareLayout = (LinearLayout) findViewById(R.id.ll_square);
        squareLayout.setOnClickListener(this);
        squareLabel = (TextView) findViewById(R.id.tv_square);

        textIcon = (ImageView) findViewById(R.id.iv_text);
        textLayout = (LinearLayout) findViewById(R.id.ll_text);
        textLayout.setOnClickListener(this);
        textLabel = (TextView) findViewById(R.id.tv_text);


        stickerIcon = (ImageView) findViewById(R.id.iv_sticker);
        stickerLayout = (LinearLayout) findViewById(R.id.ll_sticker);
        stickerLayout.setOnClickListener(this);
        stickerLabel = (TextView) findViewById(R.id.tv_sticker);

        filterIcon = (ImageView) findViewById(R.id.iv_filter);
        filterLayout = (LinearLayout) findViewById(R.id.ll_filter);
        filterLayout.setOnClickListener(this);
        filterLabel = (TextView) findViewById(R.id.tv_filter);

        rangeIcon = (ImageView) findViewById(R.id.iv_range);
        rangeLayout = (LinearLayout) findViewById(R.id.ll_range);
        rangeLayout.setOnClickListener(this);
        rangeLabel = (TextView) findViewById(R.id.tv_range);


        rotateIcon = (ImageView) findViewById(R.id.iv_rotate);
        rotateLayout = (LinearLayout) findViewById(R.id.ll_rotate);
        rotateLayout.setOnClickListener(this);
        rotateLabel = (TextView) findViewById(R.id.tv_rotate);

        cropIcon = (ImageView) findViewById(R.id.iv_crop);
        cropLayout = (LinearLayout) findViewById(R.id.ll_crop);
        cropLayout.setOnClickListener(this);
        cropLabel = (TextView) findViewById(R.id.tv_crop);

        scrawlIcon = (ImageView) findViewById(R.id.iv_scrawl);
        scrawlLayout = (LinearLayout) findViewById(R.id.ll_scrawl);
        scrawlLayout.setOnClickListener(this);
        scrawlLabel = (TextView) findViewById(R.id.tv_scrawl);


        focusIcon = (ImageView) findViewById(R.id.iv_focus);
        focusLayout = (LinearLayout) findViewById(R.id.ll_focus);
        focusLayout.setOnClickListener(this);
        focusLabel = (TextView) findViewById(R.id.tv_focus);

        perspectiveIcon = (ImageView) findViewById(R.id.iv_perspective);
        perspectiveLayout = (LinearLayout) findViewById(R.id.ll_perspective);
        perspectiveLayout.setOnClickListener(this);
        perspectiveLabel = (TextView) findViewById(R.id.tv_perspective);

        previewContainer = (FrameLayout) findViewById(R.id.rl_preView);
        previewLayout = (LinearLayout) findViewById(R.id.ll_preView);
        previewView = (PhotoView) findViewById(R.id.iv_preview);
        funRedDot = (ImageView) findViewById(R.id.red_fun);
        beautyRedDot = (ImageView) findViewById(R.id.red_beauty);
        loadFrame = (FrameLayout) findViewById(R.id.flt_load_frame);

        // Runs after every icon and label has been looked up, because it sets their widths
        // directly.
        applyItemLayoutParams();

        // The history controller gets the toolbar view, and it is released in onDestroy.
        toolbarController = new StepButtons(this, findViewById(R.id.toolbar));
    }

    /**
     * Gives every tool icon and label the same width of screen width / 5.5, cast down to int; on a
     * 1080 px display that is 1080 / 5.5 = 196.36, so 196 px. A single LayoutParams instance is
     * shared by all of them.
     */
    private void applyItemLayoutParams() {
        //only show one half of the icon
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (getWindowManager().getDefaultDisplay().getWidth() / 5.5), LinearLayout.LayoutParams.WRAP_CONTENT);
        funIcon.setLayoutParams(params);
        funLabel.setLayoutParams(params);

        beautyIcon.setLayoutParams(params);
        beautyLabel.setLayoutParams(params);

        squareIcon.setLayoutParams(params);
        squareLabel.setLayoutParams(params);

        textIcon.setLayoutParams(params);
        textLabel.setLayoutParams(params);

        stickerIcon.setLayoutParams(params);
        stickerLabel.setLayoutParams(params);

        filterIcon.setLayoutParams(params);
        filterLabel.setLayoutParams(params);

        rangeIcon.setLayoutParams(params);
        rangeLabel.setLayoutParams(params);

        rotateIcon.setLayoutParams(params);
        rotateLabel.setLayoutParams(params);

        cropIcon.setLayoutParams(params);
        cropLabel.setLayoutParams(params);

        scrawlIcon.setLayoutParams(params);
        scrawlLabel.setLayoutParams(params);

        focusIcon.setLayoutParams(params);
        focusLabel.setLayoutParams(params);

        perspectiveIcon.setLayoutParams(params);
        perspectiveLabel.setLayoutParams(params);
    }

    @Override
    protected void initData() {
        super.initData();

        // A non-empty "path" extra replaces "photoPath", so a gallery launch wins over a camera
        // launch.
        photoPath = getIntent().getStringExtra("photoPath");
        galleryPath = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(galleryPath)) {
            photoPath = galleryPath;
        }

        // The first-run flag defaults to true when it has never been written. The redirect to the
        // splash screen happens only when that flag is set and a gallery path came in; the path
        // and a from-gallery flag are passed on, and the task is cleared.
        boolean isFirstIn = HiApplication.getInstance().getSharedPreferences("hawk", Context.MODE_PRIVATE).getBoolean("isFirstIn", true);
        if (isFirstIn) {
            Intent intent = new Intent(this, SplashActivity.class);
            if (!TextUtils.isEmpty(galleryPath)) {
                intent.putExtra("mPathFromGallery", galleryPath);
                intent.putExtra("isFromGallery", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
        // Depends on initView having bound filterLayout; the method itself returns early if it is
        // still null.
        handleRouterType();

    }

    private void initTopBar() {
        backLabel = (TextView) findViewById(R.id.tv_back);
        backLabel.setOnClickListener(this);

        saveShareLabel = (TextView) findViewById(R.id.tv_save_share);
        saveShareLabel.setOnClickListener(this);
        // Save stays disabled until enableSaveButton runs, which applyBitmap always calls.
        saveShareLabel.setEnabled(false);

        lastStepButton = (ImageView) findViewById(R.id.iv_laststep);
        nextStepButton = (ImageView) findViewById(R.id.iv_nextstep);
        lastStepButton.setEnabled(false);
        nextStepButton.setEnabled(false);

        lastStepButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume. When no request is needed, the permission-success path runs at
        // once.
        requestStoragePermission();
        // Decodes only while no bitmap is held, so edits already applied survive a pause and
        // resume. If the path is empty or decoding gives null, the preview falls back to the
        // shared CameraUtils.cachedBitmap.
        if (currentBitmap == null && !TextUtils.isEmpty(photoPath))
            currentBitmap = CameraUtils.loadBitmapSafely(this, photoPath);
        if (currentBitmap != null) {
            previewView.setImageBitmap(currentBitmap);
        } else {
            previewView.setImageBitmap(CameraUtils.cachedBitmap);
        }

        //设置 小红点的显示状态
        boolean showBeautyRedDot = PreferenceUtils.getBoolean(this, "edit_show_beauty_red", true);
        // Both red-dot flags default to true and are set to false the first time the beauty or fun
        // tool is tapped, so each dot shows until that tool has been opened once.
        boolean showFunRedDot = PreferenceUtils.getBoolean(this, "edit_show_fun_red", true);
        if (showBeautyRedDot) {
            beautyRedDot.setVisibility(View.VISIBLE);
        } else {
            beautyRedDot.setVisibility(View.GONE);
        }
        if (showFunRedDot) {
            funRedDot.setVisibility(View.VISIBLE);
        } else {
            funRedDot.setVisibility(View.GONE);
        }
    }

    private void requestStoragePermission() {
        // Request code 2 is matched in onPermissionSuccess. A false result is treated as granted,
        // and the success handler is called directly.
        boolean permissionRequested = requestPermissions(2,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (!permissionRequested) {
            onPermissionSuccess(2);
        }
    }

    @Override
    protected void onPermissionSuccess(int requestCode) {
        super.onPermissionSuccess(requestCode);
        switch (requestCode) {
            case 2:
                // Same preview choice as onResume: the held bitmap when there is one, otherwise
                // the shared cached bitmap.
                if (currentBitmap != null) {
                    previewView.setImageBitmap(currentBitmap);
                } else {
                    previewView.setImageBitmap(CameraUtils.cachedBitmap);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every tool tap builds a fresh fragment, stores it as currentMode, stacks it via
        // showModeFragment and logs a tracking event. Sticker, rotate and crop hide the preview
        // first; INVISIBLE keeps its layout space.
        switch (v.getId()) {
            case R.id.ll_beauty:
                currentMode = new BeautyFragment();
                showModeFragment(currentMode);
                EventTracker.getInstance().trackEvent(EditActivity.this, "st_editpage_beautify");

                //点击了美颜,小红点不再显示
                beautyRedDot.setVisibility(View.GONE);
                PreferenceUtils.putBoolean(this, "edit_show_beauty_red", false);
                break;
            case R.id.ll_filter:
                // When the sense library is not initialized, the tap starts initialization and
                // shows a toast instead of opening the filter mode, so the user has to tap again.
                // The filter event is tracked in both branches.
                boolean isCloudAvailable = SenseUtils.initialized;
                if (!isCloudAvailable) {
                    SenseUtils.init(this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), R.string.main_net_try, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    currentMode = new FilterModeFragment();
                    showModeFragment(currentMode);
                }
                EventTracker.getInstance().trackEvent(EditActivity.this, "st_editpage_filter");
                break;
            case R.id.ll_sticker:
                setPreviewVisible(false);
                currentMode = new StickerFragment();
                showModeFragment(currentMode);
                EventTracker.getInstance().trackEvent(EditActivity.this, "st_editpage_stamp");
                break;

            case R.id.ll_fun:
                currentMode = new FunStickerFragment();
                showModeFragment(currentMode);
                EventTracker.getInstance().trackEvent(EditActivity.this, "st_editpage_funcam");
                //点击了Fun,Fun上面的小红点不再显示
                funRedDot.setVisibility(View.GONE);
                PreferenceUtils.putBoolean(this, "edit_show_fun_red", false);
                break;

            case R.id.ll_square:
                currentMode = new SquareBackgroundEditor();
                showModeFragment(currentMode);
                EventTracker.getInstance().trackEvent(EditActivity.this, "st_editpage_background");
                break;
            case R.id.ll_text:
                currentMode = new SnapEditFragment();
                showModeFragment(currentMode);
                EventTracker.getInstance().trackEvent(EditActivity.this, "st_editpage_text");
                break;
            case R.id.ll_range:
                currentMode = new RangeEditFragment();
                showModeFragment(currentMode);
                EventTracker.getInstance().trackEvent(EditActivity.this, "st_editpage_bright");
                break;
            case R.id.ll_rotate:
                setPreviewVisible(false);
                currentMode = new RotateFragment();
                showModeFragment(currentMode);
                EventTracker.getInstance().trackEvent(EditActivity.this, "st_editpage_rotate");
                break;
            case R.id.ll_crop:
                setPreviewVisible(false);
                currentMode = new CropModeFragment();
                showModeFragment(currentMode);
                EventTracker.getInstance().trackEvent(EditActivity.this, "st_editpage_cut");
                break;
            case R.id.ll_scrawl:
                currentMode = new GraffitiFragment();
                showModeFragment(currentMode);
                EventTracker.getInstance().trackEvent(EditActivity.this, "st_editpage_draw");
                break;
            case R.id.ll_focus:
                currentMode = new BlurEditFragment();
                showModeFragment(currentMode);
                EventTracker.getInstance().trackEvent(EditActivity.this, "st_editpage_blur");
                break;
            case R.id.ll_perspective:
                currentMode = new PerspectiveFragment();
                showModeFragment(currentMode);
                EventTracker.getInstance().trackEvent(EditActivity.this, "st_editpage_incline");
                break;
            // Same exit rule as the back key, but without closing an open mode first.
            case R.id.tv_back:
                if (isSaved) {
                    finish();
                } else {
                    showExitDialog();
                }
                EventTracker.getInstance().trackEvent(EditActivity.this, "st_editpage_back");
                break;
            case R.id.tv_save_share:
                saveImage();
                break;
        }
    }

    /**
     * Lets the launching intent open a tool right away. callOnClick goes through onClick, so the
     * filter branch still runs its initialization check. Any routerType other than 1, including
     * the default -1, does nothing.
     */
    public void handleRouterType() {
        if (filterLayout == null) {
            return;
        }
        int routerType = getIntent().getIntExtra("routerType", -1);
        switch (routerType) {
            // router type 1 opens the filter panel directly
            case 1:
                filterLayout.callOnClick();
                break;
        }
    }

    public void showModeFragment(BaseFragment fragment) {
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Crop and beauty appear without the slide-in animation; every other mode slides in.
        if (!(fragment instanceof CropModeFragment) && !(fragment instanceof BeautyFragment)) {
            transaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_up);
        }
        // add rather than replace, so the preview underneath stays in the hierarchy while the mode
        // is shown.
        transaction.add(R.id.layout_content, fragment);
        transaction.commit();
    }

    public void setPreviewVisible(boolean isVisible) {
        if (isVisible) {
            previewView.setVisibility(View.VISIBLE);
        } else {
            previewView.setVisibility(View.INVISIBLE);
        }
    }

    public void removeModeFragment(BaseFragment fragment) {
        // Any exception from building or committing the transaction is swallowed and only logged
        // in debug builds. currentMode is cleared only if the commit returns normally; the
        // back-key path clears it again afterwards.
        try {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            currentMode = null;
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    private void saveImage() {
        // Marked saved as soon as the task is launched, before it finishes. The task receives the
        // loading frame and the current bitmap.
        isSaved = true;
        SaveImageTask saveImageTask = new SaveImageTask(this, loadFrame, currentBitmap);
        saveImageTask.executeOnExecutor(ThreadUtils.getExecutor());
    }

    private void showExitDialog() {
        final CommonDialog dialog = new CommonDialog(this, false);
        dialog.setTitleText(getResources().getString(R.string.warn_to_save_title), getResources().getColor(R.color.setting_text_color));
        dialog.setContentText(getResources().getString(R.string.warn_to_save_content), getResources().getColor(R.color.setting_text_color));
        dialog.setExtraViewVisibility(View.GONE);
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Exit finishes the activity, logs the event, and then dismisses the dialog. Cancel only
        // dismisses it.
        dialog.setPositiveButton(getResources().getString(R.string.exit), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
                EventTracker.getInstance().trackEvent(EditActivity.this, "btn_delete");
                dialog.dismiss();
            }
        });
        DialogManager.show(dialog);
    }


    /**
     * May be null until a photo has loaded.
     */
    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /**
     * Shows a temporary result without changing currentBitmap or the history; refreshPreview
     * brings back the committed image. Nothing happens if the new bitmap is null or recycled, if
     * no bitmap is held, or if it is the same object as currentBitmap (Bitmap.equals compares
     * references).
     */
    public void updatePreview(Bitmap updateBitmap) {
        if (updateBitmap != null && !updateBitmap.isRecycled() && currentBitmap != null) {
            if (currentBitmap.equals(updateBitmap))
                return;
            previewView.setImageBitmap(updateBitmap);
        }
    }
    /**
     * Commits a new image. Null is ignored, and an identical object is not recorded again. With
     * isRecorded set, the old/new pair goes into history and the edit counts as unsaved. With it
     * false, the image changes without a history entry and without clearing isSaved. The save
     * button is enabled in every non-null case.
     */
    public void applyBitmap(Bitmap applybBitmap, boolean isRecorded) {
        if (applybBitmap == null)
            return;
        if (currentBitmap == null || !currentBitmap.equals(applybBitmap)) {
            if (isRecorded) {
                toolbarController.recordBitmaps(currentBitmap, applybBitmap);
                isSaved = false;
            }
            currentBitmap = applybBitmap;
            previewView.setImageBitmap(currentBitmap);
        }
        enableSaveButton();
    }

    public void enableSaveButton() {
        saveShareLabel.setEnabled(true);
        saveShareLabel.setTextColor(getResources().getColorStateList(R.color.edit_text_color));
    }

    public void refreshPreview() {
        // Skipped when no bitmap is held or it has been recycled, so a recycled bitmap is never
        // drawn.
        if (currentBitmap == null || currentBitmap.isRecycled())
            return;
        previewView.setImageBitmap(currentBitmap);
    }

    /**
     * Keeps only the last overlay in preContextView. The view fills the preview container,
     * centered, and stacks above what is already there.
     */
    public void addPreContextView(View view) {
        preContextView = view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        previewContainer.addView(preContextView, params);
    }


    /**
     * Removes the view from the container but leaves the preContextView field pointing at it.
     */
    public void removePreContextView(View view) {
        previewContainer.removeView(view);
    }

    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    private View preContextView = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (toolbarController != null) {
            toolbarController.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. Other keys go to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // With a mode open, back dismisses it: the overlay is removed, the preview is shown
            // again and reset to the committed bitmap, and then the fragment is removed.
            if (currentMode != null) {
                if (preContextView != null) {
                    removePreContextView(preContextView);
                }
                setPreviewVisible(true);
                refreshPreview();
                removeModeFragment(currentMode);
                currentMode = null;
                result = true;
            } else {
                if (isSaved) {
                    finish();
                } else {
                    showExitDialog();
                }
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
