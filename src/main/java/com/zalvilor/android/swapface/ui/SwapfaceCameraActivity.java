/*
 * Runs a portrait camera screen that draws the preview on a GLSurfaceView through CameraDisplay,
 * takes a picture, crops it to the chosen aspect ratio, saves it and opens SwapFaceActivity. A
 * capture comes back as a MESSAGE_TAKE_PIC message on mHandler, which is also given to the
 * display. With a grid larger than 1 by 1, frames pile up in bitmaps until the count is reached. A
 * background thread then composes them, and MESSAGE_MOSAIC_PIC saves the result on the main
 * thread. onResume asks for permissions before onPermissionSuccess starts the preview, and onPause
 * stops it again; enableViews locks and unlocks the controls around each step.
 */
package com.zalvilor.android.swapface.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.cameralib.FilterPipeline;
import com.zalvilor.android.cameralib.BurstConfig;
import com.zalvilor.android.cameralib.ImageFadeAnimator;
import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.OrientationTracker;
import com.zalvilor.android.cameralib.TextAnimator;
import com.zalvilor.android.cameralib.TrackerHolder;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.DensityUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.gallery.PhotoInfo;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.CameraFocusHelper;
import com.zalvilor.android.hicamera.camera.CameraGestureCallback;
import com.zalvilor.android.hicamera.camera.CameraTouchListener;
import com.zalvilor.android.hicamera.camera.RecentPhotoManager;
import com.zalvilor.android.hicamera.camera.mask.MaterialRenderer;
import com.zalvilor.android.hicamera.camera.mask.data.MaterialDataCenter;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.camera.mask.view.NavBarHelper;
import com.zalvilor.android.hicamera.gallery.GalleryActivity;
import com.zalvilor.android.hicamera.video.view.CircleProgressView;
import com.zalvilor.android.hicamera.view.BeautyLayout;
import com.zalvilor.android.hicamera.view.RectView;
import com.zalvilor.android.hicamera.view.SwapfaceTopMenuBar;
import com.zalvilor.android.sense.display.CameraDisplay;
import com.zalvilor.android.sense.utils.Accelerometer;
import com.zalvilor.android.sense.utils.SenseUtils;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 换脸相机,主要做三件事
 * 1. 使用GLSurfaceView显示相机预览
 * 2.绑定GLSurfaceView的相关回调，执行绘制
 * 3.监听view的事件
 *
 */
public class SwapfaceCameraActivity extends BaseActivity implements View.OnClickListener, CameraUtils.SlideListener, MaterialRenderer {

    public static String LOGTAG = "==SwapfaceCameraActivity==";
    protected RelativeLayout mLytGallery, mLytSticker, mLytBeauty,
            mLytFilter;
    protected ImageView mIvGallery; //相册
    protected RelativeLayout mRlTakePicture;
    /**
     * Code for a finished capture; the handler expects msg.obj to be a ByteBuffer of ARGB_8888
     * pixels and the Bundle to carry "imageWidth" and "imageHeight".
     */
    public static final int MESSAGE_TAKE_PIC = 0;

    private CameraDisplay mCameraDisplay;
    private FilterPipeline mFilterHelper;

    public static final String IS_FIRST_START = "is_first_start";
    private ImageView mIndicator;
    protected SwapfaceTopMenuBar mCameraTopMenuBar;

    private TextView mTvGallery, mTvSticker, mTvBeauty, mTvFilter;

    private GLSurfaceView mSurfaceView;

    /**
     * Posted by preTakePicture so the real capture runs in a later turn of the main looper.
     */
    private static final int MESSAGE_DO_TAKE_PIC = 1;
    /**
     * Sent from the burst composing thread once the combined image is in mToSaveBitmap.
     */
    private static final int MESSAGE_MOSAIC_PIC = 2;
    /**
     * Sent on mHandler from the initHumanFinish callback of the display.
     */
    private static final int PUSH_MATERIAL = 4;
    private SoundPool soundPool;
    private CircleProgressView mIvTakePicture;
    private RelativeLayout mSurfaceViewLayout;
    private LinearLayout.LayoutParams mFilterLayoutParams;
    /**
     * Holds the cropped capture or the composed burst image until savePic hands it on; null after
     * a failed capture, which savePic reports with a toast.
     */
    private Bitmap mToSaveBitmap = null;

    private String takePhotoType;

    private boolean isScreenClickToTakePicture = false;
    private boolean isVolumeKeyToTakePicture = false;
    private boolean mVolumeKeyEnable = true;

    private View mOverlayTop;
    private View mOverlayBottom;

    private TextAnimator mTextAnimator = new TextAnimator();
    private ImageView mAnimatorView;
    private View mTopSpace, mBottomSpace;

