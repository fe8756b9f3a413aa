/*
 * Provides a full-screen sticker editor for one bitmap. The bitmap is taken from
 * EditImageActivity.sharedBitmap first, otherwise from the camera cache, a file path or a URI
 * named in the intent extras, and it is shown through a SenseDisplay on a GLSurfaceView. Sticker
 * categories load on an IO thread into a tabbed ViewPager whose panel slides in and out. As the
 * MaterialRenderer, draw points the display at a sticker file and clear turns the sticker off.
 * Save requests a capture, and MSG_CAPTURED stores the result in the static sharedBitmap, returns
 * result 302 and finishes. MaterialEvent and WinkEvent subscribers refresh the tabs and turn
 * finished downloads into installed masks or frames.
 */
package com.zalvilor.android.hicamera.edit.mode;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.ImageProcessor;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.download.support.WinkEvent;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.SeparatedValues;
import com.zalvilor.android.hicamera.camera.mask.MaterialRenderer;
import com.zalvilor.android.hicamera.camera.mask.MaskFileManager;
import com.zalvilor.android.hicamera.camera.mask.data.MaterialDataCenter;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.camera.mask.data.model.Type;
import com.zalvilor.android.hicamera.camera.mask.event.MaterialEvent;
import com.zalvilor.android.hicamera.camera.mask.type.MaskTypePagerAdapter;
import com.zalvilor.android.hicamera.camera.mask.type.PagerSlidingTabIconStrip;
import com.zalvilor.android.hicamera.edit.EditImageActivity;
import com.zalvilor.android.hicamera.view.NoPreloadViewPager;
import com.zalvilor.android.sense.display.SenseDisplay;
import com.zalvilor.android.sense.utils.Accelerometer;
import com.zalvilor.android.ui.base.BaseActivity;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;
import com.briteria.wink.DownloadManager2;
import com.briteria.wink.request.DownloadInfo;
import com.briteria.wink.request.DownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FunStikerActivity extends BaseActivity implements View.OnClickListener, MaterialRenderer {
    /**
     * Handled in the same switch as SenseDisplay.MSG_CAPTURED, so the two values must differ.
     */
    private static final int FACE_UNRECOGNIZED_WHAT = 1001;

    private ImageView unsaveButton;
    private ImageView saveButton;
    private Bitmap sourceBitmap = null;
    private Accelerometer accelerometer = null;
    private SenseDisplay displayController;
    private Bitmap resultBitmap = null;
    private RelativeLayout maskLayout;
    private MaskTypePagerAdapter maskTypeAdapter;
    private PagerSlidingTabIconStrip maskIndicator;
    /**
     * Tracks whether maskLayout is slid in. Preview clicks toggle it, and tab clicks or pager
     * scroll-state changes set it back to true.
     */
    boolean panelVisible = true;
    private NoPreloadViewPager maskViewPager;
    /**
     * Given to the pager adapter and indexed by pager position. materialSubscriber clears and
     * refills this list in place, then notifies the adapter.
     */
    private ArrayList<Type> types = new ArrayList<>();
    private Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the loaders, the display and the accelerometer created later in initView and
        // onResume.
        context = this;
    }

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.fragment_fun_sticker);
    }

    @Override
    protected void initView() {
        super.initView();
        String bitmap_uri = getIntent().getStringExtra("bitmap_uri");
        String mPhotoPath = getIntent().getStringExtra("mPhotoPath");
        String source = getIntent().getStringExtra("msource");
        // The shared bitmap wins whenever it is set. Otherwise the checks run in order: source
        // "camera", then a non-empty mPhotoPath, then source "uri". For example, source "uri"
        // together with a photo path loads the file, because the path is checked first. If nothing
        // matches, sourceBitmap stays null.
        if (null == EditImageActivity.sharedBitmap) {
            if ("camera".equals(source)) {
                sourceBitmap = CameraUtils.cachedBitmap;
            } else if (!TextUtils.isEmpty(mPhotoPath)) {
                sourceBitmap = CameraUtils.loadBitmapSafely(context, mPhotoPath);
            } else if ("uri".equals(source)) {
                if (!TextUtils.isEmpty(bitmap_uri)) {
                    sourceBitmap = ImageProcessor.decodeBitmap(this,
                            Uri.parse(bitmap_uri), HiApplication.appLabel);
                } else {
                    sourceBitmap = CameraUtils.cachedBitmap;
                }
            }
        } else {
            // This assigns the same Bitmap object, so recycling it elsewhere also affects this
            // screen.
            sourceBitmap = EditImageActivity.sharedBitmap;
        }

        unsaveButton = (ImageView) findViewById(R.id.unsave_sticker);
        saveButton = (ImageView) findViewById(R.id.save_sticker);
        unsaveButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        previewLayout = (LinearLayout) findViewById(R.id.ll_preView);
        previewLayout.setOnClickListener(this);
        indicatorLayout = (RelativeLayout) findViewById(R.id.indicator_layout);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscriptions are made on each resume and removed only in onDestroy.
        NotificationCenter.defaultCenter().subscriber(MaterialEvent.class, materialSubscriber);
        NotificationCenter.defaultCenter().subscriber(WinkEvent.class, winkSubscriber);
        // The views are looked up again on every resume, but initMaskTabs does nothing once the
        // adapter exists.
        initMaskViews();
        initMaskTabs();
        surfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
        // A new Accelerometer is made on each resume, and onPause stops whichever one was started
        // last.
        accelerometer = new Accelerometer(context);
        // The display is built once on surfaceView, which must be found first, and is reused
        // across resumes.
        if (null == displayController) {
            displayController = new SenseDisplay(context, surfaceView);
        }
        accelerometer.start();
        displayController.onResume();
        // The bitmap is handed to the display again on every resume.
        if (null != sourceBitmap && !sourceBitmap.isRecycled()) {
            displayController.setBitmap(sourceBitmap);
        }

    }

    private GLSurfaceView surfaceView;
    private MaterialRenderer maskListener;

    private void initMaskViews() {
        maskLayout = (RelativeLayout) findViewById(R.id.mask_layout);
        maskIndicator = (PagerSlidingTabIconStrip) findViewById(R.id.indicator);
        maskViewPager = (NoPreloadViewPager) findViewById(R.id.mask_animator_viewpager);

    }

    /**
     * 异步拉取tab数据,初始化ViewPager和indicator
     */
    private void initMaskTabs() {

        // maskTypeAdapter is assigned only in the UI-thread callback after loading, so this check
        // stops later resumes from reloading the tabs.
        if (maskTypeAdapter == null) {
            runOnIoThread(new Runnable() {

                @Override
                public void run() {
                    // The type list is fetched on the IO thread, and the result is passed to the
                    // UI thread because it touches views.
                    final List<Type> data = MaterialDataCenter.getInstance()
                            .getTypeList(context, 0);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // A null or empty result still builds the adapter, over whatever types
                            // currently holds.
                            if (null != data && !data.isEmpty()) {
                                types.addAll(data);
                            }
                            maskTypeAdapter = new MaskTypePagerAdapter(
                                    getSupportFragmentManager(), 0,
                                    types, null, 1, 1);
                            maskViewPager.setAdapter(maskTypeAdapter);
                            maskIndicator.setViewPager(maskViewPager);
                            maskIndicator.setListener(new PagerSlidingTabIconStrip.TabClickListener() {

                                @Override
                                public void onTabClick() {
                                    // Tapping a tab brings a hidden panel back.
                                    if (!panelVisible) {
                                        slideIn(maskLayout);
                                        panelVisible = true;
                                    }

                                }
                            });
                            maskIndicator.setTEXT_UNSELECTED_COLOR(Color.WHITE);
                            maskIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    HashMap<String, String> event = new HashMap<String, String>();
                                    // This relies on types indices matching pager positions, which
                                    // holds while the adapter is built on this list.
                                    event.put("st_funcam_tab_id", types.get(position).name);
                                    EventTracker.getInstance().trackEvent(FunStikerActivity.this,
                                            "st_edit_funcam_tab", event);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                    if (!panelVisible) {
                                        slideIn(maskLayout);
                                        panelVisible = true;
                                    }

                                }
                            });
                            // The strip opens on the tab at index 1.
                            maskIndicator.setCurrentPosition(1);
                        }
                    });
                }
            });

        }

    }

    private void slideOut(View v) {
        // The panel slides down by the pager's height. For example, a pager 600 px tall leaves
        // maskLayout at translationY 600.
        ObjectAnimator outAnimator =
                ObjectAnimator.ofFloat(v, "translationY", 0, maskViewPager.getHeight());
        outAnimator.setDuration(300);
        outAnimator.start();

    }

    private void slideIn(View v) {
        // The panel starts at translationY equal to the view's own height and animates to 0 over
        // 300 ms.
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(v, "translationY",
                v.getHeight(), 0);
        outAnimator.setDuration(300);
        outAnimator.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        accelerometer.stop();
        // Unlike the fragment flow, the display is paused in onPause rather than onStop.
        displayController.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // onDestroy releases the download manager and the material data center singletons, removes
        // both subscribers and destroys the display.
        DownloadManager2.getInstance().release();
        if (materialSubscriber != null)
            NotificationCenter.defaultCenter().unsubscribe(MaterialEvent.class,
                    materialSubscriber);
        if (winkSubscriber != null)
            NotificationCenter.defaultCenter().unsubscribe(WinkEvent.class,
                    winkSubscriber);
        MaterialDataCenter.getInstance().destroy();
        displayController.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private Handler handler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SenseDisplay.MSG_CAPTURED:
                    Bitmap bitmap = displayController.getResultBitmap();
                    // A null capture leaves resultBitmap unchanged, so saveResultAndFinish writes
                    // the source bitmap instead.
                    if (bitmap != null) {
                        resultBitmap = bitmap;
                    }
                    saveResultAndFinish();
                    break;
                case FACE_UNRECOGNIZED_WHAT:
                    Toast.makeText(context, getResources().getString(R.string.camera_face_unrecognize), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_preView:
                // Tapping the preview area toggles the sticker panel.
                if (panelVisible) {
                    slideOut(maskLayout);
                    panelVisible = false;

                } else {
                    slideIn(maskLayout);
                    panelVisible = true;
                }
                break;

            case R.id.unsave_sticker:
                // Any exception from closing is swallowed and printed only in debug mode.
                try {
                    finishEditing();
                } catch (Exception e) {
                    if (NLog.isDebug()) {
                        NLog.printStackTrace(e);
                    }
                }
                break;
            case R.id.save_sticker:
                // The handler is set before the request so that MSG_CAPTURED reaches it. The
                // tracking event is sent at request time, not when the capture completes.
                displayController.setShotHandler(handler);
                displayController.requestCapture(true);
                reportStickerSelected();
                break;
            default:
                break;
        }
    }

    private void reportStickerSelected() {
        HashMap<String, String> event = new HashMap<String, String>();
        // Uses the ids last stored by draw, or empty strings if draw never ran.
        event.put("funcam_id", materialId);
        event.put("funcam_type", typeId);
        EventTracker.getInstance().trackEvent(this, "st_photo_edit_fun_type", event);
    }


    private void saveResultAndFinish() {
        // sharedBitmap is static and is the first source checked by initView, so the next editor
        // opened starts from this bitmap.
        if (null != resultBitmap) {
            EditImageActivity.sharedBitmap = resultBitmap;
        } else {
            EditImageActivity.sharedBitmap = sourceBitmap;
        }
        Intent intent = new Intent();
        // The caller receives result code 302 with the "ischanged" extra set to true.
        intent.putExtra("ischanged", true);
        setResult(302, intent);
        sourceBitmap = null;
        finishEditing();
    }

    private void finishEditing() {
        if (null != maskListener) {
            maskListener = null;
        }
        if (null != handler) {
            // Clearing queued messages stops MSG_CAPTURED or the toast from running after finish.
            handler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    /**
     * This is a raw Subscriber, so onEvent casts the event itself. Only action 5 with category 0
     * is handled, and the type list is reloaded synchronously on the delivering thread.
     */
    private Subscriber<MaterialEvent> materialSubscriber = new Subscriber() {

        @Override
        public void onEvent(Object event) {
            handleMaterialEvent((MaterialEvent) event);
        }

        public void handleMaterialEvent(MaterialEvent event) {
            if (null == event) {
                return;
            }
            if (event.action == 5) {
                switch (event.category) {
                    case 0:
                        List<Type> data = MaterialDataCenter.getInstance()
                                .getTypeList(FunStikerActivity.this, 0);
                        // An empty reload keeps the existing tabs rather than clearing them.
                        if (null != data && !data.isEmpty()) {
                            types.clear();
                            types.addAll(data);
                            maskTypeAdapter.notifyDataSetChanged();
                            maskIndicator.rebuildTabs();

                        }
                        break;
                }
            }
        }

    };
    private Subscriber<WinkEvent> winkSubscriber = new Subscriber() {

        @Override
        public void onEvent(Object event) {
            handleWinkEvent((WinkEvent) event);
        }

        public void handleWinkEvent(WinkEvent event) {
            if (null == event) {
                return;
            }
            // Events other than EVENT_STATUS_CHANGE are ignored.
            if (event.event == WinkEvent.EVENT_STATUS_CHANGE) {
                handleDownload(event);
            }

        }
    };

    /**
     * Maps the first meta field to a category: digits are parsed, "chartlet" gives 0, "frame"
     * gives 1 and anything else gives -1. For example, meta starting with "frame" gives 1.
     * Completed downloads of category 0 or 1 are installed, and every status is republished as a
     * MaterialEvent.
     */
    private void handleDownload(final WinkEvent event) {
        final DownloadInfo info = event.entity;
        if (null != info) {
            int status = info.getState();
            String meta = info.getMeta();
            final String[] parts = SeparatedValues.split(meta);
            int categoryId = 0;
            // When the meta is empty or the split returns null, nothing is republished.
            if (!TextUtils.isEmpty(meta) && null != parts) {
                if (TextUtils.isDigitsOnly(parts[0])) {
                    categoryId = Integer.parseInt(parts[0]);
                } else if (parts[0].equals("chartlet")) {
                    categoryId = 0;
                } else if (parts[0].equals("frame")) {
                    categoryId = 1;
                } else {
                    categoryId = -1;
                }

                // Category 0 installs the mask on the IO thread, category 1 imports the frame on
                // the current thread, and any other category is only republished.
                if (status == DownloadState.completed.getValue()) {
                    if (categoryId == 0) {
                        final File maskFile = new File(info.getFilePath());
                        // A final copy is needed because categoryId is reassigned and so cannot be
                        // captured by the anonymous Runnable.
                        final int categoryFinal = categoryId;
                        runOnIoThread(new Runnable() {

                            @Override
                            public void run() {

                                // On failure, the entity is marked stopped before publishing so
                                // that listeners see the failed state. The task is removed in
                                // either case.
                                if (!MaskFileManager.installMaskFile(maskFile, parts[2])) {
                                    event.entity.setState(DownloadState.stopped.getValue());
                                }
                                NotificationCenter.defaultCenter().publish(
                                        createStatusEvent(categoryFinal, event.entity));
                                DownloadManager2.getInstance().removeTask(info.getKey(), true);
                            }
                        });
                    } else if (categoryId == 1) {
                        if (!MaskFileManager.importFrame(info.getFilePath(), parts[2])) {
                            event.entity.setState(DownloadState.stopped.getValue());
                        }
                        NotificationCenter.defaultCenter().publish(
                                createStatusEvent(categoryId, event.entity));
                        DownloadManager2.getInstance().removeTask(info.getKey(), true);
                    } else {
                        NotificationCenter.defaultCenter().publish(createStatusEvent(categoryId, event.entity));
                    }
                } else {
                    NotificationCenter.defaultCenter().publish(createStatusEvent(categoryId, event.entity));
                }

            }
        }
    }

    /**
     * Wraps a download entity as a MaterialEvent with action 3 and a statusChanged WinkEvent.
     */
    private MaterialEvent createStatusEvent(int categoryId, DownloadInfo entity) {
        MaterialEvent materialEvent = new MaterialEvent();
        materialEvent.category = categoryId;
        materialEvent.action = 3;
        materialEvent.winkEvent = WinkEvent.statusChanged(entity, null);
        return materialEvent;
    }

    /**
     * Written by draw and read by reportStickerSelected.
     */
    String materialId = "";
    String typeId = "";
    private RelativeLayout indicatorLayout;
    private LinearLayout previewLayout;

    @Override
    public void draw(Material material) {

        materialId = String.valueOf(material.id);
        typeId = String.valueOf(material.typeId);

        // The sticker is enabled before its path is set.
        displayController.setStickerEnabled(true);
        if (material != null) {
            // For example, with id 42, zipLevel 2 and mFileName "a.png", the path becomes
            // mask_new/42/a.png under externalFilesPath. Other zip levels use mask_new/42
            // directly.
            String mPngPath = HiApplication.externalFilesPath + "/mask_new/" + material.id;
            if (material.zipLevel == 2) {
                File dir = new File(mPngPath);
                // Extraction runs only if the directory exists, but the path is switched to the
                // inner file either way.
                if (dir.exists()) {
                    MaskFileManager.extractMaskZip(context, dir, String.valueOf(material.id));
                }

                mPngPath = HiApplication.externalFilesPath + "/mask_new/"
                        + material.id + "/" + (material.mFileName);
            }
            if (displayController != null) {
                // Each draw installs a fresh listener, replacing the previous one.
                displayController.setDisplayListener(new SenseDisplay.DisplayListener() {
                    @Override
                    public void onResult(int result) {
                        if (result == 0) {
                            handler.sendEmptyMessage(FACE_UNRECOGNIZED_WHAT);
                        }
                    }
                });
            }
            displayController.setStickerPath(mPngPath);
        }
    }

    @Override
    public void clear(Material material) {
        // The material argument is ignored: the sticker is disabled and its path cleared whatever
        // is passed.
        if (displayController != null) {
            displayController.setStickerEnabled(false);
            displayController.setStickerPath(null);
        }
    }
}
