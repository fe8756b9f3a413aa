package com.zalvilor.android.hicamera.camera.mask;

import android.Manifest;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.FilterAdapter;
import com.zalvilor.android.cameralib.FilterItem;
import com.zalvilor.android.cameralib.FilterLookup;
import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.FilterModelUtils;
import com.zalvilor.android.download.support.WinkEvent;
import com.zalvilor.android.hicamera.MainActivity;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.audio.MusicHandler;
import com.zalvilor.android.hicamera.bean.BeautyJson;
import com.zalvilor.android.hicamera.bean.FilterBean;
import com.zalvilor.android.hicamera.camera.CameraFocusHelper;
import com.zalvilor.android.hicamera.camera.CameraGestureCallback;
import com.zalvilor.android.hicamera.camera.CameraTouchListener;
import com.zalvilor.android.hicamera.camera.RecentPhotoManager;
import com.zalvilor.android.hicamera.camera.component.CommondTabView;
import com.zalvilor.android.hicamera.camera.mask.data.BeautySPData;
import com.zalvilor.android.hicamera.camera.mask.data.MaskAdData;
import com.zalvilor.android.hicamera.camera.mask.data.MaterialDataCenter;
import com.zalvilor.android.hicamera.camera.mask.data.model.MateriaMusic;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.camera.mask.data.model.Type;
import com.zalvilor.android.hicamera.camera.mask.type.MaskTypePagerAdapter;
import com.zalvilor.android.hicamera.camera.mask.type.PagerSlidingTabIconStrip;
import com.zalvilor.android.hicamera.camera.mode.CameraModes;
import com.zalvilor.android.hicamera.complete.CompleteActivity;
import com.zalvilor.android.hicamera.db.camera.FilterDao;
import com.zalvilor.android.hicamera.gallery.GalleryActivity;
import com.zalvilor.android.hicamera.home.HomePageConfig;
import com.zalvilor.android.hicamera.util.CameraPanelAnimator;
import com.zalvilor.android.hicamera.video.VideoPreviewActivity;
import com.zalvilor.android.hicamera.video.encoder.OnVideoCompletedListener;
import com.zalvilor.android.hicamera.video.view.VideoControlLayout;
import com.zalvilor.android.hicamera.view.BeautyLayout;
import com.zalvilor.android.hicamera.view.CameraAdjustBar;
import com.zalvilor.android.hicamera.view.CameraTopMenuBar;
import com.zalvilor.android.hicamera.view.NoPreloadViewPager;
import com.zalvilor.android.hicamera.view.filter.FilterActionListener;
import com.zalvilor.android.hicamera.view.filter.FilterListener;
import com.zalvilor.android.hicamera.view.filter.FilterSelectListener;
import com.zalvilor.android.hicamera.view.filter.FilterViewPagerLayout;
import com.zalvilor.android.sense.display.CameraDisplay;
import com.zalvilor.android.sense.utils.Accelerometer;
import com.zalvilor.android.sense.utils.SenseUtils;
import com.zalvilor.android.swapface.ui.SwapFaceLoadingActivity;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主相机: 预览(CameraDisplay), 换脸/拍照/视频三个模式, 美颜、滤镜、贴纸面板
 */
