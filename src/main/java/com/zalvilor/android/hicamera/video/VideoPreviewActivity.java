/*
 * Shows a just-recorded clip for review and lets the user go back, save, delete or share it. In
 * mode 0 the clip loops through a MediaPlayer on a SurfaceView; in mode 1 an animated Movie is
 * drawn frame by frame onto the same surface. The launching intent supplies the video path, a
 * thumbnail path and the mode, and CameraUtils.defaultAspectRatio then picks the layout sizes and
 * icon sets. Saving writes the preview frame as a .jpg, sets the shared saved flag and turns the
 * save button into a delete button. That flag also drives cleanup: while it is false, onDestroy
 * deletes the thumbnail, video and GIF files.
 */
package com.zalvilor.android.hicamera.video;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.base.MediaScanner;
import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.RecentPhotoManager;
import com.zalvilor.android.hicamera.camera.mask.view.NavBarHelper;
import com.zalvilor.android.hicamera.dialog.SharePopupWindow;
import com.zalvilor.android.hicamera.util.ShareUtils;
import com.zalvilor.android.hicamera.video.encoder.Mp4Recorder;
import com.zalvilor.android.hicamera.video.gif.GifTextPopup;
import com.zalvilor.android.hicamera.video.overlay.WatermarkHelper;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Registers itself as the player, surface and click listener, so all of those callbacks arrive on
 * the methods below.
 */
