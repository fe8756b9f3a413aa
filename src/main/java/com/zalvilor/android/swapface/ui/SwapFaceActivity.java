package com.zalvilor.android.swapface.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.download.support.WinkEvent;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.SeparatedValues;
import com.zalvilor.android.hicamera.camera.mask.MaskFileManager;
import com.zalvilor.android.hicamera.camera.mask.type.PagerSlidingTabIconStrip;
import com.zalvilor.android.hicamera.complete.CompleteActivity;
import com.zalvilor.android.hicamera.view.NoPreloadViewPager;
import com.zalvilor.android.swapface.SwapFaceHelper;
import com.zalvilor.android.swapface.SwapFaceListener;
import com.zalvilor.android.swapface.component.FaceChoosedListener;
import com.zalvilor.android.swapface.component.FaceTipWindow;
import com.zalvilor.android.swapface.component.TextIconTypeAdapter;
import com.zalvilor.android.swapface.material.FaceMaterial;
import com.zalvilor.android.swapface.material.FaceMaterialFragment;
import com.zalvilor.android.swapface.material.FaceMaterialMgr;
import com.zalvilor.android.swapface.material.data.FaceMaterialUtil;
import com.zalvilor.android.swapface.material.event.FaceMateriaEvent;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;
import com.briteria.wink.request.DownloadInfo;
import com.briteria.wink.request.DownloadState;

import java.io.File;
import java.util.ArrayList;

/**
 * 换脸编辑页: 照片来自相册(swap_photo_path)或换脸相机(CameraUtils.cachedBitmap),
 * 选择模板后把照片中的脸换到模板上, 保存后打开完成页
 */
public class SwapFaceActivity extends BaseActivity implements View.OnClickListener, SwapFaceListener {

    private ImageView mIvPhoto;
    private PagerSlidingTabIconStrip mTypeTabs;
    private NoPreloadViewPager mTypePager;
    private TextIconTypeAdapter mTypeAdapter;

    private StarMagicDialog mMagicDialog;
    private RetakeDialog mRetakeDialog;

