/*
 * Confirmation screen for a captured face photo that shows CameraUtils.cachedBitmap in a 3:4 frame
 * sized to the screen. The user can retake, or confirm, which saves the bitmap as a timestamped
 * JPEG in the camera storage path and opens SwapFaceActivity. initView closes the screen at once
 * when no usable bitmap is cached. An isFinishing flag, set by toFinish, makes later clicks do
 * nothing and keeps the cached bitmap from being cleared twice.
 */
package com.zalvilor.android.swapface.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.MediaScanNotifier;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.cameralib.view.TitleBar;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;

public class SwapFacePreviewActivity extends BaseActivity implements View.OnClickListener {

    private static final int CODE_DELETE = 22;
    /**
     * Request code matched in onActivityResult; a successful result that carries data closes this
     * screen.
     */
    private static final int START_ALBUMPIC_ACTIVITY = 12;

    private ImageView mIvPreView;
    private Bitmap mBitmap = null;
    /**
     * Set only by toFinish; once it is true, onClick ignores every tap.
     */
    private boolean isFinishing = false;

    private RelativeLayout mPreviewLayout;
    private LinearLayout mPicLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContent() {
        super.setContent();
        TAG = "PreviewActivity";
        setContentView(R.layout.activity_swap_face_preview);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void initView() {
        super.initView();

        TitleBar titleBar = new TitleBar(this, findViewById(com.ralsadex.mibc.library.R.id.toolbar));
        titleBar.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().track(SwapFacePreviewActivity.this, "st_exface_preview_back");
                // Title bar back goes through toFinish, which clears the cached bitmap, unlike the
                // cancel buttons.
                toFinish(false);
            }
        }, R.drawable.icon_goback);
        titleBar.setBackgroundColor(R.color.recyclerview_background);
        mBitmap = CameraUtils.cachedBitmap;

        // A missing or recycled bitmap ends the screen before init, so init can assume mBitmap is
        // drawable.
        if (null != mBitmap && !mBitmap.isRecycled()) {
            init();
        } else {
            finish();
        }
    }

    private void init() {
        mIvPreView = (ImageView) findViewById(R.id.iv_preview);
        mPreviewLayout = (RelativeLayout) findViewById(R.id.preview_layout);
        mPicLayout = (LinearLayout) findViewById(R.id.pic_layout);

        Point screenPoint = CameraUtils.getScreenSize(this);
        // The frame is screen width with a 4:3 height, unless that leaves less than 166 dp of
        // screen. In that case the height is capped and the picture width shrunk to keep 3:4. For
        // example, on 1080 x 1920 with 166 dp at 498 px, 1440 > 1422, so the height becomes 1422
        // and the width 1422 * 3 / 4 = 1066.
        int previewLayoutHeight = (int) (screenPoint.x * 4 / 3.0f);
        int picWidth = screenPoint.x;
        if(previewLayoutHeight > screenPoint.y - DensityUtils.dpToPx(166f)) {
            previewLayoutHeight = screenPoint.y - DensityUtils.dpToPx(166f);
            picWidth = (int) (previewLayoutHeight * 3 /4.0f);
        }

        RelativeLayout.LayoutParams previewLayoutParams = (RelativeLayout.LayoutParams) mPreviewLayout.getLayoutParams();
        previewLayoutParams.height = previewLayoutHeight;
        // The outer layout always spans the screen width; only the inner picture layout narrows.
        previewLayoutParams.width = screenPoint.x;
        mPreviewLayout.setLayoutParams(previewLayoutParams);

        RelativeLayout.LayoutParams picLayoutParams =
                (RelativeLayout.LayoutParams) mPicLayout.getLayoutParams();
        picLayoutParams.height = previewLayoutHeight;
        picLayoutParams.width = picWidth;
        picLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.preview_layout);
        mPicLayout.setLayoutParams(picLayoutParams);

        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
        findViewById(R.id.iv_commit).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);

        mIvPreView.setImageBitmap(mBitmap);

        // The right title icon gets an image and a listener but stays hidden, and onClick has no
        // case for it.
        findViewById(R.id.iv_right1).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_right1)).setImageResource(R.drawable.icon_photo_info);
        findViewById(R.id.iv_right1).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        if (isFinishing) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_cancel:
            // Retake closes the screen directly rather than through toFinish, so the cached bitmap
            // is not cleared here.
            case R.id.tv_cancle:
                EventTracker.getInstance().track(this, "st_exface_preview_retake");
                finish();
                break;

            case R.id.iv_commit:
            case R.id.tv_commit:
                EventTracker.getInstance().track(this, "st_exface_preview_confirm");
                // The file name is the current timestamp plus .jpg. The callback is empty, so
                // SwapFaceActivity opens as soon as saveBitmap returns, without waiting on it.
                ImageProcessor.saveBitmap(mBitmap,
                        SwapFacePreviewActivity.this,
                        CameraUtils.getStoragePath(getApplicationContext()),
                        CameraUtils.getTimestampString() + ".jpg",
                        new ImageProcessor.PictureCallback() {
                            @Override
                            public void onPictureCreated(Bitmap bitmap) {
                            }
                        });
                Intent intent=new Intent();
                intent.setClass(this, SwapFaceActivity.class);
                startActivity(intent);
                finish();
                break;

            default:
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Asks the media scanner to pick up a file. KitKat and newer use MediaScanNotifier for the
     * given path, while older releases broadcast a media-mounted event for the whole external
     * storage root and swallow any failure.
     */
    private void scanFile(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            new MediaScanNotifier(this, path);
        } else {
            try {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            } catch (Exception e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; other result codes, and results without data, leave the
        // screen open.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case START_ALBUMPIC_ACTIVITY:
                    if (data != null) {
                        toFinish(false);
                        break;
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Runs once: the first call sets the flag, clears the cached bitmap from the preview view and
     * finishes, and later calls do nothing.
     */
    private void toFinish(boolean deletePicture) {
        if (!isFinishing) {
            isFinishing = true;
            CameraUtils.clearCachedBitmap(mIvPreView);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is consumed and routed through toFinish, and returning true keeps the default
        // handling from also running.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            toFinish(false);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

}
