/*
 * Result screen of the face swap flow. It shows the bitmap held in CameraUtils.cachedBitmap and
 * sizes the tip bar, bottom bar and image area from the screen height and the photo_rate extra. It
 * offers back, home, retake and share. initView finds the views, shows the bitmap and then calls
 * initViewParams, which reads the bitmap's dimensions. Each navigation button records a tracking
 * event before leaving, and share opens a popup for the most recent photo.
 */
package com.zalvilor.android.swapface.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.hicamera.MainActivity;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.RecentPhotoManager;
import com.zalvilor.android.hicamera.dialog.SharePopupWindow;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.CollectionUtils;

import java.util.List;

public class SwapFaceAlbumActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private ImageView mIvGohome;
    private TextView mTvToast;
    private ImageView mPreImage;   //变成人物大图

    private RelativeLayout mRlToast;        // 提示信息
    private RelativeLayout mRlTakePic;      //重新拍摄
    private RelativeLayout mRlShare;        //分享
    private RelativeLayout mRlPre;
    private LinearLayout mBottom;


    /**
     * Path handed to the share popup; it keeps its last value, null at first, when the recent
     * photo list is empty.
     */
    private String mPhotoPath = null;
    private boolean mIsSaved = false;
    private Bitmap mBitmap = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_camera_swapface_album);
    }

    @Override
    protected void initView() {
        super.initView();

        mIvBack = (ImageView) findViewById(R.id.iv_goBack);
        mIvGohome = (ImageView) findViewById(R.id.iv_goHome);
        mTvToast = (TextView) findViewById(R.id.tv_toast);
        mPreImage = (ImageView) findViewById(R.id.pre_image);
        mRlToast = (RelativeLayout) findViewById(R.id.rl_toast);
        mRlTakePic = (RelativeLayout) findViewById(R.id.rl_takepic);
        mRlShare = (RelativeLayout) findViewById(R.id.rl_sharepic);
        mRlPre = (RelativeLayout) findViewById(R.id.fl_image);
        mBottom = (LinearLayout) findViewById(R.id.bottom_space);

        mIvBack.setOnClickListener(this);
        mIvGohome.setOnClickListener(this);
        mRlTakePic.setOnClickListener(this);
        mRlShare.setOnClickListener(this);


        // The field only references the shared cached bitmap. A recycled one is not shown, but
        // initViewParams still uses its size as long as it is non-null.
        mBitmap = CameraUtils.cachedBitmap;

        if (null != mBitmap && !mBitmap.isRecycled()) {
            mPreImage.setImageBitmap(mBitmap);
        }

        initViewParams();


    }

    private void initViewParams() {
        // 0.75 is the default when the extra is missing. Only 0.75 and 1.0 match the exact float
        // comparisons below; any other value leaves the image width as laid out.
        float photoRate = getIntent().getFloatExtra("photo_rate", 0.75F);

        Point screenPoint = CameraUtils.getScreenSize(this);
        // The height left after removing 56 dp is shared by the tip bar, the image area and the
        // bottom bar.
        int photoPreviewHeight = screenPoint.y - CameraUtils.dipToPx(SwapFaceAlbumActivity.this, 56);
        int toastMinHeight = CameraUtils.dipToPx(SwapFaceAlbumActivity.this, 48);
        int toastMaxHeight = CameraUtils.dipToPx(SwapFaceAlbumActivity.this, 60);
        int bottomMinHeight = CameraUtils.dipToPx(SwapFaceAlbumActivity.this, 122);
        int bottomMaxHeight = CameraUtils.dipToPx(SwapFaceAlbumActivity.this, 150);

        // 提示信息
        RelativeLayout.LayoutParams rlToastParams = (RelativeLayout.LayoutParams) mRlToast.getLayoutParams();
        rlToastParams.width = screenPoint.x;
        // The tip bar is one tenth of that space, clamped to 48 to 60 dp. For example, at 3 px per
        // dp on a 1080 x 1920 screen the space is 1752 px, and 1752 / 10 = 175 stays inside 144 to
        // 180.
        rlToastParams.height = photoPreviewHeight * 1 / 10;
        if (photoPreviewHeight * 1 / 10 < toastMinHeight) {
            rlToastParams.height = toastMinHeight;
        }
        if (photoPreviewHeight * 1 / 10 > toastMaxHeight) {
            rlToastParams.height = toastMaxHeight;
        }
        mRlToast.setLayoutParams(rlToastParams);

        //底部
        RelativeLayout.LayoutParams bottomramas = (RelativeLayout.LayoutParams) mBottom.getLayoutParams();
        bottomramas.width = screenPoint.x;
        // The bottom bar is a quarter of the space, clamped to 122 to 150 dp. With the same 1752
        // px, 1752 / 4 = 438 stays inside 366 to 450 and is kept.
        bottomramas.height = photoPreviewHeight / 4;
        if (photoPreviewHeight / 4 < bottomMinHeight) {
            bottomramas.height = bottomMinHeight;
        }
        if (photoPreviewHeight / 4 > bottomMaxHeight) {
            bottomramas.height = bottomMaxHeight;
        }
        mBottom.setLayoutParams(bottomramas);

        // 预览图片
        RelativeLayout.LayoutParams flpreimageLayoutParams = (RelativeLayout.LayoutParams) mRlPre.getLayoutParams();
        // The image area gets what remains, so both bar heights must be settled first: 1752 - 175
        // - 438 = 1139 px in the example.
        flpreimageLayoutParams.height = photoPreviewHeight - rlToastParams.height - bottomramas.height;
        if (null != mBitmap) {
            if (photoRate == 0.75F) {
                // The width follows the bitmap's aspect ratio at that height. A 1080 x 1440 bitmap
                // gives 1139 * 1080 / 1440 = 854 px, which fits a 1080 px screen and is kept.
                flpreimageLayoutParams.width = (photoPreviewHeight - rlToastParams.height - bottomramas.height) * mBitmap.getWidth() / mBitmap.getHeight();
                if ((photoPreviewHeight - rlToastParams.height - bottomramas.height) * mBitmap.getWidth() / mBitmap.getHeight() > screenPoint.x) {
                    // When the width would exceed the screen, the area becomes screen-wide with a
                    // 3:4 height, for example 1080 x 1440.
                    flpreimageLayoutParams.width = screenPoint.x;
                    flpreimageLayoutParams.height = screenPoint.x * 4 / 3;
                }
            }

            if (photoRate == 1.0F) {
                flpreimageLayoutParams.width = (photoPreviewHeight - rlToastParams.height - bottomramas.height) * mBitmap.getWidth() / mBitmap.getHeight();
                if ((photoPreviewHeight - rlToastParams.height - bottomramas.height) * mBitmap.getWidth() / mBitmap.getHeight() > screenPoint.x) {
                    // For the square rate, an overflow falls back to a screen-wide square with 20
                    // dp margins on every side.
                    flpreimageLayoutParams.width = screenPoint.x;
                    flpreimageLayoutParams.height = screenPoint.x;
                    int padding = CameraUtils.dipToPx(SwapFaceAlbumActivity.this, 20);
                    flpreimageLayoutParams.setMargins(padding, padding, padding, padding);
                }
            }

            // setLayoutParams for the image area is only reached when a bitmap exists.
            flpreimageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mRlPre.setLayoutParams(flpreimageLayoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goBack:
                EventTracker.getInstance().track(this,"st_exface_result_back");
                finish();
                break;
            case R.id.iv_goHome:
                EventTracker.getInstance().track(this,"st_exface_result_mainpage");
                // Home opens MainActivity and closes this screen; retake below does the same with
                // the swap face camera.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_takepic:
                EventTracker.getInstance().track(this,"st_exface_result_retake");
                Intent swapface=new Intent(this,SwapfaceCameraActivity.class);
                startActivity(swapface);
                finish();
                break;
            case R.id.rl_sharepic:
                EventTracker.getInstance().track(this,"st_exface_result_share");
                // The share target is the first entry from RecentPhotoManager, not the bitmap
                // shown on this screen.
                List<PhotoInfo> photoInfos = RecentPhotoManager.getInstance(this).getPhotos();
                if (!CollectionUtils.isEmpty(photoInfos)) {
                    mPhotoPath = photoInfos.get(0).path;
                }
                showSharePopWindow(mPhotoPath);
                break;
            default:
                break;
        }
    }

    /**
     * Failures while building or showing the popup are caught and printed only in debug builds.
     */
    private void showSharePopWindow(String path) {
        try {
            SharePopupWindow sharePopupWindow = new SharePopupWindow(SwapFaceAlbumActivity.this, path);
            sharePopupWindow.showAtLocation((View) findViewById(R.id.rl_sharepic), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

}
