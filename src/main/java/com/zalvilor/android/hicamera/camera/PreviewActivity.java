/*
 * Shows a just-captured photo, passed in through the static CameraUtils.cachedBitmap, and lets the
 * user save, share, edit, collect or delete it. The file name is fixed at startup from a timestamp
 * and joined to the storage directory. That one path ties together saving, the collected list,
 * sharing and deletion. Saving is asynchronous and sets the saved flag, and sharing saves first
 * when needed. Edit and share start child activities with the bitmap put back in the static cache.
 * A RESULT_OK reply with data from either one closes this screen. The finishing flag blocks clicks
 * and repeat closes once finishPreview has run.
 */
package com.zalvilor.android.hicamera.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.MediaScanNotifier;
import com.zalvilor.android.cameralib.TrackerHolder;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.CommonDialog;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.cameralib.view.TitleBar;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.dialog.RateDialog;
import com.zalvilor.android.hicamera.edit.EditImageActivity;
import com.zalvilor.android.hicamera.home.RegionProvider;
import com.zalvilor.android.hicamera.setting.feedback.FeedbackActivity;
import com.zalvilor.android.hicamera.share.ShareActivity;
import com.zalvilor.android.hicamera.util.CollectedPicPathArrayList;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;

import java.io.File;

public class PreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code shared by the edit and share activities. onActivityResult closes the preview
     * when either returns RESULT_OK with data.
     */
    private static final int REQUEST_CODE_RESULT = 12;

    /**
     * Request code for the storage permission asked before deleting. onPermissionSuccess and
     * onPermissionFailed branch on it.
     */
    private static final int REQUEST_CODE_DELETE = 22;

    private ImageView previewImage;
    private FrameLayout previewContainer;
    private Context activity = null;
    private Bitmap bitmap = null;
    private String fileName;
    private String picDir;
    /**
     * True while this photo's path is in the stored collected list. The collect button toggles it,
     * and delete checks it.
     */
    private boolean collected = false;
    private ImageView watermarkButton;
    private ImageView overlayView = null;
    /**
     * Set once the asynchronous save reports a bitmap. After that, save or share presses skip
     * writing the file again.
     */
    private boolean saved = false;
    /**
     * Name of another file passed in by the caller under the extra key as spelled. When present,
     * it is deleted alongside this screen's file.
     */
    private String originFileName = null;
    private ImageView saveButton = null;
    private boolean pendingHideMark = false;
    private ImageView deleteButton;
    /**
     * Lets onResume tell the first resume after creation apart from returns from child activities.
     */
    private boolean firstResume = true;
    /**
     * Set by finishPreview. Once true, onClick ignores every button and finishPreview does nothing
     * more.
     */
    private boolean finishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the context is already set for any override the base
        // class calls during creation; bindViews reads it for a preference lookup.
        this.activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContent() {
        super.setContent();
        this.TAG = "PreviewActivity";
        setContentView(R.layout.activity_preview);
        // Removes the window background drawable, so only the layout's own views paint behind the
        // photo.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void initView() {
        super.initView();
        this.originFileName = getIntent().getStringExtra("orginFileName");
        TitleBar titleBar = new TitleBar(this, findViewById(R.id.toolbar));
        titleBar.setNavigationButton(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finishPreview(false);
            }
        }, R.drawable.icon_goback);
        titleBar.setBackgroundColorRes(R.color.recyclerview_background);

        // Takes the bitmap the camera screen left in the static cache. This screen has no other
        // source for the image.
        this.bitmap = CameraUtils.cachedBitmap;

        this.picDir = CameraUtils.getStoragePath(this);
        // The name is chosen once per screen. Save, collect, share and delete all use the same
        // picDir + fileName path, even before that file exists.
        this.fileName = CameraUtils.getTimestampString() + ".jpg";

        // Without a usable bitmap there is nothing to show, so the screen finishes before any view
        // is bound or click handler attached.
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            finish();
            return;
        }
        bindViews();
    }

    private void bindViews() {
        this.previewContainer = (FrameLayout) findViewById(R.id.rl_preView);
        this.previewImage = (ImageView) findViewById(R.id.iv_preview);
        this.saveButton = (ImageView) findViewById(R.id.iv_save);
        this.deleteButton = (ImageView) findViewById(R.id.iv_delete);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_edit).setOnClickListener(this);
        findViewById(R.id.iv_collect).setOnClickListener(this);
        findViewById(R.id.iv_save).setOnClickListener(this);
        previewImage.setImageBitmap(this.bitmap);

        this.watermarkButton = (ImageView) findViewById(R.id.iv_right2);
        findViewById(R.id.iv_right1).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_right1)).setImageResource(R.drawable.icon_photo_info);

        if ("N".equals(RegionProvider.getRegionCode()) || "Y".equals(PreferenceUtils.getString(this.activity, "delete_watermark", "N"))) {
            this.watermarkButton.setVisibility(View.GONE);
        } else {
            this.watermarkButton.setVisibility(View.GONE);
        }
        this.watermarkButton.setImageResource(R.drawable.icon_remove_mark);
        this.watermarkButton.setOnClickListener(this);
        findViewById(R.id.iv_right1).setOnClickListener(this);
    }

    /**
     * Rating prompt that tracks each choice first. Declining leads on to the feedback dialog, and
     * accepting starts RateDialog's rating flow.
     */
    private void showRateDialog() {
        TrackerHolder.EventTracker.getInstance().trackEvent(this, "st_rate_pv");
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setTitleText(ResourceUtils.getFormattedString(R.string.dialog_first_rate_title, ResourceUtils.getString(R.string.share_name)));
        commonDialog.setMessageWithColor(getString(R.string.dialog_first_rate_content), getResources().getColor(R.color.setting_text_color));
        commonDialog.setNegativeButton(getString(R.string.dialog_first_rate_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TrackerHolder.EventTracker.getInstance().trackEvent(PreviewActivity.this, "st_rate_notgood");
                commonDialog.dismiss();
                PreviewActivity.this.showFeedbackDialog();
            }
        });
        commonDialog.setPositiveButton(getString(R.string.dialog_first_rate_confirm), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TrackerHolder.EventTracker.getInstance().trackEvent(PreviewActivity.this, "st_rate_great");
                commonDialog.dismiss();
                new RateDialog(PreviewActivity.this.activity).startRating(PreviewActivity.this.activity, "camera");
            }
        });
        // Any exception from showing the dialog is swallowed and logged only in debug builds, so
        // the prompt is just skipped.
        try {
            commonDialog.show();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Asks whether to send feedback and tracks both answers. Confirming opens FeedbackActivity.
     */
    private void showFeedbackDialog() {
        TrackerHolder.EventTracker.getInstance().trackEvent(this, "st_feedback_pv");
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setTitleText(getString(R.string.dialog_feedback_title));
        commonDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackerHolder.EventTracker.getInstance().trackEvent(PreviewActivity.this, "st_feedback_no");
                commonDialog.dismiss();
            }
        });
        commonDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackerHolder.EventTracker.getInstance().trackEvent(PreviewActivity.this, "st_feedback_yes");
                commonDialog.dismiss();
                PreviewActivity.this.startActivity(new Intent(PreviewActivity.this, FeedbackActivity.class));
            }
        });
        try {
            commonDialog.show();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Share and edit are disabled when their activities are launched, so each resume
        // re-enables them for when the user comes back.
        setShareEditEnabled(true);
        if (this.pendingHideMark) {
            this.watermarkButton.setVisibility(View.GONE);
            this.pendingHideMark = false;
            if (this.overlayView != null) {
                this.previewContainer.removeView(this.overlayView);
                this.overlayView = null;
            }
        }
        // After the first resume, the watermark button stays hidden whenever no overlay view is
        // attached.
        if ((!this.firstResume) && (this.overlayView == null) && (this.watermarkButton != null)) {
            this.watermarkButton.setVisibility(View.GONE);
        }
        this.firstResume = false;
    }

    private void setShareEditEnabled(boolean enabled) {
        findViewById(R.id.iv_share).setEnabled(enabled);
        findViewById(R.id.iv_edit).setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after finishPreview are dropped, so no action starts on a closing
        // screen.
        if (!this.finishing) {
            switch (v.getId()) {
                case R.id.iv_collect:
                    // Pressing collect on an already collected photo removes its path from the
                    // stored list, with no file check needed.
                    if (this.collected) {
                        this.collected = false;
                        ((ImageView) findViewById(R.id.iv_collect)).setImageResource(R.drawable.icon_uncollected);
                        removeFromCollected();
                        Toast.makeText(this, getString(R.string.cancel_collection), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Collecting is allowed only when the file is on disk, so the stored list only
                    // gets paths of files that existed when they were collected.
                    File file = new File(this.picDir + this.fileName);
                    if (file.exists()) {
                        TrackerHolder.EventTracker.getInstance().trackEvent(this, "btn_collected");
                        this.collected = true;
                        ((ImageView) findViewById(R.id.iv_collect)).setImageResource(R.drawable.icon_collected);
                        addToCollected();
                        Toast.makeText(this, getResources().getString(R.string.sucess_collect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(this, getResources().getString(R.string.save_first), Toast.LENGTH_SHORT).show();
                    return;
                case R.id.iv_delete:
                    showDeleteDialog();
                    return;
                case R.id.iv_edit:
                    // clickEdit counts edit presses and is stored as a float.
                    float editClickCount = PreferenceUtils.getFloat(this, "clickEdit", 0.0f);
                    // For these four language codes, the editor opens on every press and the
                    // counter is not touched.
                    if (CameraUtils.language.equals("in") || CameraUtils.language.equals("fr") || CameraUtils.language.equals("pt") || CameraUtils.language.equals("th")) {
                        setShareEditEnabled(false);
                        Intent intent = new Intent(this.activity, EditImageActivity.class);

                        TrackerHolder.EventTracker.getInstance().trackEvent(this.activity, "btn_edit");
                        intent.putExtra("source", "camera");
                        // The editor reads the bitmap from the same static cache this screen was
                        // given, so the bitmap is put back there before launch.
                        CameraUtils.cachedBitmap = this.bitmap;
                        startActivityForResult(intent, REQUEST_CODE_RESULT);
                        return;
                    } else if (editClickCount != 4.0f) {
                        setShareEditEnabled(false);
                        Intent intent = new Intent(this.activity, EditImageActivity.class);
                        TrackerHolder.EventTracker.getInstance().trackEvent(this.activity, "btn_edit");

                        intent.putExtra("source", "camera");
                        CameraUtils.cachedBitmap = this.bitmap;

                        startActivityForResult(intent, REQUEST_CODE_RESULT);
                        this.watermarkButton.setVisibility(View.GONE);
                    }
                    if (editClickCount <= 4.0f) {
                        PreferenceUtils.putFloat(this, "clickEdit", 1.0f + editClickCount);
                        return;
                    }
                    return;
                case R.id.iv_save:
                    // saveImage clears this progress indicator in both its saving and
                    // already-saved paths.
                    showWaitProgress();
                    saveImage(false);
                    return;
                case R.id.iv_share:
                    // Share stays disabled until onResume, so repeated taps don't start a second
                    // save-and-share while this one runs.
                    setShareEditEnabled(false);
                    showWaitProgress();
                    saveImage(true);
                    return;
            }
        }
    }

    /**
     * Reads the stored list, puts this photo's path at the front and writes the whole list back.
     */
    private void addToCollected() {
        CollectedPicPathArrayList<String> arrayList = new CollectedPicPathArrayList<>();
        arrayList.addAll(PreferenceUtils.getStringList(this, "collected_pics"));
        arrayList.add(0, this.picDir + this.fileName);
        PreferenceUtils.putStringList(this, "collected_pics", arrayList);
    }

    /**
     * Rewrites the stored list without this photo's path. If the path isn't there, the list is
     * written back unchanged.
     */
    private void removeFromCollected() {
        CollectedPicPathArrayList<String> arrayList = new CollectedPicPathArrayList<>();
        arrayList.addAll(PreferenceUtils.getStringList(this, "collected_pics"));
        if (arrayList.contains(this.picDir + this.fileName)) {
            arrayList.remove(this.picDir + this.fileName);
        }
        PreferenceUtils.putStringList(this, "collected_pics", arrayList);
    }

    /**
     * Writes the bitmap only once. The callback gets null on failure, which leaves saved false so
     * the next press tries again. On success, the save button is swapped for the delete button and
     * sharing follows if requested. When already saved, sharing starts at once. The wait progress
     * is cleared on every path.
     */
    public void saveImage(final boolean share) {
        if (!this.saved) {
            ImageProcessor.saveBitmap(this.bitmap, this.activity, CameraUtils.getStoragePath(getApplicationContext()), this.fileName, new ImageProcessor.PictureCallback() {

                @Override
                public void onPictureCreated(Bitmap bitmap) {
                    if (bitmap == null) {
                        PreviewActivity.this.saved = false;
                        Toast.makeText(PreviewActivity.this.activity, PreviewActivity.this.getResources().getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        PreviewActivity.this.saved = true;
                        Toast.makeText(PreviewActivity.this.activity, R.string.camera_picture_saved, Toast.LENGTH_SHORT).show();
                        PreviewActivity.this.saveButton.setVisibility(View.GONE);
                        PreviewActivity.this.deleteButton.setVisibility(View.VISIBLE);
                        if (share) {
                            PreviewActivity.this.startShare();
                        }
                    }
                    PreviewActivity.this.clearWaitProgressImmediately();
                }
            });
        } else {
            if (share) {
                startShare();
            }
            clearWaitProgressImmediately();
        }
    }

    /**
     * The share screen gets the file path plus the bitmap through the static cache. It is started
     * for a result, so a RESULT_OK reply with data closes this preview.
     */
    private void startShare() {
        Intent shareActivity = new Intent(this.activity, ShareActivity.class);
        shareActivity.putExtra("isalice", true);
        shareActivity.putExtra("photoPath", this.picDir + this.fileName);
        CameraUtils.cachedBitmap = this.bitmap;
        startActivityForResult(shareActivity, REQUEST_CODE_RESULT);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Confirming only asks for storage write permission. The files are deleted in
     * onPermissionSuccess once permission is granted.
     */
    private void showDeleteDialog() {
        final CommonDialog commonDialog = new CommonDialog(this, false);
        commonDialog.setTitleWithColor(getResources().getString(R.string.warn_to_delete_title), getResources().getColor(R.color.setting_text_color));
        commonDialog.setMessageWithColor(getResources().getString(R.string.tip_auth_delete_pictures), getResources().getColor(R.color.setting_text_color));
        commonDialog.setExtraVisibility(View.GONE);
        commonDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setPositiveButton(getResources().getString(R.string.delete), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
                PreviewActivity.this.requestPermissions(REQUEST_CODE_DELETE, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        });
        try {
            commonDialog.show();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Above API 18, the single path goes to MediaScanNotifier. Older versions broadcast
     * MEDIA_MOUNTED for the whole external storage root instead.
     */
    private void scanFile(String path) {
        if (Build.VERSION.SDK_INT > 18) {
            new MediaScanNotifier(this, path);
            return;
        }
        try {
            sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    @Override
    protected void onPermissionSuccess(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_DELETE:
                TrackerHolder.EventTracker.getInstance().trackEvent(this.activity, "gallery_btn_delete");
                if (!TextUtils.isEmpty(this.originFileName)) {
                    CameraUtils.deleteImageFile(this, CameraUtils.getStoragePath(getApplicationContext()) + this.originFileName);
                    scanFile(CameraUtils.getStoragePath(getApplicationContext()) + this.originFileName);
                }
                if (!TextUtils.isEmpty(this.picDir + this.fileName)) {
                    CameraUtils.deleteImageFile(this, this.picDir + this.fileName);
                    scanFile(this.picDir + this.fileName);
                }
                // Only removed when collected, since the flag tracks whether the path was added to
                // the list.
                if (this.collected) {
                    removeFromCollected();
                }
                Intent intent = new Intent();
                intent.putExtra("photoPath", this.picDir + this.fileName);
                setResult(RESULT_OK, intent);
                finishPreview(true);
                return;
        }
    }

    @Override
    protected void onPermissionFailed(int requestCode) {
        // Only delete requests show a failure message; other request codes are ignored.
        if (requestCode != REQUEST_CODE_DELETE) {
            return;
        }
        Toast.makeText(this, getString(R.string.delete_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other result, such as a cancelled edit or share, leaves the preview open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RESULT:
                    if (intent != null) {
                        finishPreview(false);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Runs once: the flag stops a second back press or result from clearing the cached bitmap and
     * calling finish again.
     */
    private void finishPreview(boolean deleted) {
        if (!this.finishing) {
            this.finishing = true;
            CameraUtils.clearCachedBitmap(this.previewImage);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through finishPreview so the cached bitmap is cleared. Every
        // other key goes to the default handling.
        if (KeyEvent.KEYCODE_BACK != keyCode) {
            return super.onKeyDown(keyCode, event);

        } else {
            finishPreview(false);
        }
        return true;
    }
}
