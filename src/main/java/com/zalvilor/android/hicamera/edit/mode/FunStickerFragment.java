/*
 * Lets the user put face stickers on the edit activity's current photo. It lays a translucent
 * GLSurfaceView over the activity and gives the current bitmap to a SenseDisplay renderer. Pager
 * pages built from material types call back through a MaterialRenderer to set or clear the sticker
 * path. Saving asks the renderer for a capture, whose MSG_CAPTURED message hands the rendered
 * bitmap back to the activity and removes the fragment. While resumed it listens for download and
 * material notifications, installing finished downloads and refreshing the type tabs. onResume,
 * onPause and onDestroy use the renderer and accelerometer that initView creates, so initView has
 * to run first.
 */
package com.zalvilor.android.hicamera.edit.mode;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.download.support.WinkEvent;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.SeparatedValues;
import com.zalvilor.android.hicamera.camera.mask.MaskFileManager;
import com.zalvilor.android.hicamera.camera.mask.MaterialRenderer;
import com.zalvilor.android.hicamera.camera.mask.data.MaterialDataCenter;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.camera.mask.data.model.Type;
import com.zalvilor.android.hicamera.camera.mask.event.MaterialEvent;
import com.zalvilor.android.hicamera.camera.mask.type.MaskTypePagerAdapter;
import com.zalvilor.android.hicamera.camera.mask.type.PagerSlidingTabIconStrip;
import com.zalvilor.android.hicamera.edit.BaseEditActivity;
import com.zalvilor.android.hicamera.view.NoPreloadViewPager;
import com.zalvilor.android.sense.display.SenseDisplay;
import com.zalvilor.android.sense.utils.Accelerometer;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;
import com.briteria.wink.DownloadManager2;
import com.briteria.wink.request.DownloadInfo;
import com.briteria.wink.request.DownloadState;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FunStickerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 未识别到人脸消息
     */
    private static final int MSG_FACE_UNRECOGNIZE = 1001;
    private PagerSlidingTabIconStrip tabStrip;
    private ImageView unsaveButton;
    private ImageView saveButton;
    private RelativeLayout maskLayout;
    private NoPreloadViewPager viewPager;
    private MaskTypePagerAdapter typeAdapter;
    private SenseDisplay displayRenderer;
    private GLSurfaceView glSurfaceView;
    //待处理的图片
    private Bitmap sourceBitmap = null;
    private Accelerometer accelerometer = null;
    private Bitmap resultBitmap = null;
    private MaterialRenderer maskCallback;
    boolean ready = true;
    /**
     * Shared with the pager adapter, which gets this same list; the loaders change it in place and
     * then notify the adapter instead of building a new one.
     */
    private ArrayList<Type> types = new ArrayList<>();
    private BaseEditActivity activity = null;
    private RelativeLayout indicatorLayout;
    /**
     * Set by draw to the id and type of the last sticker chosen; if none was chosen before saving,
     * saveFuncamStats logs the initial empty strings.
     */
    String funcamId = "", funcamType = "";

    /**
     * Gets MSG_CAPTURED from the renderer once onClick has registered it with setShotHandler, and
     * MSG_FACE_UNRECOGNIZE from the display listener when no face is found.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SenseDisplay.MSG_CAPTURED:
                    Bitmap outputBitmap = displayRenderer.getResultBitmap();
                    // When the renderer returns null, resultBitmap keeps its earlier value, which
                    // is null unless a previous capture set it, and that value is still passed to
                    // applyBitmap.
                    if (null != outputBitmap) {
                        resultBitmap = outputBitmap;
                    }

                    // Releasing first takes this fragment and its GL view out of the activity and
                    // drops pending messages before the activity gets the new bitmap.
                    cancelEditing();

                    if (null != activity) {
                        activity.applyBitmap(resultBitmap, true);
                    }

                    break;
                case MSG_FACE_UNRECOGNIZE:
                    // The message can arrive after the fragment has lost its context, so the toast
                    // is shown only while mContext is set.
                    if (null != mContext) {
                        Toast.makeText(mContext, getResources().getString(R.string.camera_face_unrecognize), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, R.layout.fragment_fun_sticker);
    }

    @Override
    protected void initView() {
        super.initView();

        // The host activity must be a BaseEditActivity; any other host makes this cast throw.
        activity = (BaseEditActivity) mContext;
        unsaveButton = (ImageView) mContentView.findViewById(R.id.unsave_sticker);
        saveButton = (ImageView) mContentView.findViewById(R.id.save_sticker);
        unsaveButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        indicatorLayout = (RelativeLayout) mContentView.findViewById(R.id.indicator_layout);

        if (activity != null) {
            sourceBitmap = activity.getCurrentBitmap();
        }

        glSurfaceView = new GLSurfaceView(mContext);
        // Z-order on top plus a translucent pixel format lets the GL surface draw above the window
        // while its transparent pixels show the views underneath.
        glSurfaceView.setZOrderOnTop(true);
        glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Paired with removePreContextView in releaseResources, which takes the same surface out
        // again.
        activity.addPreContextView(glSurfaceView);
        accelerometer = new Accelerometer(mContext);

        // Only the first initView creates the renderer; a later call keeps the existing one.
        if (displayRenderer == null) {
            displayRenderer = new SenseDisplay(mContext, glSurfaceView);
        }

        // A recycled bitmap can no longer be drawn, so the renderer is left without a source in
        // that case.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            displayRenderer.setBitmap(sourceBitmap);
        }

        materialCallback = new MaterialRenderer() {

            @Override
            public void draw(Material material) {
                funcamId = String.valueOf(material.id);
                funcamType = String.valueOf(material.typeId);

                displayRenderer.setStickerEnabled(true);
                if (material != null) {
                    // For material id 42 the path is externalFilesPath + "/mask_new/42". With
                    // zipLevel 2 and an mFileName of "s", the entry at mask_new/42 is first passed
                    // to extractMaskZip if it exists, and the path becomes ".../mask_new/42/s".
                    String stickerPath = HiApplication.externalFilesPath  + "/mask_new/"
                            + material.id;
                    if (material.zipLevel == 2) {
                        File maskedFile = new File(stickerPath);
                        if (maskedFile.exists()) {
                            MaskFileManager.extractMaskZip(mContext,
                                    maskedFile, String.valueOf(material.id));
                        }
                        stickerPath = HiApplication.externalFilesPath + "/mask_new/" + material.id
                                + "/" + material.mFileName;
                    }

                    if (displayRenderer != null) {
                        // Each draw installs a new listener, replacing the previous one; a face
                        // count of exactly zero posts the toast message to the main handler.
                        displayRenderer.setDisplayListener(new SenseDisplay.DisplayListener() {

                            @Override
                            public void onResult(int faceNum) {
                                if (faceNum == 0) {
                                    handler.sendEmptyMessage(MSG_FACE_UNRECOGNIZE);
                                }
                            }
                        });
                    }
                    displayRenderer.setStickerPath(stickerPath);
                }
            }

            @Override
            public void clear(Material material) {
                if (displayRenderer != null) {
                    //关闭人脸识别
                    displayRenderer.setStickerEnabled(false);
                    displayRenderer.setStickerPath(null);
                }
            }
        };
    }

    /**
     * 把记录子Fragments的ChildFragmentManager设为空
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Reflection on the androidx Fragment's private field; if the lookup or the write
            // fails, the exception is swallowed and its stack trace is printed only in debug
            // builds.
            Field childFragmentManager = androidx.fragment.app.Fragment.class.getDeclaredField("mChildFragmentManager");
            if (childFragmentManager != null) {
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These subscriptions are only removed in onDestroy, so events keep arriving while the
        // fragment is paused.
        NotificationCenter.defaultCenter().subscriber(MaterialEvent.class, materialSubscriber);
        NotificationCenter.defaultCenter().subscriber(WinkEvent.class, winkSubscriber);
        // Views are looked up again on every resume, before loadMaterialTypes needs the pager and
        // tab strip.
        bindViews();
        loadMaterialTypes();
        accelerometer.start();
        displayRenderer.onResume();
    }

    private void bindViews() {
        maskLayout = (RelativeLayout) mContentView.findViewById(R.id.mask_layout);
        tabStrip = (PagerSlidingTabIconStrip) mContentView.findViewById(R.id.indicator);
        viewPager = (NoPreloadViewPager) mContentView.findViewById(R.id.mask_animator_viewpager);
    }

    private void loadMaterialTypes() {
        // Once an adapter exists the load is skipped, so types are fetched only on the first
        // resume that finishes loading; later refreshes come through the material subscriber.
        if (typeAdapter == null && mContext != null) {

            runOnIoThread(new Runnable() {

                @Override
                public void run() {
                    // The type list is read on an IO thread and then handed to the UI thread,
                    // where the pager and tab strip are touched.
                    final List<Type> data = MaterialDataCenter.getInstance().getTypeList(mContext, 0);
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // By the time the list arrives the fragment may be detached, and
                            // getChildFragmentManager needs an attached fragment, so the work
                            // stops there.
                            if (!isAdded()) {
                                return;
                            }
                            // A null or empty result leaves types as it was, and the adapter is
                            // still built over it.
                            if (data != null && !data.isEmpty()) {
                                types.addAll(data);
                            }
                            typeAdapter = new MaskTypePagerAdapter(getChildFragmentManager(), 0,
                                    types, null, 1, 1, materialCallback);
                            viewPager.setAdapter(typeAdapter);
                            tabStrip.setViewPager(viewPager);
                            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    HashMap<String, String> effect = new HashMap<String, String>();
                                    // The selected page index is used directly as an index into
                                    // types, so pages and list entries must stay in the same
                                    // order.
                                    effect.put("st_funcam_tab_id", types.get(position).name);
                                    EventTracker.getInstance().logEvent(mContext, "st_edit_funcam_tab", effect);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                            // Starts on the second tab, index 1, rather than the first.
                            tabStrip.setCurrentPosition(1);
                        }
                    });
                }
            });

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        accelerometer.stop();
        displayRenderer.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The download manager and material data center are process-wide singletons, so they are
        // released for every user when this fragment is destroyed.
        DownloadManager2.getInstance().release();

        if (materialSubscriber != null) {
            NotificationCenter.defaultCenter().unsubscribe(MaterialEvent.class, materialSubscriber);
        }
        if (winkSubscriber != null) {
            NotificationCenter.defaultCenter().unsubscribe(WinkEvent.class, winkSubscriber);
        }
        MaterialDataCenter.getInstance().destroy();
        displayRenderer.onDestroy();
    }

    MaterialRenderer materialCallback = null;


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unsave_sticker:
                // Leaves without applying anything: the fragment and GL view are removed and the
                // source bitmap stays as it was; exceptions are only printed in debug builds.
                try {
                    releaseResources();
                } catch (Exception e) {
                    if (NLog.isDebug()) {
                        NLog.printStackTrace(e);
                    }
                }
                break;

            case R.id.save_sticker:
                // The handler must be registered before the capture request so the resulting
                // MSG_CAPTURED reaches it.
                displayRenderer.setShotHandler(handler);
                displayRenderer.requestCapture(true);
                // Stats are logged when save is tapped, not when the capture finishes.
                saveFuncamStats();
                break;

            default:
                break;
        }
    }

    private void saveFuncamStats() {
        HashMap<String, String> stats = new HashMap<>();
        stats.put("funcam_id", funcamId);
        stats.put("funcam_type", funcamType);
        EventTracker.getInstance().logEvent(mContext, "st_photo_edit_fun_type", stats);
    }

    private void cancelEditing() {
        releaseResources();
    }

    /**
     * Action is 3, not the 5 that materialSubscriber reacts to, so this fragment's own material
     * handler ignores the events it republishes.
     */
    private MaterialEvent buildMaterialEvent(int category, DownloadInfo info) {
        final MaterialEvent e = new MaterialEvent();
        e.category = category;
        e.action = 3;
        e.winkEvent = WinkEvent.statusChanged(info, null);
        return e;
    }

    private void handleDownloadEvent(final WinkEvent winkEvent) {
        final DownloadInfo info = winkEvent.entity;
        if (info == null) {
            return;
        }

        final int state = info.getState();
        final String uniqueName = info.getUniqueName();
        // The first field of the split name picks the category: "7" parses to 7, "chartlet" gives
        // 0, "frame" gives 1, anything else gives -1. Categories 0 and 1 also read parts[2] as the
        // install name.
        final String[] parts = SeparatedValues.split(uniqueName);
        if (TextUtils.isEmpty(uniqueName) || parts == null) {
            return;
        }
        int category;
        if (TextUtils.isDigitsOnly(parts[0])) {
            category = Integer.parseInt(parts[0]);
        } else if (parts[0].equals("chartlet")) {
            category = 0;
        } else if (parts[0].equals("frame")) {
            category = 1;
        } else {
            category = -1;
        }

        // Completed downloads in categories 0 and 1 are installed; on failure the entity is set to
        // stopped before it is republished so listeners see the failure. Afterwards the task is
        // removed. Every other state or category is only republished and its task is kept.
        if (state == DownloadState.completed.value()) {
            if (category == 0) {
                // processing in the asynchronous thread.
                final File file = new File(info.getFilePath());
                // A final copy of category, so the anonymous Runnable below can use it.
                final int resolvedCategory = category;
                runOnIoThread(new Runnable() {
                    @Override
                    public void run() {
                        // Mask installs run on an IO thread, while frame imports below run on the
                        // thread that delivered the event.
                        if (!MaskFileManager.installMaskFile(file, parts[2])) {
                            winkEvent.entity.setState(DownloadState.stopped.value());
                        }
                        // Send event to represent the module is changed.
                        NotificationCenter.defaultCenter().publish(buildMaterialEvent(resolvedCategory, winkEvent.entity));
                        DownloadManager2.getInstance().removeTask(info.getKey(), true);
                    }
                });
            } else if (category == 1) {
                if (!MaskFileManager.importFrame(info.getFilePath(), parts[2])) {
                    winkEvent.entity.setState(DownloadState.stopped.value());
                }
                NotificationCenter.defaultCenter().publish(buildMaterialEvent(category, winkEvent.entity));
                DownloadManager2.getInstance().removeTask(info.getKey(), true);
            } else {
                NotificationCenter.defaultCenter().publish(buildMaterialEvent(category, winkEvent.entity));
            }
        } else {
            NotificationCenter.defaultCenter().publish(buildMaterialEvent(category, winkEvent.entity));
        }
    }

    private Subscriber<MaterialEvent> materialSubscriber = new Subscriber<MaterialEvent>() {
        @Override
        public void onEvent(MaterialEvent e) {
            handleMaterialEvent(e);
        }

        public void handleMaterialEvent(MaterialEvent e) {
            // Only action 5 with category 0 triggers work: the type list is read again on the
            // delivering thread and replaces the shared list in place. A null or empty result
            // keeps the current tabs.
            if (e == null || e.action != 5) {
                return;
            }

            switch (e.category) {
                case 0:
                    List<Type> newTypes = MaterialDataCenter.getInstance().getTypeList(mContext, 0);
                    if (newTypes == null || newTypes.isEmpty()) {
                        return;
                    }

                    FunStickerFragment.this.types.clear();
                    FunStickerFragment.this.types.addAll(newTypes);
                    // The adapter is notified before the strip rebuilds, so the new tabs are built
                    // from the updated page set.
                    typeAdapter.notifyDataSetChanged();
                    tabStrip.rebuildTabs();
                    break;
            }
        }
    };


    private Subscriber<WinkEvent> winkSubscriber = new Subscriber<WinkEvent>() {
        @Override
        public void onEvent(WinkEvent e) {
            handleWinkEvent(e);
        }

        public void handleWinkEvent(WinkEvent e) {
            // Only status-change download events are handled; all other download events are
            // dropped here.
            if (e != null && e.event == WinkEvent.EVENT_STATUS_CHANGE) {
                FunStickerFragment.this.handleDownloadEvent(e);
            }
        }
    };

    /**
     * Shared by the discard button and the capture path. It removes this fragment and its GL
     * surface from the activity and clears every pending handler message, so no toast or capture
     * result is handled after removal.
     */
    private void releaseResources() {
        if(maskCallback != null) {
            maskCallback = null;
        }
        if(activity != null) {
            activity.removeModeFragment(this);
            activity.removePreContextView(glSurfaceView);
        }
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