    private boolean mIsFromMask;
    private Bitmap mSourceBitmap;   // 用户照片
    private Bitmap mResultBitmap;   // 当前显示的图片
    private ArrayList<ArrayList<PointF>> mSourceFaces;  // 照片中的人脸, 检测完成前为null
    private int mFacePosition = 0;
    private FaceMaterial mMaterial; // 选中的模板
    private Handler mHandler = new Handler();

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_swap_face);
    }

    @Override
    protected void initView() {
        mIvPhoto = (ImageView) findViewById(R.id.iv_swap_photo);
        mTypeTabs = (PagerSlidingTabIconStrip) findViewById(R.id.swap_type_tabs);
        mTypePager = (NoPreloadViewPager) findViewById(R.id.swap_type_pager);
        findViewById(R.id.iv_swap_back).setOnClickListener(this);
        findViewById(R.id.tv_swap_save).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String photoPath = intent.getStringExtra("swap_photo_path");
        mIsFromMask = intent.getBooleanExtra("isfrommask", false);
        if (!TextUtils.isEmpty(photoPath)) {
            mSourceBitmap = CameraUtils.loadBitmapSafely(this, photoPath);
        } else {
            mSourceBitmap = CameraUtils.cachedBitmap;
        }
        if (mSourceBitmap == null || mSourceBitmap.isRecycled()) {
            finish();
            return;
        }
        mResultBitmap = mSourceBitmap;
        mIvPhoto.setImageBitmap(mSourceBitmap);

        NotificationCenter.defaultCenter().subscriber(FaceMateriaEvent.class, mMaterialSubscriber);
        NotificationCenter.defaultCenter().subscriber(WinkEvent.class, mWinkSubscriber);

        mTypeAdapter = new TextIconTypeAdapter(getSupportFragmentManager(),
                FaceMaterialMgr.getInstance().getTypeList(), this);
        mTypePager.setAdapter(mTypeAdapter);
        mTypeTabs.setViewPager(mTypePager);

        EventTracker.getInstance().track(this, "st_exface_effect_pv");
        detectFaces();
    }

    private void detectFaces() {
        showMagic();
        runOnIoThread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ArrayList<PointF>> faces = SwapFaceHelper.getInstance()
                        .getPointfFromBitmap(SwapFaceActivity.this, mSourceBitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFacesDetected(faces);
                    }
                });
            }
        });
    }

    private void onFacesDetected(ArrayList<ArrayList<PointF>> faces) {
        if (isFinishing()) {
            return;
        }
        dismissMagic();
        mSourceFaces = faces;
        if (faces.isEmpty()) {
            Toast.makeText(this, getString(R.string.camera_face_unrecognize), Toast.LENGTH_SHORT).show();
            showRetakeDialog();
        } else if (faces.size() > 1) {
            showFaceTip(faces);
        } else {
            swapFace();
        }
    }

    /**
     * 照片中有多张脸时让用户选择一张
     */
    private void showFaceTip(ArrayList<ArrayList<PointF>> faces) {
        float scale = Math.min((float) mIvPhoto.getWidth() / mSourceBitmap.getWidth(),
                (float) mIvPhoto.getHeight() / mSourceBitmap.getHeight());
        Rect[] rects = new Rect[faces.size()];
        for (int i = 0; i < faces.size(); i++) {
            Rect rect = null;
            for (PointF point : faces.get(i)) {
                if (rect == null) {
                    rect = new Rect((int) point.x, (int) point.y, (int) point.x, (int) point.y);
                } else {
                    rect.union((int) point.x, (int) point.y);
                }
            }
            rects[i] = rect;
        }
        FaceTipWindow tipWindow = new FaceTipWindow(this);
        tipWindow.setFaceViewArea((int) (mSourceBitmap.getWidth() * scale), (int) (mSourceBitmap.getHeight() * scale));
        tipWindow.setScale(scale);
        tipWindow.setFaceArea(rects);
        tipWindow.setOnFaceChoosedListener(new FaceChoosedListener() {
            @Override
            public void onFaceChoosed(int position) {
                mFacePosition = position;
                swapFace();
            }
        });
        tipWindow.showAtLocation(mIvPhoto, Gravity.CENTER, 0, 0);
    }

    private void showRetakeDialog() {
        if (mRetakeDialog == null) {
            mRetakeDialog = new RetakeDialog(this);
            mRetakeDialog.setListener(new RetakeDialog.ReTakeListener() {
                @Override
                public void onReTakePhoto() {
                    mRetakeDialog.dismiss();
                    // 来自面具相机的相册时回到相册重选, 否则打开换脸相机重拍
                    if (!mIsFromMask) {
                        Intent intent = new Intent(SwapFaceActivity.this, SwapfaceCameraActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    finish();
                }
            });
        }
        mRetakeDialog.show();
    }

    @Override
    public void onSwapFace(FaceMaterial entity) {
        mMaterial = entity;
        swapFace();
    }

    /**
     * 人脸检测完成且选了模板后, 把照片中选中的脸换到模板上
     */
    private void swapFace() {
        if (mMaterial == null || mSourceFaces == null) {
            return;
        }
        final String templatePath = FaceMaterialUtil.getMaterialPath(mMaterial);
        if (TextUtils.isEmpty(templatePath)) {
            return;
        }
        showMagic();
        runOnIoThread(new Runnable() {
            @Override
            public void run() {
                Bitmap template = BitmapFactory.decodeFile(templatePath);
                final Bitmap result = SwapFaceHelper.getInstance().swapFace(SwapFaceActivity.this,
                        mSourceBitmap, mSourceFaces, template, mFacePosition);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSwapped(result);
                    }
                });
            }
        });
    }

    private void onSwapped(Bitmap result) {
        if (isFinishing()) {
            return;
        }
        dismissMagic();
        if (result == null) {
            Toast.makeText(this, getString(R.string.camera_face_unrecognize), Toast.LENGTH_SHORT).show();
            return;
        }
        mResultBitmap = result;
        mIvPhoto.setImageBitmap(result);
    }

    private void showMagic() {
        if (mMagicDialog == null) {
            mMagicDialog = new StarMagicDialog(this);
        }
        if (!mMagicDialog.isShowing()) {
            mMagicDialog.show();
            mMagicDialog.startMagic(true);
        }
    }

    private void dismissMagic() {
        if (mMagicDialog != null && mMagicDialog.isShowing()) {
            mMagicDialog.onDestroy();
            mMagicDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_swap_back:
                finish();
                break;
            case R.id.tv_swap_save:
                EventTracker.getInstance().track(this, "st_exface_effect_save");
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        final File file = new File(CameraUtils.getStoragePath(getApplicationContext()),
                CameraUtils.getTimestampString() + ".jpg");
        ImageProcessor.saveBitmap(mResultBitmap, this, file.getParent(), file.getName(),
                new ImageProcessor.PictureCallback() {
                    @Override
                    public void onPictureCreated(Bitmap bitmap) {
                        if (bitmap == null) {
                            Toast.makeText(SwapFaceActivity.this, getString(R.string.picture_save_failed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(SwapFaceActivity.this, getString(R.string.exface_result_save_successfully), Toast.LENGTH_SHORT).show();
                        CameraUtils.cachedBitmap = bitmap;
                        CompleteActivity.launch(SwapFaceActivity.this,
                                getString(R.string.native_ad_unitid_swapface), file.getAbsolutePath());
                    }
                });
    }

    private Subscriber<FaceMateriaEvent> mMaterialSubscriber = new Subscriber<FaceMateriaEvent>() {
        @Override
        public void onEvent(FaceMateriaEvent event) {
            // 5: 分类已从服务器更新
            if (event != null && event.action == 5) {
                mTypeAdapter.setData(FaceMaterialMgr.getInstance().getTypeList());
                mTypeAdapter.notifyDataSetChanged();
                mTypeTabs.rebuildTabs();
            }
        }
    };

    /**
     * 模板下载状态交给模板列表(FaceMateriaEvent 3); 下载完成的模板先解压
     */
    private Subscriber<WinkEvent> mWinkSubscriber = new Subscriber<WinkEvent>() {
        @Override
        public void onEvent(final WinkEvent event) {
            if (event == null || event.event != WinkEvent.EVENT_STATUS_CHANGE || event.entity == null) {
                return;
            }
            final DownloadInfo info = event.entity;
            final String[] parts = SeparatedValues.split(info.getMeta());
            if (parts == null || !String.valueOf(FaceMaterialFragment.FACEMATERIAL).equals(parts[0])) {
                return;
            }
            if (info.getState() == DownloadState.completed.getValue()) {
                runOnIoThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!MaskFileManager.extractFaceMaterial(SwapFaceActivity.this, new File(info.getFilePath()), parts[2])) {
                            info.setState(DownloadState.stopped.getValue());
                        }
                        publishStatus(event);
                    }
                });
            } else {
                publishStatus(event);
            }
        }
    };

    private void publishStatus(WinkEvent winkEvent) {
        FaceMateriaEvent event = new FaceMateriaEvent(3);
        event.category = FaceMaterialFragment.FACEMATERIAL;
        event.winkEvent = winkEvent;
        NotificationCenter.defaultCenter().publish(event);
    }

    @Override
    protected void onDestroy() {
        NotificationCenter.defaultCenter().unsubscribe(FaceMateriaEvent.class, mMaterialSubscriber);
        NotificationCenter.defaultCenter().unsubscribe(WinkEvent.class, mWinkSubscriber);
        mHandler.removeCallbacksAndMessages(null);
        dismissMagic();
        if (mRetakeDialog != null && mRetakeDialog.isShowing()) {
            mRetakeDialog.dismiss();
        }
        super.onDestroy();
    }
}