    private LinearLayout mBottomBelow;
    private int mScreenWidth, mScreenHeight;
    /**
     * 当前的界面大小的类型（4：3  预览的方式， full 全屏）
     */
    private boolean isNormalSize = true;
    /**
     * 当前的状态图标（配合mIvTakePicture使用）
     */
    private int iconMode = 0; // 0 = normal mode 1 = full screen model
    /**
     * Height over width used to crop captures; 1f selects a centred square crop, and onCreate also
     * copies it into CameraUtils.defaultAspectRatioValue.
     */
    private float mRate = 1.33f; // 标称尺寸的比例 可以为1/1 ， 4/3 , 16/9
    /**
     * Replaced in initViewParams by screen height over width, for example 2340 / 1080 ≈ 2.17.
     */
    private float SCREEN_RATE = 1.77f; // 屏幕尺寸比例并取大值
    private int mActionMaxHeight;
    private int mActionMinHeight = DensityUtils.dpToPx(70);
    private int mCurrActionHeight;  //当前的mActionbarReal的高度

    /**
     * Gates the back key and tap-to-capture; while false, both are ignored.
     */
    private boolean isAnimEnd = true;
    /**
     * True while a multi-cell burst is collecting frames; set in preTakePicture and cleared once
     * bitmaps reaches takePicCount.
     */
    private boolean isContinuousShooting = false;
    /**
     * Set in onPause during a burst so the handler does not re-enable controls for the next frame;
     * cleared by the next preTakePicture.
     */
    private boolean isContinuousShootPause = false;
    private RectView mRectView = null;

    /**
     * Number of frames taken in the current burst; drives the RectView cell state and resets to 0
     * for a single shot or after composing.
     */
    private int currentPicIndex = 0;
    /**
     * Burst frames in capture order; releaseBmpResource recycles and clears them after composing.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    // 新增连拍的时候每张图里面多个表情ID
    private int takePicCount = 1;
    /**
     * Passed with the frames to ImageProcessor.composeBurst; cleared when a single shot starts.
     */
    private List<Integer> mEmojis = new ArrayList<>();

    // 新增join图片的时候多加入一个*.jpg文件名,这里如果是捕获到的文件名称不能小于该值
    private String mOrginFileName = "";
    /**
     * Grid used for a burst; initSurface sets it to 1 by 1, and with a larger grid preTakePicture
     * switches to burst capture.
     */
    private BurstConfig mChooseBean = new BurstConfig();


    private boolean isRecording = false;


    private View mSurfaceViewMask;
    private TextView mAdjustBarText;
    private AnimationSet takePicAnim;
    private ObjectAnimator mShakeAnimator;
    /**
     * Screen offset of the surface, -1 until onFocus first reads it from
     * CameraFocusHelper.getScreenY.
     */
    private float mOffsetY = -1;
    /**
     * Blocks a new focus request while one is running; cleared by the autofocus callback and on
     * camera switch.
     */
    private boolean isFocusing = false;

    private RelativeLayout mSurfaceViewParent;
    private Accelerometer mAccelerometer = null;

    private boolean canFinish = false; // 是否需要确定结束一些选项情景