public class VideoPreviewActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
        View.OnClickListener {

    /**
     * Request code passed to requestPermissions for the delete flow and matched again in
     * onPermissionSuccess.
     */
    private static final int DELETE_REQUEST_CODE = 22;
    private ImageView backImg;
    private ImageView saveImg;
    private ImageView shareImg;
    private TextView backTv;
    private TextView saveTv;
    private TextView shareTv;
    private String videoPath;
    private String thumbPath;
    private RelativeLayout operArea;
    private RelativeLayout previewLayout;
    private SurfaceView previewView;
    private SurfaceHolder previewHolder;
    /**
     * Fully transparent; used for the button bar and, for 9/16, the operation area background.
     */
    private int bgColor = Color.parseColor("#00000000");
    /**
     * Opaque white; used as the label colour for 9/16 and as the operation area background for 1/1
     * and 4/3.
     */
    private int textColor = Color.parseColor("#FFFFFF");
    /**
     * Set true only after a successful save; switches the save button to delete and stops
     * onDestroy from removing files.
     */
    private boolean saved = false;
    private Handler handler = new Handler();
    /**
     * 0 plays the video with MediaPlayer, 1 animates a GIF Movie; read from the "activity_mode"
     * extra.
     */
    private int activityMode = 0;
    private RelativeLayout loadingLayout;
    /**
     * Guards the GIF deletion in deleteTempFiles; while false the GIF file is removed along with
     * the others.
     */
    private boolean deleted = false;
    private RelativeLayout gifConvertArea;
    private ImageView gifTranslate;
    private ProgressBar gifLoading;
    private ProgressBar saveLoading;
    /**
     * Draws one GIF frame and reschedules itself; built anew on every onResume in mode 1.
     */
    private Runnable gifRunnable;
    private Movie movie;
    private Bitmap previewBitmap;
    private MediaPlayer player;
    private LinearLayout.LayoutParams previewLayoutParams;
    private String gifPath;
    /**
     * Factor that stretches the Movie's width to the 240dp GIF surface; set in startGifAnimation.
     */
    private float movieScale;
    private View topSpace;
    private View bottomSpace;
    private View overlayTop;
    private View overlayBottom;
    /**
     * Height in pixels left below the 4:3 preview; recomputed and possibly clamped in
     * adjustLayout.
     */
    private int previewHeight;
    private TextView gifTranslateTv;
    /**
     * Set when a watermarked video save starts; while true, the GIF button only shows a toast.
     */
    private boolean watermarking = false;
    private LinearLayout watermarkLoading;
    /**
     * "Y" enables the watermark export and the watermarked save path; loaded from preferences in
     * initData.
     */
    private String showWatermark = "Y";
    private TextView gifEditIcon;
    /**
     * Last non-empty caption confirmed in the text popup.
     */
    private String captionText;

    @Override
    protected void setContent() {
        setContentView(R.layout.video_preview_mainview);
        previewView = (SurfaceView) findViewById(R.id.video_main_view);
        previewHolder = previewView.getHolder();
        // Callbacks go to this activity, whose surface methods are empty; playback and GIF drawing
        // reach the surface through previewHolder instead.
        previewHolder.addCallback(this);
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    protected void initView() {
        backImg = (ImageView) findViewById(R.id.preview_back_img);
        saveImg = (ImageView) findViewById(R.id.preview_save_img);
        shareImg = (ImageView) findViewById(R.id.preview_share_img);
        operArea = (RelativeLayout) findViewById(R.id.preview_oper_area);
        previewLayout = (RelativeLayout) findViewById(R.id.surfaceViewLayout);
        backTv = (TextView) findViewById(R.id.preview_back_tv);
        saveTv = (TextView) findViewById(R.id.preview_save_tv);
        shareTv = (TextView) findViewById(R.id.preview_share_tv);
        gifEditIcon = (TextView) findViewById(R.id.gif_edit_icon);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_content);
        gifConvertArea = (RelativeLayout) findViewById(R.id.gif_convert_area);
        gifTranslate = (ImageView) findViewById(R.id.gif_translate);
        gifLoading = (ProgressBar) findViewById(R.id.gif_loading);
        saveLoading = (ProgressBar) findViewById(R.id.save_loading);
        topSpace = findViewById(R.id.top_space);
        overlayTop = findViewById(R.id.overlay_top);
        overlayBottom = findViewById(R.id.overlay_bottom);
        bottomSpace = findViewById(R.id.bottom_space);
        gifTranslateTv = (TextView) findViewById(R.id.gif_translate_tv);
        watermarkLoading = (LinearLayout) findViewById(R.id.watermark_loading);
        backImg.setOnClickListener(this);
        saveImg.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        gifTranslate.setOnClickListener(this);
        // 1/1 and 4/3 keep the default icons and spinner. Any other ratio, such as 9/16, gets the
        // _916 icons, white labels and the _916 spinner.
        if(CameraUtils.defaultAspectRatio.equalsIgnoreCase("1/1")||CameraUtils.defaultAspectRatio.equalsIgnoreCase("4/3")) {
            backImg.setImageResource(R.drawable.video_preview_back);
            saveImg.setImageResource(R.drawable.video_preview_save);
            shareImg.setImageResource(R.drawable.video_preview_share);
            operArea.setBackgroundColor(bgColor);
            gifLoading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.gif_loading_style));
            saveLoading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.gif_loading_style));
        }else {
            operArea.setBackgroundColor(bgColor);
            backImg.setImageResource(R.drawable.video_preview_back_916);
            saveImg.setImageResource(R.drawable.video_preview_save_916);
            shareImg.setImageResource(R.drawable.video_preview_share_916);
            gifTranslate.setImageResource(R.drawable.gif_save_916);
            backTv.setTextColor(textColor);
            saveTv.setTextColor(textColor);
            shareTv.setTextColor(textColor);
            gifTranslateTv.setTextColor(textColor);
            gifLoading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.gif_loading_style_916));
            saveLoading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.gif_loading_style_916));
        }
        // Square framing also shows the top overlay band.
        if (CameraUtils.defaultAspectRatio.equalsIgnoreCase("1/1")) {
            findViewById(R.id.overlay_top).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Extras are read by these exact key strings. A missing path extra leaves the field null,
        // and a missing mode falls back to 0 (video).
        thumbPath = intent.getStringExtra("video_thudmail");
        videoPath = intent.getStringExtra("video_path");
        activityMode = intent.getIntExtra("activity_mode", 0);
        // Sizing runs before the mode branch because it also sets the loading layout and save
        // label for the current mode.
        setupPreviewLayout();
        if (activityMode == 1) {
            loadingLayout.setVisibility(View.VISIBLE);
            startGifConvert();
        } else {
            //导出水印视频
            showWatermark = PreferenceUtils.getString(VideoPreviewActivity.this, "show_Watermark", "Y");
            // With the default "Y", the watermark export starts unless the preference holds some
            // other value.
            if (showWatermark.equalsIgnoreCase("Y")) {
                WatermarkHelper.exportWatermark(VideoPreviewActivity.this);
            }
        }
    }

    private void setupPreviewLayout() {
        // Width always matches the screen; height depends on the ratio. On a 1080px wide screen
        // that is 1080 for "1/1", 1440 for "4/3" and the full screen height for "9/16".
        Point point = CameraUtils.getScreenSize(this);
        previewLayoutParams = (LinearLayout.LayoutParams) previewLayout.getLayoutParams();
        previewLayoutParams.width = point.x;
        if (CameraUtils.defaultAspectRatio.equalsIgnoreCase("1/1")) {
            previewLayoutParams.height = point.x;
        }
        if (CameraUtils.defaultAspectRatio.equalsIgnoreCase("4/3")) {
            previewLayoutParams.height = point.x * 4 / 3;
        }
        if (CameraUtils.defaultAspectRatio.equalsIgnoreCase("9/16")) {
            previewLayoutParams.height = point.y;
        }
        // Chooses which spacer and mask bands are visible. Only the 9/16 branch hides the top
        // space and gives the operation area a transparent background.
        if (CameraUtils.defaultAspectRatio.equalsIgnoreCase("1/1")) {
            findViewById(R.id.top_space).setVisibility(View.VISIBLE);
            findViewById(R.id.overlay_top).setVisibility(View.VISIBLE);
            findViewById(R.id.overlay_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.preview_oper_area).setBackgroundColor(textColor);
        } else if (CameraUtils.defaultAspectRatio.equalsIgnoreCase("4/3")) {
            findViewById(R.id.top_space).setVisibility(View.VISIBLE);
            findViewById(R.id.overlay_top).setVisibility(View.GONE);
            findViewById(R.id.overlay_bottom).setVisibility(View.GONE);
            findViewById(R.id.preview_oper_area).setBackgroundColor(textColor);
        } else {
            findViewById(R.id.top_space).setVisibility(View.GONE);
            findViewById(R.id.bottom_space).setVisibility(View.GONE);
            findViewById(R.id.overlay_bottom).setVisibility(View.GONE);
            findViewById(R.id.preview_oper_area).setBackgroundColor(bgColor);
        }
        // GIF mode swaps in the GIF save icon. Video mode labels the button as video and makes the
        // loading layout INVISIBLE, so it keeps its space.
        if (activityMode == 1) {
            loadingLayout.setVisibility(View.VISIBLE);
            saveImg.setImageResource(R.drawable.gif_save);
        } else {
            loadingLayout.setVisibility(View.INVISIBLE);
            saveTv.setText(R.string.video);
        }
        // GIF mode shrinks the SurfaceView to a 240dp square centred in the preview container;
        // startGifAnimation scales the Movie to the same width.
        if (activityMode == 1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(240.0F), DensityUtils.dpToPx(240.0F));
            params.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.surfaceViewLayout);
            previewView.setLayoutParams(params);
        }
        // adjustLayout runs last and forces the 4:3 height for every ratio except "1/1" and
        // "9/16", overriding what was set above.
        adjustLayout();
    }

    //设置预览，操作菜单等各区域高度
    public void adjustLayout() {
        Point point = CameraUtils.getScreenSize(this);
        int commonTopMenu = DensityUtils.getDimensionPixelOffset(R.dimen.camera_topmenu_height);
        // Space left below a full-width 4:3 preview and the top menu. For example, a 1080x2340
        // screen with a 150px menu gives 2340 - (1440 + 150) = 750px.
        previewHeight = point.y - (point.x * 4 / 3 + commonTopMenu);

        // This is the same params object held in previewLayoutParams, so onPrepared later sees the
        // sizes set here.
        LinearLayout.LayoutParams previewParams = (LinearLayout.LayoutParams) previewLayout.getLayoutParams();
        previewParams.width = point.x;
        if (!CameraUtils.defaultAspectRatio.equalsIgnoreCase("1/1") && !CameraUtils.defaultAspectRatio.equalsIgnoreCase("9/16")) {
            previewParams.height = point.x * 4 / 3;
        }
        previewLayout.setLayoutParams(previewParams);

        // 操作区、黑条、底部间隔区域
        RelativeLayout.LayoutParams operParams = (RelativeLayout.LayoutParams) operArea.getLayoutParams();
        LinearLayout.LayoutParams overlayTopParams = (LinearLayout.LayoutParams) overlayTop.getLayoutParams();
        LinearLayout.LayoutParams topSpaceParams = (LinearLayout.LayoutParams) topSpace.getLayoutParams();
        LinearLayout.LayoutParams bottomSpaceParams = (LinearLayout.LayoutParams) bottomSpace.getLayoutParams();
        LinearLayout.LayoutParams overlayBottomParams = (LinearLayout.LayoutParams) overlayBottom.getLayoutParams();
        operParams.width = point.x;
        overlayTopParams.width = point.x;
        topSpaceParams.width = point.x;
        bottomSpaceParams.width = point.x;
        overlayBottomParams.width = point.x;
        // The top spacer is fixed at 52dp, the same amount the last branch subtracts.
        topSpaceParams.height = CameraUtils.dipToPx(this, 52.0F);
        previewHeight = point.y - (point.x * 4 / 3 + commonTopMenu);
        // Three cases on the remaining height. Between 80dp and 132dp it is used as is, and below
        // 80dp it is clamped. Otherwise (132dp or more, or exactly 80dp) it is recomputed with the
        // 52dp spacer in place of the top menu. At density 3 the bounds are 240px and 396px.
        if (previewHeight < CameraUtils.dipToPx(this, 132.0F) && previewHeight > CameraUtils.dipToPx(this, 80.0F)) {
            operParams.height = previewHeight;
            bottomSpaceParams.height = previewHeight;
            // In the two narrower cases each mask band is a sixth of the width, e.g. 180px on a
            // 1080px screen.
            overlayTopParams.height = point.x / 6;
            overlayBottomParams.height = point.x / 6;
        } else if (previewHeight < CameraUtils.dipToPx(this, 80.0F)) {
            // The operation area gets 80dp, while the bottom spacer keeps the unclamped remainder.
            previewHeight = CameraUtils.dipToPx(this, 80.0F);
            bottomSpaceParams.height = point.y - (point.x * 4 / 3 + commonTopMenu);
            operParams.height = previewHeight;
            overlayTopParams.height = point.x / 6;
            overlayBottomParams.height = point.x / 6;
        } else {
            // For example, 1080x2340 at density 3 gives 2340 - 1440 - 156 = 744px for the
            // operation area.
            previewHeight = point.y - point.x * 4 / 3 - CameraUtils.dipToPx(this, 52.0F);
            operParams.height = previewHeight;


            bottomSpaceParams.height = operParams.height;

            int navBarHeight = NavBarHelper.getNavigationBarHeight(this);

            // When a navigation bar is present, the bottom spacer also covers its height.
            if (NavBarHelper.hasNavigationBar(this)) {
                bottomSpaceParams.height = bottomSpaceParams.height + navBarHeight;
            }

            // Splits what is left after a square preview, the spacer and the operation area evenly
            // between the two bands: (2340 - 1080 - 156 - 744) / 2 = 180px in the example above.
            overlayBottomParams.height = (point.y - point.x - CameraUtils.dipToPx(this, 52.0F) - operParams.height) / 2;
            overlayTopParams.height = overlayBottomParams.height;
        }
        // Writing the params back is what applies the new sizes.
        operArea.setLayoutParams(operParams);
        overlayTop.setLayoutParams(overlayTopParams);
        topSpace.setLayoutParams(topSpaceParams);
        bottomSpace.setLayoutParams(bottomSpaceParams);
        overlayBottom.setLayoutParams(overlayBottomParams);
    }

    /**
     * Follows the same ratio split as initView; once saved is true the button shows delete,
     * otherwise save.
     */
    public void updateSaveButton() {
        if (saved) {
            if (CameraUtils.defaultAspectRatio.equalsIgnoreCase("1/1") || CameraUtils.defaultAspectRatio.equalsIgnoreCase("4/3")) {
                saveImg.setImageResource(R.drawable.video_preview_delete);
            } else {
                saveImg.setImageResource(R.drawable.video_preview_delete_916);
            }
            saveTv.setText(R.string.delete);
        } else {
            if (CameraUtils.defaultAspectRatio.equalsIgnoreCase("1/1") || CameraUtils.defaultAspectRatio.equalsIgnoreCase("4/3")) {
                saveImg.setImageResource(R.drawable.video_preview_save);
            } else {
                saveImg.setImageResource(R.drawable.video_preview_save_916);
            }
            saveTv.setText(R.string.share_save);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_back_img:
                // Back records an extra event in GIF mode and finishes; onDestroy then removes the
                // files unless saved is true.
                EventTracker.getInstance().trackEvent(this, "st_video_back");
                if (activityMode == 1) {
                    EventTracker.getInstance().trackEvent(this, "st_gif_preview_back");
                }
                finish();
                break;
            // The same button saves the first time and, once saved is true, asks before deleting.
            case R.id.preview_save_img:
                if (!saved) {
                    if (activityMode == 1) {
                        EventTracker.getInstance().trackEvent(this, "st_gif_preview_save");
                    }
                    savePicture();
                    EventTracker.getInstance().trackEvent(this, "st_video_save");
                } else {
                    if (activityMode == 0) {
                        EventTracker.getInstance().trackEvent(this, "st_video_delete");
                    }
                    showDeleteDialog();
                }
                break;
            case R.id.preview_share_img:
                EventTracker.getInstance().trackEvent(this, "st_video_share");
                if (activityMode == 1) {
                    EventTracker.getInstance().trackEvent(this, "st_gif_preview_share");
                }
                showShareDialog();
                break;
            // The save is only queued on the handler, so the Facebook share starts before the save
            // finishes.
            case R.id.btn_post_facebook:
                savePicture();
                ShareUtils.shareToFacebook(this, gifPath, true);
                break;
            // Converting to GIF is refused while a watermarked video save is in progress.
            case R.id.gif_translate:
                if (watermarking) {
                    Toast.makeText(this, R.string.video_watermarking, Toast.LENGTH_SHORT).show();
                }else {
                    startGifConvert();
                }
                break;
            // Once a caption is confirmed, the listener clears this icon's click handler, so it no
            // longer opens the popup.
            case R.id.gif_edit_icon:
                EventTracker.getInstance().trackEvent(this, "st_gif_preview_text");
                GifTextPopup gifTextPopup = new GifTextPopup(this);
                gifTextPopup.setOnInputListener(gifTextListener);
                gifTextPopup.show();
                break;
        }
    }

    public void savePicture() {
        if (!saved) {
            // Without READ_EXTERNAL_STORAGE granted, the method returns without saving or
            // prompting.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Only video mode shows the save spinner. With the watermark on it also sets
                // watermarking, which blocks the GIF button.
                if (activityMode == 0) {
                    saveLoading.setVisibility(View.VISIBLE);
                    saveImg.setVisibility(View.INVISIBLE);
                    if (showWatermark.equalsIgnoreCase("Y")) {
                        //需要导出水印视频
                        watermarking = true;
                        saveTv.setText(R.string.saving);
                    }
                }
                // The file work is queued on the handler rather than run inside the click;
                // onDestroy drops it if it has not started.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A current name "V1" gives "V1.jpg" in video mode and "V1_alice_gif.jpg"
                        // in GIF mode. Both go under the storage path plus "alice_video/".
                        String fileName = activityMode == 0 ? Mp4Recorder.currentFileName : (Mp4Recorder.currentFileName + "_alice_gif");
                        fileName += ".jpg";
                        final String dirPath = CameraUtils.getStoragePath(VideoPreviewActivity.this) + "alice_video/";
                        final String finalfileName = fileName;
                        ImageProcessor
                                .saveBitmap(previewBitmap, VideoPreviewActivity.this, dirPath, fileName,
                                        new ImageProcessor.PictureCallback() {
                                            @Override
                                            public void onPictureCreated(Bitmap bitmap) {
                                                // A null bitmap means the save failed. Video mode
                                                // restores the save button, while GIF mode only
                                                // records the failure.
                                                if (bitmap == null) {
                                                    if (activityMode == 1) {
                                                        EventTracker.getInstance().trackEvent(VideoPreviewActivity.this, "st_gif_preview_save_fail");
                                                    } else {
                                                        saveLoading.setVisibility(View.INVISIBLE);
                                                        saveImg.setVisibility(View.VISIBLE);
                                                        updateSaveButton();
                                                    }
                                                } else {
                                                    if (activityMode == 1) {
                                                        Toast.makeText(VideoPreviewActivity.this, R.string.gif_saved_success, Toast.LENGTH_SHORT).show();
                                                        EventTracker.getInstance().trackEvent(VideoPreviewActivity.this, "st_gif_preview_save_success");
                                                        saved = true;
                                                        updateSaveButton();
                                                    } else {
                                                        saveLoading.setVisibility(View.INVISIBLE);
                                                        saveImg.setVisibility(View.VISIBLE);
                                                        saved = true;
                                                        updateSaveButton();
                                                        // The video is registered under the same base name
                                                        // with .mp4 in place of .jpg, e.g. "V1.mp4" in the
                                                        // same folder.
                                                        MediaScanner.getInstance().insertVideo(dirPath, finalfileName.replace(".jpg", ".mp4"));
                                                        Toast.makeText(VideoPreviewActivity.this, R.string.video_save_success, Toast.LENGTH_SHORT).show();
                                                    }
                                                    // From here on thumbPath names the saved image, so a
                                                    // later delete removes it too.
                                                    thumbPath = CameraUtils.getStoragePath(VideoPreviewActivity.this) + "alice_video/" + finalfileName;
                                                }
                                            }
                                        });
                    }
                });

            }
        }
    }

    public void showDeleteDialog() {
        final CommonDialog dialog = new CommonDialog(VideoPreviewActivity.this, false);
        if (activityMode == 0) {
            dialog.setTitle(getResources().getString(R.string.delete), getResources().getColor(R.color.setting_text_color));
            dialog.setMessage(getResources().getString(R.string.dialog_album_delete_video), getResources().getColor(R.color.setting_text_color));
        } else {
            dialog.setTitle(getResources().getString(R.string.delete), getResources().getColor(R.color.setting_text_color));
            dialog.setMessage(getResources().getString(R.string.gif_delete), getResources().getColor(R.color.setting_text_color));
        }
        dialog.setContentVisibility(View.GONE);
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // If requestPermissions returns false, onPermissionSuccess runs right away and
                // performs the delete. Otherwise the delete waits for the base class to report
                // this request code.
                if (!requestPermissions(DELETE_REQUEST_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    onPermissionSuccess(DELETE_REQUEST_CODE);
                }
            }
        });
        // A failure to show the dialog is swallowed and logged only in debug builds.
        try {
            dialog.show();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Removes the image at thumbPath (the saved .jpg after a save), the recorded video and, while
     * deleted is false, the GIF along with a tracking event.
     */
    public void deleteTempFiles() {
        if (!TextUtils.isEmpty(thumbPath)) {
            CameraUtils.deleteImageFile(this, thumbPath);
        }
        deleteLocalFile(videoPath);
        if (!deleted) {
            EventTracker.getInstance().trackEvent(this, "st_gif_preview_delete");
            deleteLocalFile(gifPath);
        }
    }

    /**
     * Null or empty paths and missing files are skipped. The result of delete is ignored, so a
     * failed delete goes unreported.
     */
    public void deleteLocalFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void onPrepared(MediaPlayer player) {
        // For 1/1 and 4/3 the surface is resized to the preview container's params before
        // playback; for other ratios it keeps its current layout.
        if (CameraUtils.defaultAspectRatio.equalsIgnoreCase("1/1") || CameraUtils.defaultAspectRatio.equalsIgnoreCase("4/3")) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewLayoutParams.width, previewLayoutParams.height);
            previewView.setLayoutParams(params);
        }
        // Starts the field player, the one created in onResume, rather than the callback argument.
        this.player.start();
    }

    /**
     * Empty callbacks: drawing and playback use the holder directly instead of reacting to surface
     * events.
     */
    public void surfaceCreated(SurfaceHolder holder) {

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    protected void onPause() {
        // A stopped player cannot restart without a new prepare, which onResume provides by
        // building a fresh one.
        if (player != null) {
            player.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview frame is refreshed on every resume; this bitmap is what savePicture writes
        // as the .jpg.
        previewBitmap = RecentPhotoManager.getInstance(getBaseContext()).getVideoFrame(videoPath, 1);
        if (activityMode == 0) {
            // Any previous player is released and replaced, so each resume starts with a fresh
            // player and a new prepare.
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            prepareVideo();
        }
        if (activityMode == 1) {
            // Each run draws the Movie at the current wall-clock time modulo its duration, then
            // reposts itself after 50 ms. For example, 1000345 ms with a 2000 ms GIF shows the
            // frame at 345 ms.
            gifRunnable = new Runnable() {
                @Override
                public void run() {
                    Canvas canvas = previewHolder.lockCanvas();
                    // A null canvas ends the loop, because nothing is reposted.
                    if (canvas != null) {
                        canvas.scale(movieScale, movieScale);
                        movie.draw(canvas, 0, 0);
                        // A zero duration would make the modulo throw, so the loop ends after a
                        // single draw.
                        if (movie.duration() == 0) {
                            return;
                        } else {
                            long time = System.currentTimeMillis();
                            movie.setTime((int) (time % movie.duration()));
                            previewHolder.unlockCanvasAndPost(canvas);
                            handler.postDelayed(gifRunnable, 50);
                        }
                    }
                }
            };
            startGifAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler first stops the GIF loop and any queued save before files may be
        // deleted below.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        previewView.getHolder().getSurface().release();
        // Unsaved previews leave no files behind; after a save the files are kept.
        if (!saved) {
            deleteTempFiles();
        }
        super.onDestroy();
    }

    public void startGifAnimation() {
        if (movie != null) {
            int movieWidth = movie.width();
            movie.height();
            // 240dp is 720px at density 3, so a 360px wide Movie gets a scale of 2.0. Nothing
            // happens while movie is null.
            int w = DensityUtils.dpToPx(240.0F);
            movieScale = (float) w / (float) movieWidth;
            handler.post(gifRunnable);
        }
    }

    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    protected void onPermissionSuccess(int requestCode) {
        switch (requestCode) {
            case DELETE_REQUEST_CODE:
                // Finishing leads to onDestroy, which repeats deleteTempFiles only if saved is
                // false.
                deleteTempFiles();
                finish();
                break;
        }
    }

    private void showShareDialog() {
        try {
            // Video mode shares videoPath and GIF mode shares gifPath. Both also call savePicture,
            // which does nothing once saved is true.
            if (activityMode == 0) {
                SharePopupWindow popupWindow = new SharePopupWindow(this, videoPath);
                popupWindow.setPreviewMode(true);
                savePicture();
                popupWindow.showAtLocation((View) findViewById(R.id.preview_share_img), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                SharePopupWindow popupWindow = new SharePopupWindow(this, gifPath);
                popupWindow.setPreviewMode(true);
                savePicture();
                popupWindow.showAtLocation((View) findViewById(R.id.preview_share_img), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    private void prepareVideo() {
        if (player != null) {
            // View.post defers the setup until the SurfaceView is attached, so its holder can be
            // passed to setDisplay.
            previewView.post(new Runnable() {
                public void run() {
                    if (!TextUtils.isEmpty(videoPath)) {
                        try {
                            // stop and reset bring the player back to its idle state, where
                            // setDataSource is allowed.
                            player.stop();
                            player.reset();
                            player.setDataSource(videoPath);
                            player.setDisplay(previewView.getHolder());
                            // prepareAsync returns at once and onPrepared starts playback when
                            // ready. Looping makes the clip repeat, and onCompletion is empty.
                            player.prepareAsync();
                            player.setLooping(true);
                        } catch (IllegalArgumentException e) {
                            // Errors are only printed, and playback does not start.
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Only switches the UI to its busy state and derives gifPath. Video mode hides the GIF button
     * behind a spinner; GIF mode shows the loading layout.
     */
    private void startGifConvert() {
        if (activityMode == 0) {
            gifLoading.setVisibility(View.VISIBLE);
            gifTranslate.setVisibility(View.INVISIBLE);
            EventTracker.getInstance().trackEvent(this, "st_video_save_gif");
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // "/dcim/a.mp4" becomes "/dcim/a_alice_gif.gif"; every ".mp4" in the path is replaced.
        gifPath = videoPath.replace(".mp4", "_alice_gif.gif");
    }

    private GifTextPopup.OnInputListener gifTextListener = new GifTextPopup.OnInputListener() {

        @Override
        public void onConfirm(String text) {
            // Empty or null text is ignored and leaves the caption unchanged. Non-empty text is
            // tracked as an event parameter, stored in captionText and shown on the icon.
            if (!TextUtils.isEmpty(text)) {
                HashMap<String, String> para = new HashMap<String, String>();
                para.put("st_gif_edit_text_cont", text);
                EventTracker.getInstance().trackEventWithParams(VideoPreviewActivity.this, "st_gif_edit_text_cont", para);
                captionText = text;
                gifEditIcon.setText(text);
                gifEditIcon.setOnClickListener(null);
            }
        }

        // Cancelling keeps the previous caption and the icon's click handler.
        @Override
        public void onCancel() {
        }
    };

}
