/*
 * Shows the photo just taken, read from the shared CameraUtils.cachedBitmap, and sizes it to fit
 * between a top bar and the bottom controls. The user can save, share, edit or delete it. The
 * first save, share or edit writes the bitmap to a timestamped JPEG. After that the save button
 * turns into a delete button, and later share or edit taps reuse the written file. Deleting goes
 * through a confirmation dialog and a storage permission request before the file is removed and
 * the screen closes. The nested callback class only records ad timing statistics.
 */
package com.zalvilor.android.hicamera.camera.mask;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.data.MaskAdData;
import com.zalvilor.android.hicamera.dialog.SharePopupWindow;
import com.zalvilor.android.hicamera.edit.EditImageActivity;
import com.zalvilor.android.hicamera.statistics.CloudStatistics;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;

import java.io.File;

public class MaskPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A RESULT_OK result with this code and non-null data closes the preview through exitPreview.
     */
    private static final int REQUEST_CAMERA = 0x0C;

    /**
     * Links the storage permission request made for deletion to onPermissionSuccess and
     * onPermissionFailed.
     */
    private static final int PERMISSION_DELETE = 22;
    private ImageView previewImage;
    private ImageView backButton;
    private ImageView saveButton;
    private ImageView shareButton;
    private ImageView editButton;
    private TextView titleText;
    private TextView saveText;
    private String photoDir;
    /**
     * Fixed once in initView. Share, edit and delete all build the file path as photoDir +
     * photoFileName, so repeated actions refer to one file.
     */
    private String photoFileName;
    private FrameLayout adContainer;

    /**
     * Start of the current ad timing window in epoch milliseconds. The ad callbacks measure
     * elapsed time from it and then reset it.
     */
    long adLoadStartTime;
    Context context = null;
    private int imageWidth;
    private int imageHeight;
    /**
     * When true, adjustPreviewHeight also leaves room for a 64dp ad strip below the preview.
     */
    private boolean hasBottomBar;
    private Bitmap bitmap = null;
    /**
     * Becomes true only after a successful write. It switches savePicture from writing the file to
     * acting on the existing one.
     */
    private boolean saved = false;
    private LinearLayout previewLayout = null;
    private FrameLayout previewContainer = null;
    /**
     * Guards exitPreview so the cached bitmap is cleared and finish is called once, even if back
     * is pressed repeatedly.
     */
    private boolean finishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the field is already filled for any code that
        // super.onCreate triggers.
        context = this;
        super.onCreate(savedInstanceState);
        EventTracker.getInstance().onEvent(this, "st_preview_photo_pv");
    }

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_camera_preview);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void initView() {
        super.initView();
        // The bitmap is the one handed over through a static field. With none, or a recycled one,
        // the screen closes without building its views.
        bitmap = CameraUtils.cachedBitmap;
        photoDir = CameraUtils.getStoragePath(this);
        photoFileName = CameraUtils.getTimestampString() + ".jpg";
        if (bitmap == null || bitmap.isRecycled()) {
            finish();
        } else {
            initViews();
        }

    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setImageResource(R.drawable.icon_goback);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.camera_takephoto));
        titleText.setTextColor(DensityUtils.getColor(R.color.preview_title_color));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        previewImage = (ImageView) findViewById(R.id.iv_preview);
        titleText.setClickable(true);
        titleText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.preview_save_img);
        shareButton = (ImageView) findViewById(R.id.preview_share_img);
        editButton = (ImageView) findViewById(R.id.preview_edit_img);
        saveButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        saveText = (TextView) findViewById(R.id.preview_save_tv);
        previewLayout = (LinearLayout) findViewById(R.id.ll_preView);
        previewContainer = (FrameLayout) findViewById(R.id.rl_preView);
        // Runs last because it uses previewLayout and previewContainer, which are found just
        // above.
        layoutPreview();
    }

    /**
     * Sets the preview strip to the screen height minus a 56dp top bar and a 110dp bottom bar, and
     * minus 64dp more when hasBottomBar is set. For example, if dpToPx converts at density 2.0 on
     * a screen 1920px tall, this gives 1920 - 112 - 220 = 1588px, or 1460px with the ad strip.
     */
    private void adjustPreviewHeight() {
        int bottomBar = DensityUtils.dpToPx(110.0F);
        int topBar = DensityUtils.dpToPx(56.0F);
        int adHeight;

        int height = CameraUtils.getScreenSize(this).y
                - topBar;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) previewLayout.getLayoutParams();
        if (hasBottomBar) {
            adHeight = DensityUtils.dpToPx(64.0F);
            layoutParams.height = height - bottomBar - adHeight;
        } else {
            layoutParams.height = height - bottomBar;
        }
        previewLayout.setLayoutParams(layoutParams);
    }

    /**
     * Records the bitmap size and posts the sizing work so it runs after previewLayout has been
     * laid out, since measured sizes are zero before the first layout pass. The posted work sets
     * the strip height first and then passes the measured size and bitmap size to computeFitSize.
     * The image itself is set at once; only the sizing waits.
     */
    public void layoutPreview() {
        if (bitmap != null) {
            if (bitmap != null) {
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
            }
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adjustPreviewHeight();
                            CameraUtils.computeFitSize(previewLayout.getMeasuredWidth(),
                                    previewLayout.getMeasuredHeight(), previewLayout,
                                    previewContainer, imageWidth,
                                    imageHeight);
                        }
                    });
                }
            });
            if (bitmap != null && !bitmap.isRecycled()) {
                previewImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Logs a preview impression on every start. When MaskAdData allows an ad, it also logs a
     * second event and a page record.
     */
    @Override
    protected void onStart() {
        super.onStart();
        CloudStatistics.trackEvent(context, "camera_ad_take_photo", "1011003", "0000", "c003", "");
        if (MaskAdData.isPreViewShowAd()) {
            // The ad unit id is resolved, but no ad request is made here
            DensityUtils.getString(R.string.native_ad_unitid_camera_result);
            CloudStatistics.trackEvent(context, "camera_ad_take_photo", "1011003", "0001", "c003", "");
            CloudStatistics.trackPage(context, "1003,0");
        }
    }

    @Override
    public void onClick(View v) {
        // Back and the title both leave the preview. Save, edit and share each show a wait
        // indicator and go through savePicture, which clears it.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                exitPreview(false);
                EventTracker.getInstance().onEvent(this, "st_preview_photo_back");
                break;
            case R.id.preview_save_img:
                showWaitProgress();
                savePicture(false, false);
                EventTracker.getInstance().onEvent(this, "st_preview_photo_save");
                break;
            case R.id.preview_edit_img:
                showWaitProgress();
                savePicture(false, true);
                EventTracker.getInstance().onEvent(this, "st_preview_photo_edit");
                break;
            case R.id.preview_share_img:
                showWaitProgress();
                savePicture(true, false);
                EventTracker.getInstance().onEvent(this, "st_preview_photo_share");
                break;
        }
    }

    /**
     * Before the first successful save, it writes the bitmap and reports the result in the
     * callback. A null result leaves saved false, so the next tap writes again. A non-null result
     * opens share or edit as asked and relabels the save button as delete. Once saved, a tap acts
     * on the existing file instead: share, else edit, else the delete dialog. That last case is
     * how the relabelled save button deletes.
     */
    public void savePicture(final boolean shareFlag, final boolean editFlag) {
        if (!saved) {
            ImageProcessor.saveBitmap(bitmap, context, CameraUtils.getStoragePath(getApplicationContext()), photoFileName, new ImageProcessor.PictureCallback() {
                @Override
                public void onPictureCreated(Bitmap bitmap) {
                    // This parameter shadows the bitmap field, and only whether it is null is
                    // checked.
                    if (bitmap == null) {
                        saved = false;
                        Toast.makeText(context, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        saved = true;
                        Toast.makeText(context, getString(R.string.saved_success), Toast.LENGTH_SHORT).show();
                        if (shareFlag) {
                            showShareDialog();
                        }
                        if (editFlag) {
                            openEditor();
                        }
                        saveButton.setImageResource(R.drawable.icon_maskpreview_delete);
                        saveText.setText(ResourceUtils.getString(R.string.delete));
                    }
                    // The wait indicator is cleared whether the write succeeded or failed.
                    clearWaitProgressImmediately();

                }
            });
        } else {
            if (shareFlag) {
                showShareDialog();
            } else if (editFlag) {
                openEditor();
            } else {
                showDeleteDialog();
            }
            clearWaitProgressImmediately();
        }
    }

    private void showDeleteDialog() {
        final CommonDialog dialog = new CommonDialog(this, false);
        dialog.setTitle(getResources().getString(R.string.warn_to_delete_title), getResources().getColor(R.color.setting_text_color));
        dialog.setMessage(getResources().getString(R.string.tip_auth_delete_pictures), getResources().getColor(R.color.setting_text_color));
        dialog.setExtraViewVisibility(View.GONE);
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
                // If requestPermissions returns false, the deletion runs at once through
                // onPermissionSuccess. Otherwise it is left to the permission result callbacks.
                if (!requestPermissions(PERMISSION_DELETE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    onPermissionSuccess(PERMISSION_DELETE);
                }
            }
        });
        // An exception while showing the dialog is swallowed and printed only when NLog debug is
        // on.
        try {
            dialog.show();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Deletes the JPEG if it exists, then shows the deleted message and closes the screen. If no
     * file is there, the message and finish still happen. An exception skips both the message and
     * finish, so the screen stays open.
     */
    @Override
    protected void onPermissionSuccess(int requestCode) {
        switch (requestCode) {
            case PERMISSION_DELETE:
                try {
                    if ((new File(photoDir + photoFileName)).exists()) {
                        CameraUtils.deleteImageFile(this, photoDir + photoFileName);
                    }
                    Toast.makeText(context, getString(R.string.main_delete), Toast.LENGTH_SHORT).show();
                    finish();
                } catch (Exception e) {
                    NLog.printStackTrace(e);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPermissionFailed(int requestCode) {
        // A denied permission leaves the file in place and only reports the failure.
        switch (requestCode) {
            case PERMISSION_DELETE:
                Toast.makeText(this, getString(R.string.delete_failed), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    if (data != null) {
                        exitPreview(false);
                    }
                    break;
            }
        }
    }

    /**
     * Clears the shared cached bitmap and then finishes. The finishing flag makes later calls do
     * nothing.
     */
    private void exitPreview(boolean show) {
        if (!finishing) {
            finishing = true;
            CameraUtils.cachedBitmap = null;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewImage != null) {
            // Detaches the bitmap so the ImageView no longer refers to it. The bitmap itself is
            // not recycled here.
            previewImage.setImageBitmap(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is consumed and routed through exitPreview so the cached bitmap is cleared. Other
        // keys get the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exitPreview(false);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Opens the share popup at the bottom centre for the saved file path. An exception is
     * swallowed and printed only when NLog debug is on.
     */
    private void showShareDialog() {
        try {
            SharePopupWindow share = new SharePopupWindow(context, photoDir + photoFileName);
            share.showAtLocation((View) findViewById(R.id.preview_share_img), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }


    /**
     * Starts the editor on top of this screen with the saved file path, so the preview stays open
     * beneath it.
     */
    private void openEditor() {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra("photoPath", photoDir + photoFileName);
        intent.putExtra("intent_gp_show_edit", "1");
        startActivity(intent);
    }

    /**
     * Records ad load outcomes against the enclosing activity's timing window. Each result reports
     * the milliseconds since adLoadStartTime and then restarts the window. For example, a load
     * 1500 ms after the start sends "0,1500", and a failure with code 3 after 800 ms sends
     * "1,800,3".
     */
    class NativeAdCallbacks {
        MaskPreviewActivity previewActivity;

        public void onNativeAdLoaded(Object adInfo) {
            if (NLog.isDebug()) {
                Toast.makeText(this.previewActivity.context, "广告添加成功", Toast.LENGTH_SHORT).show();
            }
            long elapsedMillis = System.currentTimeMillis() - this.previewActivity.adLoadStartTime;
            CloudStatistics.trackTimedEvent(this.previewActivity.context, "camera_ad_take_photo", "1011003", "00031", "c003", "0," + elapsedMillis, true, 0, elapsedMillis);
            this.previewActivity.adLoadStartTime = System.currentTimeMillis();
            CloudStatistics.trackPage(this.previewActivity.context, "1003,1");
        }

        public void onNativeAdFailed(int errorCode) {
            if (NLog.isDebug()) {
                Toast.makeText(this.previewActivity.context, "广告加载失败", Toast.LENGTH_SHORT).show();
            }
            long elapsedMillis = System.currentTimeMillis() - this.previewActivity.adLoadStartTime;
            CloudStatistics.trackTimedEvent(this.previewActivity.context, "camera_ad_take_photo", "1011003", "00032", "c003", "1," + elapsedMillis + "," + errorCode, false, errorCode, elapsedMillis);
            this.previewActivity.adLoadStartTime = System.currentTimeMillis();
        }

        public void onAdClick() {
            CloudStatistics.trackEvent(this.previewActivity.context, "camera_ad_take_photo", "1011003", "0005", "c003", "");
        }
    }
}