    /**
     * Created with the looper of the thread building the activity, so every case, including
     * savePic and view changes, runs on the main thread; returning false also lets the Handler's
     * own handleMessage run.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TAKE_PIC: {
                    try {
                        // Plays the sample with id 1, the only sound loaded into this pool in
                        // onCreate, unless CameraUtils reports the device as muted.
                        if (!CameraUtils.isMute(SwapfaceCameraActivity.this)) {
                            if (soundPool != null) {
                                soundPool.play(1, 1F, 1F, 0, 0, 1F);
                            }
                        }

                        Bundle b = msg.getData();
                        ByteBuffer byteBuffer = (ByteBuffer) msg.obj;
                        int imageWidth = b.getInt("imageWidth");
                        int imageHeight = b.getInt("imageHeight");
                        // A zero or negative size skips the crop, the save and the view updates
                        // for this message.
                        if (imageWidth > 0 && imageHeight > 0) {
                            int min_width, min_height;
                            // Square case keeps the shorter side, for example 720 x 1280 gives a
                            // 720 x 720 crop.
                            if (mRate == 1f) {
                                // 设定宽高为1/1的情况下
                                min_width = Math.min(imageHeight, imageWidth);
                                min_height = Math.min(imageHeight, imageWidth);
                            } else {
                                min_width = imageWidth;
                                min_height = imageHeight;
                                // Ratio of the captured frame, for example 720 x 1280 gives 1280 /
                                // 720 ≈ 1.78, which is compared with mRate.
                                float imageRate = (float) imageHeight / imageWidth;

                                // 当此次设定的比例和最佳比例之间的差值小于 0.1 时 使用预览的尺寸保存
                                if (Math.abs(mRate - imageRate) < 0.1f) {
                                    // do nothing
                                } else {
                                    // Keeps the full height and narrows the width when the frame
                                    // is wider than wanted, for example 1280 x 720 with mRate 1.33
                                    // gives width 720 / 1.33 = 541. Otherwise the full width is
                                    // kept, for example 720 x 1280 gives height 720 × 1.33 = 957.
                                    if (mRate >= imageRate) {
                                        // 计算出的mRate 和预览尺寸 比例取比较小值
                                        min_width = (int) (((float) min_height) / mRate);
                                    } else {
                                        // 否则按比例计算尺寸进行处理
                                        min_height = (int) (((float) min_width) * mRate);
                                    }
                                }
                            }

                            // Cleared first so that any failure below leaves null for the checks
                            // that follow.
                            mToSaveBitmap = null;
                            try {
                                Bitmap originBitmap = Bitmap.createBitmap(imageWidth, imageHeight,
                                        Bitmap.Config.ARGB_8888);
                                // copyPixelsFromBuffer reads from the buffer's current position,
                                // so rewinding makes it start at the first pixel even if the
                                // buffer was read before.
                                byteBuffer.position(0);
                                originBitmap.copyPixelsFromBuffer(byteBuffer);

                                // Centred crop; with 720 x 1280 cropped to 720 x 957 the origin is
                                // (0, 161).
                                mToSaveBitmap = Bitmap.createBitmap(originBitmap,
                                        (imageWidth - min_width) / 2, (imageHeight - min_height) / 2,
                                        min_width,
                                        min_height);

                                // createBitmap can return its source when nothing is cut away, so
                                // the source is recycled only when it is a separate object.
                                if (mToSaveBitmap != originBitmap) {
                                    originBitmap.recycle();
                                }
                            } catch (Throwable t) {
                                if (NLog.isDebug()) {
                                    NLog.printStackTrace(t);
                                }
                                System.gc();
                            }
                            // A failed burst frame skips this branch and goes to savePic, which
                            // shows the failure toast and re-enables the controls.
                            if (isContinuousShooting && mToSaveBitmap != null) {
                                currentPicIndex++;
                                bitmaps.add(mToSaveBitmap);
                                // Once the last frame arrives the burst ends and controls stay
                                // disabled until MESSAGE_MOSAIC_PIC re-enables them.
                                if (bitmaps.size() == takePicCount) {
                                    isContinuousShooting = false;
                                    enableViews(false);

                                    // 这里连拍还是通过mToSaveBitmap
                                    new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            mOrginFileName = CameraUtils.getTimestampString() + ".jpg";
                                            mToSaveBitmap = ImageProcessor.composeBurst(SwapfaceCameraActivity.this, mFilterHelper.createFilterChain(),
                                                    bitmaps,
                                                    mEmojis,
                                                    mChooseBean.columns, mChooseBean.rows, mOrginFileName);
                                            // Frames are recycled only after composeBurst has
                                            // returned, since it reads them.
                                            releaseBmpResource();
                                            mHandler.sendEmptyMessage(MESSAGE_MOSAIC_PIC);
                                        }
                                    }).start();
                                }
                            } else {
                                savePic();
                            }
                            if (mCameraDisplay != null && mCameraDisplay.cameraHolder != null) {
                                if (mCameraDisplay.cameraHolder.getCamera() == null) {
                                    // Leaves the switch when the camera has been released, so no
                                    // progress is shown.
                                    break;
                                }
                                // Only a burst that still has frames to take and was not paused
                                // re-enables controls and advances the progress cells.
                                if (isContinuousShooting && !isContinuousShootPause
                                        && currentPicIndex < takePicCount) {
                                    // 不恢复presentation

                                    enableViews(true);
                                    showProgress();
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (NLog.isDebug()) {
                            NLog.printStackTrace(e);
                        }
                    }
                }
                break;
                // Runs after preTakePicture has updated the burst state and RectView visibility.
                case MESSAGE_DO_TAKE_PIC: {
                    takePicture();
                }
                break;
                // Final step of a burst: resets the counter, saves the composed image, marks cell
                // 0 and unlocks the controls.
                case MESSAGE_MOSAIC_PIC: {
                    currentPicIndex = 0;
                    savePic();
                    mRectView.setPhotoState(currentPicIndex, true);
                    enableViews(true);
                }
                break;

            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SenseUtils is set up before init builds CameraDisplay, and only once per process.
        if (!SenseUtils.initialized) {
            SenseUtils.init(this);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Create camera view.
        setContentView(R.layout.activity_camera_swapface);


        try {
            // One stream on the system audio stream; load starts decoding the shutter sound that
            // the capture handler plays later.
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
            soundPool.load(this, R.raw.camera_click, 10);
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        // These statics are read elsewhere; updateVideoView uses the ratio string to choose the
        // shutter icon.
        CameraUtils.defaultAspectRatio = "4/3";
        CameraUtils.defaultAspectRatioValue = mRate;

        // The GL preview and layouts cover the window, so no window background is drawn behind
        // them.
        getWindow().setBackgroundDrawable(null);

        // init must come first, since initCommon uses views and the RectView that initSurface and
        // initBottom look up.
        init();
        initCommon();
        initIntent();

        TrackerHolder.EventTracker.getInstance().trackEvent(this, "st_exface_camera_pv");
    }

    /**
     * Same absolute path returns true without touching the file. Otherwise it copies in 1024-byte
     * chunks until read returns -1 and returns true, and any IOException reaches the caller.
     */
    public boolean copyFile(File oldPath, File newPath) throws IOException {
        if (oldPath.getAbsolutePath().toString().equals(newPath.getAbsolutePath().toString())) {
            return true;
        } else {
            int byteread = 0;
            InputStream inStream = new FileInputStream(oldPath);
            OutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
            return true;
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void onBackPressed() {
        super.onBackPressed();

    }

    private void initIntent() {
        if (getIntent() == null) {
        }
    }

    /**
     * Order matters: initSetting finds the top bar before initCommon calls enableViews, which uses
     * its switch-camera image.
     */
    private void init() {
        initSurface();
        initBottom();
        initSetting();
        initFilter();
        initBottomPreView();
    }


    /**
     * 标准流程没有的特殊处理在这里
     */
    private void initCommon() {
        // Layout sizes depend on the screen, so they are applied before the controls are disabled
        // until permission is granted.
        initViewParams();
        showAnimation();
        enableViews(false);


        // Focus indicator added to the preview parent; it starts hidden and is hidden again by the
        // autofocus callback and on camera switch.
        mIndicator = new ImageView(this);
        mIndicator.setImageResource(R.drawable.ic_focus_normal);
        mIndicator.setVisibility(View.GONE);
        mSurfaceViewParent.addView(mIndicator);

    }

    /**
     * Looks up the preview views, creates the display with mListener, and shares mHandler with it.
     * mListener and the touch listener are field initializers, so they already exist when this
     * runs in onCreate.
     */
    protected void initSurface() {
        mSurfaceViewParent = (RelativeLayout) findViewById(R.id.rl_preView);
        mSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
        mSurfaceViewLayout = (RelativeLayout) findViewById(R.id.surfaceViewLayout);
        mSurfaceViewMask = findViewById(R.id.surfaceView_mask);

        mAnimatorView = (ImageView) findViewById(R.id.mask_animatorView);


        mAccelerometer = new Accelerometer(getApplicationContext());
        mCameraDisplay = new CameraDisplay(getApplicationContext(), mListener, mSurfaceView);

        // On beauty init the effects are re-enabled and the saved settings are applied again
        // through BeautyLayout.
        mCameraDisplay.setBeautyStateListener(new CameraDisplay.BeautyStateListener() {
            @Override
            public void initBeautyFinish() {

                // 这里有运行时的特殊处理  需要做同样的处理
                mCameraDisplay.setBeautyEnabled(true);
                // 恢复状态
                BeautyLayout.applyEffects(mCameraDisplay);
            }

            @Override
            public void initHumanFinish() {
                //  加载底表情面具
                mHandler.sendEmptyMessage(PUSH_MATERIAL);
            }
        });
        mCameraDisplay.setHandler(mHandler);

        // The platform touch slop in pixels is used as the distance before a move counts as a
        // swipe.
        int swipeThreshold = ViewConfiguration.get(this).getScaledTouchSlop();

        mGlSurfaceViewOnTouchListener.setSwipeThreshold(swipeThreshold);
        mSurfaceView.setOnTouchListener(mGlSurfaceViewOnTouchListener);

        mAdjustBarText = (TextView) findViewById(R.id.tv_show);

        mRectView = (RectView) findViewById(R.id.rect_view);
        mOverlayTop = findViewById(R.id.overlay_top);
        mOverlayTop.setOnClickListener(this);
        mOverlayBottom = findViewById(R.id.overlay_bottom);
        mOverlayBottom.setOnClickListener(this);
        mTopSpace = findViewById(R.id.top_space);

        mBottomSpace = findViewById(R.id.bottom_space);
        mChooseBean.rows = 1;
        mChooseBean.columns = 1;

    }

    /**
     * Only the shutter and the gallery entry get click handlers here; both go to onClick.
     */
    protected void initBottom() {
        mBottomBelow = (LinearLayout) findViewById(R.id.action_bottom);
        mBottomBelow.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        mIvGallery = (ImageView) findViewById(R.id.iv_gallery);
        mRlTakePicture = (RelativeLayout) findViewById(R.id.ll_take_picture);
        mIvTakePicture = (CircleProgressView) findViewById(R.id.iv_take_picture);

        mLytGallery = (RelativeLayout) findViewById(R.id.ll_gallery);
        mLytSticker = (RelativeLayout) findViewById(R.id.ll_sticker);
        mLytBeauty = (RelativeLayout) findViewById(R.id.ll_beauty);
        mLytFilter = (RelativeLayout) findViewById(R.id.ll_filter);


        mTvGallery = (TextView) findViewById(R.id.tv_gallery);
        mTvSticker = (TextView) findViewById(R.id.tv_sticker);
        mTvBeauty = (TextView) findViewById(R.id.tv_beauty);
        mTvFilter = (TextView) findViewById(R.id.tv_filter);


        mIvTakePicture.setOnClickListener(this);


        mLytGallery.setOnClickListener(this);

    }

    /**
     * 换脸只用到这里的设置，其它不用了
     */
    protected void initSetting() {
        // Top bar clicks go to mCameraTopMenuClickListener, which switches the camera or closes
        // the screen.
        mCameraTopMenuBar = (SwapfaceTopMenuBar) findViewById(R.id.lyt_menu_top);
        mCameraTopMenuBar.setCameraType(1);
        mCameraTopMenuBar.setClickListener(mCameraTopMenuClickListener);

    }

    private void initFilter() {
        mFilterHelper = new FilterPipeline(this);
    }


    /**
     * Binds the latest-photo thumbnail only when storage read permission is granted, using the
     * same dimension for width and height. iconMode 1 picks the white default icon.
     * onPermissionSuccess calls this again so the bind happens once access is given.
     */
    private void initBottomPreView() {
        if (mIvGallery == null) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            int gallery_icon_width = DensityUtils.getDimensionPixelOffset(R.dimen.mask_camera_gallery_icon);
            int gallery_icon_height = DensityUtils.getDimensionPixelOffset(R.dimen.mask_camera_gallery_icon);
            int defResId = (iconMode == 1 ? R.drawable.icon_maskcamera_gallery_whi : R.drawable.icon_maskcamera_gallery);
            RecentPhotoManager.getInstance(SwapfaceCameraActivity.this).bind(getSupportLoaderManager(),
                    mHandler, mIvGallery, defResId, gallery_icon_width, gallery_icon_height);
        }
    }

    /**
     * Sizes the preview and bars from the screen. For example, 1080 x 1920 at density 3 with a 156
     * px top menu gives a 1440 px preview, bars ending 1596 px down, and a bottom height of 324
     * px, which falls in the 80 to 132 dp band.
     */
    private void initViewParams() {
        Point point = CameraUtils.getScreenSize(this);
        int previewHeight = point.x * 4 / 3 + DensityUtils.getDimensionPixelOffset(R.dimen.camera_topmenu_height);
        mCurrActionHeight = point.y - previewHeight;
        mScreenWidth = point.x;
        mScreenHeight = point.y;

        LinearLayout.LayoutParams mSurfaceViewParams = (LinearLayout.LayoutParams) mSurfaceViewLayout.getLayoutParams();
        mSurfaceViewParams.width = point.x;
        // The preview box is always 4:3 in portrait, width × 4 / 3 with integer division, for
        // example 1080 gives 1440.
        mSurfaceViewParams.height = point.x * 4 / 3;
        mSurfaceViewLayout.setLayoutParams(mSurfaceViewParams);

        mFilterLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mFilterLayoutParams.width = point.x;
        // Filter area height is the screen minus the preview minus 40 dp.
        mFilterLayoutParams.height = point.y - (point.x * 4 / 3) - CameraUtils.dipToPx(this, 40);


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomBelow.getLayoutParams();
        LinearLayout.LayoutParams varTop = (LinearLayout.LayoutParams) mOverlayTop.getLayoutParams();
        LinearLayout.LayoutParams varTopSpace = (LinearLayout.LayoutParams) mTopSpace.getLayoutParams();
        LinearLayout.LayoutParams varBottomSpace = (LinearLayout.LayoutParams) mBottomSpace.getLayoutParams();
        LinearLayout.LayoutParams varBottom = (LinearLayout.LayoutParams) mOverlayBottom.getLayoutParams();


        params.width = point.x;
        varTop.width = point.x;
        varTopSpace.width = point.x;
        varBottomSpace.width = point.x;
        varBottom.width = point.x;
        varTopSpace.height = CameraUtils.dipToPx(this, 52);


        mCurrActionHeight = point.y - previewHeight;
        // A height of exactly 80 dp or 132 dp matches neither of the first two tests and goes to
        // the last branch.
        if (mCurrActionHeight < CameraUtils.dipToPx(this, 132) && mCurrActionHeight > CameraUtils.dipToPx(this, 80)) {

            // Middle band: the bar keeps the measured height and each overlay takes a sixth of the
            // width, for example 1080 / 6 = 180.
            params.height = mCurrActionHeight;
            varBottomSpace.height = mCurrActionHeight;
            varTop.height = point.x / 6;
            varBottom.height = point.x / 6;
            isNormalSize = false;
        } else if (mCurrActionHeight < CameraUtils.dipToPx(this, 80)) {
            // 少部分手机存在，底部特别矮的情况，需要预留下来，布置下面图标
            mCurrActionHeight = CameraUtils.dipToPx(this, 80);
            // The bar is raised to 80 dp, but the bottom space keeps the real, smaller leftover
            // height.
            varBottomSpace.height = point.y - previewHeight;
            params.height = mCurrActionHeight;
            varTop.height = point.x / 6;
            varBottom.height = point.x / 6;
            isNormalSize = false;
        } else {

            // Tall screens measure against a 52 dp top instead of the menu dimension, for example
            // 2340 − 1440 − 156 = 744 at density 3.
            mCurrActionHeight = point.y - (point.x * 4 / 3) - CameraUtils.dipToPx(this, 52);
            params.height = mCurrActionHeight;
            varBottomSpace.height = params.height;

            // Only the bottom space grows by the navigation bar height; the bar itself does not.
            int navHeight = NavBarHelper.getNavBarHeight(this);
            if (NavBarHelper.hasNavBar(this)) {
                varBottomSpace.height = varBottomSpace.height + navHeight;
            }

            // Both overlays share what is left after a width-sized square, the 52 dp top and the
            // bar, for example (2340 − 1080 − 156 − 744) / 2 = 180.
            varBottom.height = varTop.height = ((point.y - point.x
                    - CameraUtils.dipToPx(this, 52) - params.height) / 2);
            isNormalSize = true;
        }

        mBottomBelow.setLayoutParams(params);
        mOverlayTop.setLayoutParams(varTop);
        mTopSpace.setLayoutParams(varTopSpace);
        mBottomSpace.setLayoutParams(varBottomSpace);
        mOverlayBottom.setLayoutParams(varBottom);

        SCREEN_RATE = (float) point.y / (float) point.x;
        // The bar height chosen above becomes the largest allowed action bar height.
        mActionMaxHeight = mCurrActionHeight;
    }

    /**
     * Hides the gallery icon and labels while recording and restores them otherwise. Out of
     * recording, the shutter ring is reset to scale 0 and progress 0, and a 4/3 or 1/1 ratio picks
     * the normal shutter icon while other ratios pick the white one.
     */
    public void updateVideoView() {

        mIvGallery.setVisibility(isRecording ? View.INVISIBLE : View.VISIBLE);
        mTvGallery.setVisibility(isRecording ? View.INVISIBLE : View.VISIBLE);
        mTvSticker.setVisibility(isRecording ? View.INVISIBLE : View.VISIBLE);
        mTvBeauty.setVisibility(isRecording ? View.INVISIBLE : View.VISIBLE);
        mTvFilter.setVisibility(isRecording ? View.INVISIBLE : View.VISIBLE);


        if (!isRecording) {
            mIvTakePicture.setScale(0);
            mIvTakePicture.setProcess(0f);
        }


        if (isRecording) {

            if (mCameraTopMenuBar.getVisibility() == View.VISIBLE) {
                mCameraTopMenuBar.setVisibility(View.INVISIBLE);
            }

        } else {
            if (CameraUtils.defaultAspectRatio.equalsIgnoreCase("4/3")
                    || CameraUtils.defaultAspectRatio.equalsIgnoreCase("1/1")) {
                mIvTakePicture.setImageResource(R.drawable.icon_maskcamera_photograph);
            } else {
                mIvTakePicture.setImageResource(R.drawable.icon_maskcamera_photograph_whi);
            }
            mCameraTopMenuBar.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * The shutter records its trigger type before starting a capture; the gallery opens only when
     * RecentPhotoManager has at least one photo and is told it comes from this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_take_picture:
                takePhotoType = "btn_takephoto";
                preTakePicture();
                break;
            case R.id.ll_gallery: {
                List<PhotoInfo> photos = RecentPhotoManager.getInstance(this).getPhotos();

                if (photos != null && photos.size() != 0) {
                    Intent intent = new Intent(this, GalleryActivity.class);
                    intent.putExtra("is_fromswap", true);
                    startActivity(intent);
                }
            }
            break;
        }
    }


    /**
     * Applies one visibility value to the shutter and the four bottom entries together.
     */
    protected void setActionBarItemVisible(int visible) {
        mLytGallery.setVisibility(visible);
        mIvTakePicture.setVisibility(visible);
        mLytFilter.setVisibility(visible);
        mLytBeauty.setVisibility(visible);
        mLytSticker.setVisibility(visible);
    }

    /**
     * Enable state for the bottom entries; enableViews calls it along with the other controls.
     */
    protected void setActionBarItemEnable(boolean isEnable) {
        mLytGallery.setEnabled(isEnable);
        mIvTakePicture.setEnabled(isEnable);
        mLytFilter.setEnabled(isEnable);
        mLytSticker.setEnabled(isEnable);
        mLytBeauty.setEnabled(isEnable);
    }


    protected void onResume() {
        super.onResume();
        // Request permission or refresh gallery display directly.
        if (!requestPermissions(1, new String[]{Manifest
                .permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                .permission.RECORD_AUDIO})) {
            onPermissionSuccess(1);
        }


    }

    /**
     * Starts sensors and the preview once the permissions under code 1 are held, and reads the
     * volume-key capture option, which defaults to off.
     */
    protected void onPermissionSuccess(int requestCode) {
        super.onPermissionSuccess(requestCode);
        switch (requestCode) {
            case 1:

                OrientationTracker.getInstance().start(getApplicationContext());
                enableViews(true);

                if (PreferenceUtils.getBoolean(this,
                        "volume_key_to_take_picture", false)) {
                    isVolumeKeyToTakePicture = true;
                } else {
                    isVolumeKeyToTakePicture = false;
                }
                // 开启动画，移除蒙层为准
                mSurfaceView.setVisibility(View.INVISIBLE);
                mAccelerometer.start();
                mCameraDisplay.startPreview();
                mSurfaceView.setVisibility(View.VISIBLE);
                if (mSurfaceViewMask.getVisibility() == View.VISIBLE) {
                    mSurfaceView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSurfaceViewMask.setVisibility(View.GONE);
                        }
                    }, 600);
                }
                initBottomPreView();
                break;
        }
    }

    /**
     * Every listed language and any other value goes through the default branch. If capture
     * throws, only the surface, the volume keys and the shutter are unlocked again, not the other
     * bottom entries.
     */
    private void takePicture() {

        switch (CameraUtils.language) {
            case "fr":
            case "in":
            case "pt":
            case "th":
            default:
                try {
                    mCameraDisplay.takePicture();
                } catch (Exception ee) {
                    mSurfaceView.setEnabled(true);
                    mVolumeKeyEnable = true;
                    mIvTakePicture.setEnabled(true);
                }
                break;
        }


    }

    /**
     * Stops orientation and accelerometer tracking, marks an active burst as paused and stops the
     * preview; onResume starts them again through onPermissionSuccess.
     */
    protected void onPause() {
        super.onPause();
        OrientationTracker.getInstance().stop();
        mAccelerometer.stop();
        if (isContinuousShooting) {
            isContinuousShootPause = true;
        }
        mCameraDisplay.stopPreview();
    }

    /**
     * Does nothing until the display holds an open camera. A 1 by 1 grid means a single shot that
     * resets the counter and emoji list. A larger grid starts or resumes a burst only while fewer
     * frames than cells are stored.
     */
    private void preTakePicture() {
        if (mCameraDisplay != null && mCameraDisplay.cameraHolder != null) {
            if (mCameraDisplay.cameraHolder.getCamera() != null) {
                if (mChooseBean.columns == 1 && mChooseBean.rows == 1) {
                    isContinuousShooting = false;
                } else {
                    if (bitmaps.size() < (mChooseBean.columns * mChooseBean.rows)) {
                        isContinuousShooting = true;
                    }
                }

                if (isContinuousShooting) {
                    if (isContinuousShootPause) {
                        isContinuousShootPause = false;
                    }
                } else {
                    currentPicIndex = 0;
                    mEmojis.clear();
                }

                // A zero delay still defers the work to a later looper turn, so showAnimation and
                // the capture message run after the current event finishes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAnimation();
                        mHandler.sendEmptyMessage(MESSAGE_DO_TAKE_PIC);
                    }
                }, 0);
            }
        }
    }

    /**
     * RectView, which shows the burst cells, is visible only for grids larger than 1 by 1.
     */
    private void showAnimation() {
        if (mChooseBean.columns == 1 && mChooseBean.rows == 1) {
            mRectView.setVisibility(View.GONE);
        } else {
            mRectView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 照片拍摄完成之后，开始显示进度条
     */
    private void showProgress() {
        // Called after each burst frame but the last; updates the RectView cell at currentPicIndex
        // and turns its animation on.
        mRectView.setPhotoState(currentPicIndex, true);
        mRectView.setPhotoState(currentPicIndex, false);
        mRectView.setShowAnimaiont(true);
    }


    /**
     * Back is always consumed and closes the screen only when isAnimEnd is true. With the volume
     * option on, volume keys are consumed and trigger a capture while mVolumeKeyEnable allows it.
     * Other keys go to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isAnimEnd) {
                onBackClick();
            }
            isHandle = true;
        } else if ((KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode)
                && isVolumeKeyToTakePicture) {
            if (mVolumeKeyEnable) {
                takePhotoType = "camera_volume_takephoto";
                preTakePicture();
            }
            isHandle = true;
        } else {
            isHandle = super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Also consuming the key-up keeps the system from changing the volume for a key used as a
        // shutter.
        if ((KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode)
                && isVolumeKeyToTakePicture) {
            // Eat the key.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Queued messages and runnables are removed first so no capture or save runs against the
     * objects released below; the display is released before the base class is destroyed.
     */
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (takePicAnim != null)
            takePicAnim.cancel();

        mTextAnimator.cancelAnimations();
        ImageFadeAnimator.cancelAll();
        try {
            if (mShakeAnimator != null) {
                mShakeAnimator.cancel();
                mShakeAnimator = null;
            }
            if (soundPool != null) {
                soundPool.release();
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        MaterialDataCenter.getInstance().destroy();

        mCameraDisplay.release();
        super.onDestroy();
    }

    /**
     * Single switch for the controls; mVolumeKeyEnable mirrors it so volume-key capture follows
     * the same lock.
     */
    private void enableViews(boolean isEnable) {
        mVolumeKeyEnable = isEnable;
        mSurfaceView.setEnabled(isEnable);
        mCameraTopMenuBar.getSwitchCameraImg().setEnabled(isEnable);
        mIvTakePicture.setEnabled(isEnable);
        setActionBarItemEnable(isEnable);
    }


    /**
     * Only the layout_filter view changes anything here, hiding all bottom entries.
     */
    public void setListener(View view) {

        switch (view.getId()) {
            case R.id.layout_filter:
                setActionBarItemVisible(View.GONE);
                break;
        }
    }


    /**
     * A null bitmap shows the failure toast and unlocks the controls. Otherwise the bitmap is
     * stored in CameraUtils.cachedBitmap and written as a timestamp-named .jpg in the storage
     * path, and SwapFaceActivity is opened.
     */
    private void savePic() {

        if (mToSaveBitmap == null) {
            Toast.makeText(this, getString(R.string.picture_save_failed), Toast.LENGTH_SHORT)
                    .show();
            enableViews(true);
        } else {
            CameraUtils.cachedBitmap = mToSaveBitmap;

            ImageProcessor.saveBitmap(mToSaveBitmap, this, CameraUtils.getStoragePath(getApplicationContext()), CameraUtils.getTimestampString() + ".jpg", new ImageProcessor.PictureCallback() {
                @Override
                public void onPictureCreated(Bitmap bitmap) {
                }
            });

            Intent mIntent = new Intent();
            mIntent.setClass(this, SwapFaceActivity.class);
            startActivity(mIntent);


        }
    }

    /**
     * Ignored while a focus is running, when the camera is gone or when the display reports the
     * preview busy. y is shifted by the surface's screen offset before it goes with the screen
     * size to CameraFocusHelper.
     */
    public void onFocus(float x, float y) {
        if (isFocusing) {
            return;
        }
        if (mOffsetY == -1) {
            mOffsetY = CameraFocusHelper.getScreenY(mSurfaceView);
        }
        Camera camera = mCameraDisplay.cameraHolder.getCamera();
        if (camera != null && !mCameraDisplay.isPreviewBusy()) {
            isFocusing = true;
            CameraFocusHelper.startFocus(camera, x, y + mOffsetY, mScreenWidth, mScreenHeight, mIndicator, new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (NLog.isDebug()) {
                        NLog.d("onAutoFocus", "focus : %b", success);
                    }
                    isFocusing = false;
                    if (mIndicator.getVisibility() == View.VISIBLE)
                        mIndicator.setVisibility(View.GONE);
                }
            });
        }
    }


    public void draw(Material material) {

    }

    public void clear(Material material) {

    }

    /**
     * 点击返回按钮触发
     */
    protected void onBackClick() {
        finish();
    }

    /**
     * Recycles each stored frame that is not null and not yet recycled, then empties the list;
     * CameraUtils.cachedBitmap is cleared only when the list had frames. It runs on the burst
     * composing thread.
     */
    private void releaseBmpResource() {
        if (bitmaps != null && bitmaps.size() > 0) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                    bitmaps.get(i).recycle();
                }
            }
            bitmaps.clear();
            CameraUtils.cachedBitmap = null;
        }

    }

    /**
     * Gestures on the GL surface; swipes and zoom do nothing, and cancel clears the display's
     * focus area.
     */
    CameraTouchListener mGlSurfaceViewOnTouchListener = new CameraTouchListener(this, new CameraGestureCallback() {
        @Override
        public void left() {
        }

        @Override
        public void right() {
        }

        @Override
        public void handleZoom(boolean myfragment) {

        }

        @Override
        public void cancel() {
            mCameraDisplay.setFocusArea(null);
        }

        // A tap captures only when screen-click capture is on, which is false as initialized;
        // otherwise it focuses at the tap point and shows the bottom bar.
        @Override
        public void takePhoto(float x, float y) {
            if (isAnimEnd) {

                if (isScreenClickToTakePicture) {
                    takePhotoType = "btn_takephoto";
                    preTakePicture();
                } else {
                    onFocus(x, y);
                    mBottomBelow.setVisibility(View.VISIBLE);
                }
            }
        }
    });

    /**
     * Switching the camera hides the focus indicator and clears isFocusing so the first tap on the
     * new camera can focus.
     */
    SwapfaceTopMenuBar.TopMenuListener mCameraTopMenuClickListener = new SwapfaceTopMenuBar.TopMenuListener() {
        @Override
        public void onSwitchCameraClick() {
            mCameraDisplay.switchCamera();

            if (mIndicator.getVisibility() == View.VISIBLE) {
                mIndicator.setVisibility(View.GONE);
            }
            isFocusing = false;
            TrackerHolder.EventTracker.getInstance().trackEvent(SwapfaceCameraActivity.this, "st_exface_camera_transpose");
        }

        @Override
        public void onFinish() {
            TrackerHolder.EventTracker.getInstance().trackEvent(SwapfaceCameraActivity.this, "st_exface_camera_back");
            finish();
        }
    };

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Passed to the CameraDisplay constructor in initSurface; preview size changes are ignored.
     */
    private CameraDisplay.PreviewSizeListener mListener = new CameraDisplay.PreviewSizeListener() {
        @Override
        public void onChangePreviewSize(int width, int height) {

        }
    };
}