public class MaskCameraActivity extends BaseActivity implements View.OnClickListener, MaterialRenderer,
        FilterAdapter.OnCollectionListener, FilterSelectListener, FilterListener {
    public static final int MESSAGE_TAKE_PIC = 0;
    private static final int MESSAGE_VIDEO_PROGRESS = 1;
    private static final int TAB_PHOTO = 0;
    private static final int TAB_VIDEO = 1;

    public FilterViewPagerLayout filterLayout;
    public BeautyLayout beautyLayout;
    public View stickerPanel;
    public View captureButton;
    public View bottomActionBar;
    public View closeStickerButton;
    public CommondTabView modeTabView;
    public MaskTypePagerAdapter materialTypeAdapter;
    public AnimatorSet pendingAnimator;
    public int tabMode = TAB_PHOTO;
    public int panelHeight;
    public int bottomMenuPx;
    public int bottomAreaHeight;
    public boolean touchEnabled = true;
    public boolean isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public Material pushMaterial;

    protected CameraTopMenuBar topMenuBar;
    protected CameraAdjustBar adjustBar;

    private GLSurfaceView surfaceView;
    private CameraDisplay cameraDisplay;
    private Accelerometer accelerometer;
    private CameraPanelAnimator panelAnimator;
    private CaptureStatsReporter statsReporter;
    private MusicHandler musicHandler;
    private VideoControlLayout videoControl;
    private ImageView galleryButton;
    private View stickerButton, beautyButton, filterButton;
    private PagerSlidingTabIconStrip maskIndicator;
    private NoPreloadViewPager maskViewPager;
    private ImageView focusIndicator;
    private ArrayList<Type> types = new ArrayList<>();
    private BeautyJson beautyJson;
    private boolean recording = false;
    private long recordStart;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MaskCameraActivity.class);
        intent.putExtra("intent_type", 2);
        context.startActivity(intent);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TAKE_PIC:
                    Bundle data = msg.getData();
                    onPictureTaken((ByteBuffer) msg.obj, data.getInt("imageWidth"), data.getInt("imageHeight"));
                    break;
                case MESSAGE_VIDEO_PROGRESS:
                    if (recording) {
                        videoControl.setProgress((int) (System.currentTimeMillis() - recordStart));
                        handler.sendEmptyMessageDelayed(MESSAGE_VIDEO_PROGRESS, 100);
                    }
                    break;
            }
            return false;
        }
    });

    private Subscriber<WinkEvent> winkSubscriber = new Subscriber<WinkEvent>() {
        @Override
        public void onEvent(WinkEvent event) {
            if (event != null) {
                statsReporter.onDownloadEvent(event);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!SenseUtils.initialized) {
            SenseUtils.init(this);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        NotificationCenter.defaultCenter().subscriber(WinkEvent.class, winkSubscriber);
        MaskAdData.loadPreViewAdCloudData(handler);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_mask_camera);
    }

    @Override
    protected void initView() {
        statsReporter = new CaptureStatsReporter(this);
        panelAnimator = new CameraPanelAnimator(this);
        musicHandler = MusicHandler.getInstance(this);
        bottomMenuPx = getResources().getDimensionPixelSize(R.dimen.camera_bottom_menu_height);
        panelHeight = bottomMenuPx;
        bottomAreaHeight = bottomMenuPx;
        initTopMenu();
        initBottomBar();
        setupCamera2();
        initPanels();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        pushMaterial = materialFromIntent(intent);
        if ("camera_mode_swap".equals(intent.getStringExtra("set_camera_mode"))) {
            modeTabView.setSelected(0);
        }
        if (pushMaterial != null) {
            openStickerPanel();
        }
        panelAnimator.showJoinDialog();
        if (intent.getIntExtra("intent_type", -1) != 5 && panelAnimator.joinDialog.shouldShow()) {
            panelAnimator.joinDialog.show();
        }
        statsReporter.reportMainPagePv();
    }

    protected void initTopMenu() {
        topMenuBar = (CameraTopMenuBar) findViewById(R.id.lyt_menu_top);
        topMenuBar.setClickListener(new CameraTopMenuBar.TopMenuListener() {
            @Override
            public void onHomeClick() {
                // the bar itself has opened home unless it is in back mode
                finish();
            }

            @Override
            public void onCameraMenuClick() {
            }

            @Override
            public void onSwitchCameraClick() {
                cameraDisplay.switchCamera();
                focusIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onAdjustClick() {
                adjustBar.setVisibility(adjustBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        adjustBar = (CameraAdjustBar) findViewById(R.id.lyt_adjust_bar);
    }

    protected void initBottomBar() {
        bottomActionBar = findViewById(R.id.bottom_action_bar);
        captureButton = findViewById(R.id.iv_take_picture);
        galleryButton = (ImageView) findViewById(R.id.iv_gallery);
        stickerButton = findViewById(R.id.ll_sticker);
        beautyButton = findViewById(R.id.ll_beauty);
        filterButton = findViewById(R.id.ll_filter);
        videoControl = (VideoControlLayout) findViewById(R.id.video_control);
        modeTabView = (CommondTabView) findViewById(R.id.mode_tab);
        captureButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        videoControl.setVideoCompletedListener(new OnVideoCompletedListener() {
            @Override
            public void onVideoCompleted(String videoPath) {
                recording = false;
                setWidgetsEnabled(true);
                Intent intent = new Intent(MaskCameraActivity.this, VideoPreviewActivity.class);
                intent.putExtra("video_path", videoPath);
                intent.putExtra("activity_mode", 0);
                startActivity(intent);
            }
        });
        modeTabView.setModeChangedListener(new CommondTabView.OnModeChangedListener() {
            @Override
            public void onModeChanged(int mode) {
                switch (mode) {
                    case CameraModes.MODE_TRANSFACE:
                        statsReporter.reportSwapMode();
                        startActivity(new Intent(MaskCameraActivity.this, SwapFaceLoadingActivity.class));
                        break;
                    case CameraModes.MODE_PHOTO:
                        statsReporter.reportPhotoMode();
                        tabMode = TAB_PHOTO;
                        break;
                    case CameraModes.MODE_VIDEO:
                        statsReporter.reportVideoMode();
                        tabMode = TAB_VIDEO;
                        break;
                }
                refreshCaptureControls();
            }
        });
    }

    protected void setupCamera2() {
        surfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
        focusIndicator = (ImageView) findViewById(R.id.iv_focus);
        accelerometer = new Accelerometer(getApplicationContext());
        cameraDisplay = new CameraDisplay(getApplicationContext(), new CameraDisplay.PreviewSizeListener() {
            @Override
            public void onChangePreviewSize(int width, int height) {
            }
        }, surfaceView);
        cameraDisplay.setBeautyStateListener(new CameraDisplay.BeautyStateListener() {
            @Override
            public void initBeautyFinish() {
                cameraDisplay.setBeautyEnabled(true);
                statsReporter.applyBeautyAndFilter(MaskCameraActivity.this, beautyJson, cameraDisplay,
                        beautyLayout, filterLayout);
            }

            @Override
            public void initHumanFinish() {
            }
        });
        cameraDisplay.setHandler(handler);
        adjustBar.setCameraLoader(cameraDisplay.cameraHolder);
        CameraTouchListener touchListener = new CameraTouchListener(this, gestureCallback);
        touchListener.setSwipeThreshold(ViewConfiguration.get(this).getScaledTouchSlop());
        surfaceView.setOnTouchListener(touchListener);
    }

    private void initPanels() {
        filterLayout = (FilterViewPagerLayout) findViewById(R.id.filter_layout);
        filterLayout.setupPager(getSupportFragmentManager(), true, this, false, null);
        filterLayout.setFilterIntensity(this);
        filterLayout.setOnClickListener(new FilterActionListener() {
            @Override
            public void onCommit() {
                panelAnimator.hideFirstPanel();
            }

            @Override
            public void onCancel() {
                panelAnimator.hideFirstPanel();
            }
        });
        beautyLayout = (BeautyLayout) findViewById(R.id.beauty_layout);
        stickerPanel = findViewById(R.id.sticker_panel);
        closeStickerButton = findViewById(R.id.iv_close_sticker);
        closeStickerButton.setOnClickListener(this);
        maskIndicator = (PagerSlidingTabIconStrip) findViewById(R.id.indicator);
        maskViewPager = (NoPreloadViewPager) findViewById(R.id.mask_animator_viewpager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!requestPermissions(1, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})) {
            onPermissionSuccess(1);
        }
    }

    @Override
    protected void onPermissionSuccess(int requestCode) {
        super.onPermissionSuccess(requestCode);
        if (requestCode == 1) {
            accelerometer.start();
            cameraDisplay.startPreview();
            beautyLayout.bindBeauty(cameraDisplay, BeautySPData.getBeautyLev(), bottomMenuPx, beautyJson);
            RecentPhotoManager.getInstance(this).bind(getSupportLoaderManager(), handler, galleryButton,
                    R.drawable.icon_maskcamera_gallery, galleryButton.getWidth(), galleryButton.getHeight());
            setWidgetsEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recording) {
            videoControl.stopRecording();
        }
        accelerometer.stop();
        cameraDisplay.stopPreview();
        if (musicHandler.isPlaying()) {
            musicHandler.pause();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        NotificationCenter.defaultCenter().unsubscribe(WinkEvent.class, winkSubscriber);
        musicHandler.stop();
        MaterialDataCenter.getInstance().destroy();
        cameraDisplay.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (!touchEnabled) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_take_picture:
                if (tabMode == TAB_VIDEO) {
                    toggleRecording();
                } else {
                    statsReporter.reportTakePhoto(null, filterLayout, beautyLayout, "btn_takephoto");
                    takePicture();
                }
                break;
            case R.id.iv_gallery:
                startActivity(new Intent(this, GalleryActivity.class).putExtra("isfrommask", true));
                break;
            case R.id.ll_filter:
                panelAnimator.showFirstPanel();
                break;
            case R.id.ll_sticker:
                openStickerPanel();
                break;
            case R.id.ll_beauty:
                panelAnimator.showThirdPanel();
                break;
            case R.id.iv_close_sticker:
                panelAnimator.hideSecondPanel();
                break;
        }
    }

    private void takePicture() {
        if (cameraDisplay.cameraHolder.getCamera() == null) {
            return;
        }
        setCaptureControlsEnabled(false);
        cameraDisplay.takePicture();
        setCaptureControlsEnabled(true);
    }

    /**
     * 按预览比例居中裁剪拍到的画面, 交给预览页(或自动保存后交给完成页)
     */
    private void onPictureTaken(ByteBuffer buffer, int imageWidth, int imageHeight) {
        if (buffer == null || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        Bitmap origin = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        buffer.position(0);
        origin.copyPixelsFromBuffer(buffer);
        float rate = CameraUtils.defaultAspectRatioValue;
        int width = imageWidth;
        int height = imageHeight;
        if (rate == 1f) {
            width = height = Math.min(imageWidth, imageHeight);
        } else if (Math.abs(rate - (float) imageHeight / imageWidth) >= 0.1f) {
            if (rate >= (float) imageHeight / imageWidth) {
                width = (int) (imageHeight / rate);
            } else {
                height = (int) (imageWidth * rate);
            }
        }
        Bitmap picture = Bitmap.createBitmap(origin, (imageWidth - width) / 2, (imageHeight - height) / 2, width, height);
        CameraUtils.cachedBitmap = picture;
        statsReporter.reportPhotoStats(filterLayout, true);
        if (HomePageConfig.shouldAutoSavePhoto()) {
            final String dir = CameraUtils.getStoragePath(getApplicationContext());
            final String fileName = CameraUtils.getTimestampString() + ".jpg";
            ImageProcessor.saveBitmap(picture, this, dir, fileName, new ImageProcessor.PictureCallback() {
                @Override
                public void onPictureCreated(Bitmap bitmap) {
                    if (bitmap == null) {
                        Toast.makeText(MaskCameraActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        CompleteActivity.launch(MaskCameraActivity.this,
                                getString(R.string.native_ad_unitid_camera_result), dir + fileName);
                    }
                }
            });
        } else {
            startActivity(new Intent(this, MaskPreviewActivity.class));
        }
    }

    private void toggleRecording() {
        if (recording) {
            videoControl.stopRecording();
        } else {
            recording = true;
            setWidgetsEnabled(false);
            captureButton.setEnabled(true);
            statsReporter.reportShootVideo(null, filterLayout, beautyLayout, false);
            recordStart = System.currentTimeMillis();
            videoControl.startRecording(cameraDisplay);
            handler.sendEmptyMessage(MESSAGE_VIDEO_PROGRESS);
        }
    }

    /**
     * 由 c_page/c_list/c_type/c_id 或 material/frame_material 得到要推送的素材
     */
    public Material materialFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Material material = null;
        int intentType = intent.getIntExtra("intent_type", -1);
        if (intentType == 0) {
            material = intent.getParcelableExtra("material");
        } else if (intentType == 1) {
            material = intent.getParcelableExtra("frame_material");
        } else if (!TextUtils.isEmpty(intent.getStringExtra("c_page"))) {
            String type = intent.getStringExtra("c_type");
            String id = intent.getStringExtra("c_id");
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) {
                return null;
            }
            try {
                material = new Material(0, Integer.parseInt(type), Integer.parseInt(id));
                material.status = DownloadStatus.INIT;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (material != null) {
            material.fromStore = true;
        }
        return material;
    }

    public void openStickerPanel() {
        if (materialTypeAdapter == null) {
            types.addAll(MaterialDataCenter.getInstance().getTypeList(this, 0));
            materialTypeAdapter = new MaskTypePagerAdapter(getSupportFragmentManager(), 0, types,
                    pushMaterial, 0, 1, this);
            maskViewPager.setAdapter(materialTypeAdapter);
            maskIndicator.setViewPager(maskViewPager);
        } else if (pushMaterial != null) {
            materialTypeAdapter.setMaterial(pushMaterial);
        }
        int position = 1;
        if (pushMaterial != null) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).id == pushMaterial.typeId) {
                    position = i;
                    break;
                }
            }
        }
        if (position < types.size()) {
            maskIndicator.setCurrentPosition(position);
        }
        panelAnimator.updateIndicatorBackground();
        panelAnimator.showSecondPanel();
    }

    public void setCaptureControlsVisibility(int visibility) {
        galleryButton.setVisibility(visibility);
        stickerButton.setVisibility(visibility);
        beautyButton.setVisibility(visibility);
        filterButton.setVisibility(visibility);
        modeTabView.setVisibility(visibility);
    }

    public void hideCaptureButtons() {
        setCaptureControlsVisibility(View.INVISIBLE);
    }

    public void refreshCaptureControls() {
        modeTabView.updateColors();
        videoControl.applyRatioColors();
        videoControl.setVisibility(tabMode == TAB_VIDEO ? View.VISIBLE : View.GONE);
    }

    protected void setCaptureControlsEnabled(boolean enabled) {
        captureButton.setEnabled(enabled);
        galleryButton.setEnabled(enabled);
        stickerButton.setEnabled(enabled);
        beautyButton.setEnabled(enabled);
        filterButton.setEnabled(enabled);
    }

    protected void setWidgetsEnabled(boolean enabled) {
        surfaceView.setEnabled(enabled);
        topMenuBar.setSwitchCamereEnable(enabled);
        adjustBar.setViewEnabled(enabled);
        setCaptureControlsEnabled(enabled);
    }

    private boolean isPanelVisible(View panel) {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    /**
     * 收起打开的面板; 没有面板时返回false
     */
    private boolean hideOpenPanel() {
        if (isPanelVisible(filterLayout)) {
            panelAnimator.hideFirstPanel();
        } else if (isPanelVisible(stickerPanel)) {
            panelAnimator.hideSecondPanel();
        } else if (isPanelVisible(beautyLayout)) {
            panelAnimator.hideThirdPanel();
        } else {
            return false;
        }
        return true;
    }

    protected void exitCamera() {
        if (!mFromMain) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (touchEnabled && !hideOpenPanel()) {
                exitCamera();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private CameraGestureCallback gestureCallback = new CameraGestureCallback() {
        @Override
        public void cancel() {
            cameraDisplay.setFocusArea(null);
        }

        @Override
        public void handleZoom(boolean zoomIn) {
        }

        @Override
        public void left() {
        }

        @Override
        public void right() {
        }

        @Override
        public void takePhoto(float x, float y) {
            if (!touchEnabled || hideOpenPanel()) {
                return;
            }
            Camera camera = cameraDisplay.cameraHolder.getCamera();
            if (camera != null && !cameraDisplay.isPreviewBusy()) {
                CameraFocusHelper.startFocus(camera, x, y + CameraFocusHelper.getScreenY(surfaceView),
                        surfaceView.getWidth(), surfaceView.getHeight(), focusIndicator, new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                focusIndicator.setVisibility(View.GONE);
                            }
                        });
            }
        }
    };

    @Override
    public void draw(Material material) {
        String path = HiApplication.externalFilesPath + "/mask_new/" + material.id;
        if (material.zipLevel == 2) {
            MaskFileManager.extractMaskZip(this, new File(path), String.valueOf(material.id));
            path = path + "/" + material.mFileName;
        }
        cameraDisplay.setStickerEnabled(true);
        cameraDisplay.setStickerPath(path);
        statsReporter.funcamId = String.valueOf(material.id);
        statsReporter.funcamType = String.valueOf(material.typeId);
        beautyJson = MaterialDataCenter.getInstance().getBeautyJson(this, path, material.id);
        statsReporter.applyBeautyAndFilter(this, beautyJson, cameraDisplay, beautyLayout, filterLayout);
        musicHandler.stop();
        if (material.musicTag == MateriaMusic.MUSIC_TAG && material.bgMusics != null) {
            musicHandler.setMaskId(String.valueOf(material.id));
            musicHandler.setMusicItems(material.bgMusics);
            musicHandler.playNormalMusic();
        }
    }

    @Override
    public void clear(Material material) {
        cameraDisplay.setStickerEnabled(false);
        cameraDisplay.setStickerPath(null);
        musicHandler.stop();
        statsReporter.funcamId = "";
        statsReporter.funcamType = "";
        beautyJson = null;
        statsReporter.applyBeautyAndFilter(this, null, cameraDisplay, beautyLayout, filterLayout);
    }

    @Override
    public void onFilterSelected(FilterItem item, int position, int listType) {
        String filterName = item.modelName != null ? item.modelName : item.type.name();
        int progress = 70;
        FilterBean filterBean = FilterDao.queryAllProgressInfo(this, filterName);
        if (filterBean != null) {
            progress = filterBean.progress;
        }
        if (item.modelName != null) {
            cameraDisplay.setFilterMode(0);
            cameraDisplay.setFilterModelPath(FilterModelUtils.getFilePath(this, item.modelName));
        } else {
            cameraDisplay.setFilterMode(1);
            cameraDisplay.setFilter(item.type, FilterLookup.createGpuFilter(item.type, this));
        }
        cameraDisplay.setFilterStrength(progress / 100f);
        filterLayout.setFilterType(filterName);
        filterLayout.setFilterIntensity(progress);
        filterLayout.showBubbleBar();
        HomePageConfig.setHawkCameraFilter(filterName);
        statsReporter.filterId = filterName;
        HashMap<String, String> params = new HashMap<>();
        params.put("funcam_filt_type", filterName);
        EventTracker.getInstance().trackEventWithParams(this, "st_camera_filter_id", params);
    }

    @Override
    public void onFilterAdded(FilterItem item, int pos) {
    }

    @Override
    public void onFilterRemoved(FilterItem item, int pos) {
    }

    @Override
    public void onListChanged(int listType) {
    }

    @Override
    public void onPageSelected(int position) {
        HomePageConfig.setHawkCameraFilterType(position);
    }

    @Override
    public void onOriginalSelected(int position) {
        cameraDisplay.setFilterEnabled(false);
        cameraDisplay.setFilterIndex(0);
        filterLayout.hideBubbleBar();
        filterLayout.setFilterType(FilterModelUtils.FILTER_NO_MODEL);
        HomePageConfig.setHawkCameraFilter("filter_origin");
        statsReporter.filterId = "filter_origin";
    }

    @Override
    public void onIntensityChanged(float progress) {
        cameraDisplay.setFilterStrength(progress);
    }

    @Override
    public void onFilterSelected(FilterItem filterItem) {
        onFilterSelected(filterItem, 0, 0);
    }
}
