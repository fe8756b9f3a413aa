/*
 * Shows one category and type of camera materials (masks or frames) in a grid, loaded from
 * MaterialDataCenter, and turns taps into drawing, selection, deletion or downloads. In mode 0 the
 * first cell toggles an edit mode, and the other cells are drawn at once. In other modes a tap
 * applies a material whose files are on disk, or starts a download through DownloadManager2.
 * Sibling fragments of the same category stay in step through MaterialEvent messages on
 * NotificationCenter: action 1 clears selection, 2 leaves edit mode, 3 carries download progress
 * and 4 reloads a type's list. A network receiver reacts to switches between mobile and Wi‑Fi.
 * onCreateView must run before onActivityCreated, which uses the grid and tip views it finds.
 */
package com.zalvilor.android.hicamera.camera.mask;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.NetworkUtils;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.download.support.WinkEvent;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.SeparatedValues;
import com.zalvilor.android.hicamera.camera.mask.data.MaterialDataCenter;
import com.zalvilor.android.hicamera.camera.mask.data.db.MaterialDao;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.camera.mask.download.MaterialDownloader;
import com.zalvilor.android.hicamera.camera.mask.download.NetWorkReceiver;
import com.zalvilor.android.hicamera.camera.mask.download.NetworkTypeListener;
import com.zalvilor.android.hicamera.camera.mask.event.MaterialEvent;
import com.zalvilor.android.hicamera.statistics.FacebookStatistics;
import com.zalvilor.android.hicamera.util.ResourceUtils;
import com.zalvilor.android.hicamera.view.AlertPopWindow;
import com.zalvilor.android.hicamera.view.FooterGridView;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;
import com.briteria.wink.DownloadCodes;
import com.briteria.wink.DownloadManager2;
import com.briteria.wink.request.DownloadInfo;
import com.briteria.wink.request.DownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the material list, the grid adapters and the tap state for one category and type. The same
 * MaterialEvent subscriber that this fragment publishes to also drives its own reloads.
 */
public class MaskFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static String TAG = MaskFragment.class.getSimpleName();

    public static final int TYPE_ALL = 0;
    public static final int TYPE_MINE = 1;
    public static final int TYPE_DOWNLOADED = 2;
    public static final int TYPE_FAILED = 3;

    private FooterGridView gridView;
    private TextView noMaterialTip;
    /**
     * Backs the MaterialAdapter and is indexed by grid position. Reloads clear it and refill it in
     * place, so the adapter keeps seeing the same list object.
     */
    private ArrayList<Material> materials = new ArrayList<>();
    private MaterialAdapter adapter;
    /**
     * Wraps the adapter with an empty extra-object list for the footer. Every change to materials
     * or to status is followed by refresh() on this wrapper.
     */
    private FooterGridView.FooterAdapterWrapper gridAdapter;

    private int category;
    /**
     * selectedIndex is -1 until a cell is tapped or a download completes. handleItemClick and
     * onDownloadStateChanged write it, and applySelectedMaterial and checkHasChoosen read it.
     */
    private int type, selectedIndex = -1;
    /**
     * 0 selects the direct-draw branch of handleItemClick, with the edit toggle in cell 0; any
     * other value selects the download and apply branch.
     */
    private int mode;
    /**
     * Used for the 300 ms delayed reset after an insufficient-space result, and passed to
     * MaterialDownloader.cancelDownloads.
     */
    private Handler handler = new Handler();
    /**
     * Set through setListener or by onAttach; draw and clear calls go to it.
     */
    private MaterialRenderer listener;
    private int sourceType = 0;
    private NetWorkReceiver netReceiver;

    private AlertPopWindow progressPopup;
    private Thread downloadThread;

    /**
     * Acts only while progressPopup is non-null. On a mobile network it stops any running download
     * thread, cancels downloads for this category and shows the popup centred on the window. On
     * Wi‑Fi it only updates the text.
     */
    private NetworkTypeListener downloadListener = new NetworkTypeListener() {
        @Override
        public void onNetworkTypeChanged(int networkType) {
            String pendingText = null;
            if (progressPopup != null) {
                if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    pendingText = mContext.getString(R.string.main_down_continue);
                    if (downloadThread != null) {
                        downloadThread.interrupt();
                        MaterialDownloader.cancelDownloads(category, gridAdapter, materials, handler);
                    }
                    if (!progressPopup.isShowing()) {
                        progressPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                }
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    pendingText = mContext.getString(R.string.main_onetab_down);
                }
                // Any other network type leaves pendingText null, so the popup keeps its current
                // text.
                if (!TextUtils.isEmpty(pendingText)) {
                    progressPopup.setContent(pendingText);
                }
            }
        }
    };



    /**
     * Chooses the event names used by the tracking methods: 0 uses the camera names, 1 uses the
     * "st_edit_" names. With any other value, those scene-specific events are not logged.
     */
    private int scene = -1;

    private Material selectedMaterial;
    /**
     * Becomes true once the pending selectedMaterial has been tried, so selectPendingMaterial acts
     * at most once per pending material. reloadWithMaterial resets it, and onActivityCreated
     * resets it for store materials. It is volatile because onStart and delayed runnables also
     * read it.
     */
    private volatile boolean pushPending;

    public static MaskFragment newInstance(int category, int mode, int type, Material selectedMaterial, int sourceType) {
        MaskFragment fragment = new MaskFragment();
        fragment.init(category, mode, type, selectedMaterial, sourceType);
        return fragment;
    }

    /**
     * Must run before onAttach and the view callbacks, which read these fields. A null
     * selectedMaterial keeps the one already set. sourceType 1 turns on removeSpecialMaterials.
     */
    public void init(int category, int mode, int type, Material selectedMaterial, int sourceType) {
        this.category = category;
        this.mode = mode;
        this.type = type;
        if (selectedMaterial != null) {
            this.selectedMaterial = selectedMaterial;
        }
        this.sourceType = sourceType;
    }

    /**
     * Same as newInstance with sourceType 0, so removeSpecialMaterials never removes anything.
     */
    public static MaskFragment newInstanceDefault(int category, int mode, int type, Material selectedMaterial) {
        return newInstance(category, mode, type, selectedMaterial, 0);
    }

    public void setListener(MaterialRenderer listener) {
        this.listener = listener;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setSelectedMaterial(Material selectedMaterial) {
        this.selectedMaterial = selectedMaterial;
    }

    public void setPushPending(boolean pushPending) {
        this.pushPending = pushPending;
    }

    /**
     * If the activity implements MaterialRenderer, it replaces any listener given earlier through
     * setListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (NLog.isDebug()) {
            NLog.v(TAG, "onAttach,type=" + type);
        }
        try {
            if (activity instanceof MaterialRenderer) {
                listener = (MaterialRenderer) activity;
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribes before loading the list, so reloads published by sibling fragments are
        // received; onDestroy unsubscribes.
        NotificationCenter.defaultCenter().subscriber(MaterialEvent.class, materialSubscriber);
        if (NLog.isDebug()) {
            NLog.v(TAG, "onActivityCreated,type=" + type);
        }
        // A null result leaves materials unchanged, and removeSpecialMaterials also accepts null.
        List<Material> materialList = MaterialDataCenter.getInstance().getMaterials(mContext, category, type);
        removeSpecialMaterials(materialList);

        if (materialList != null) {
            materials.clear();
            materials.addAll(materialList);
        }
        adapter = new MaterialAdapter(materials, mContext);
        List<Object> objects = new ArrayList<>();
        gridAdapter = new FooterGridView.FooterAdapterWrapper(objects, adapter);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.lyt_gridview_footer, null);
        gridView.addFooterView(view);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        // Runs when a material is deleted in edit mode. It drops the material from this list,
        // clears its collect flag in the database, removes it from the custom list, then refreshes
        // both the tip and the grid.
        adapter.setDeleteListener(new MaterialCallback() {
            @Override
            public void onMaterialUpdate(Material material) {
                materials.remove(material);
                material.collect = 0;
                MaterialDao.updateStatusOrCollect(mContext, material);
                updateEmptyTip();
                MaterialDataCenter.getInstance().deleteFromCustomList(mContext, category, material);
                gridAdapter.refresh();
                EventTracker.getInstance().logEvent(mContext, "st_funcam_my_delete_sticker");
            }
        });
        // Restores the cell that MaterialDataCenter remembers for this category and type.
        int currentPosition = MaterialDataCenter.getInstance().getSelectPosition(category, type);
        adapter.setSelectedPosition(currentPosition);
        updateEmptyTip();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        //创建网络广播对象
        netReceiver = new NetWorkReceiver(downloadListener);
        //注册绑定
        mContext.registerReceiver(netReceiver, intentFilter);
        // Clears the flag for a material coming from the store, so onStart or a later type-4
        // reload will auto-select it.
        if (selectedMaterial != null && selectedMaterial.fromStore) {
            pushPending = false;
        }
    }

    /**
     * Refills the list the same way onActivityCreated does. It resets pushPending first, so
     * selectPendingMaterial applies the new material straight after the refresh.
     */
    public void reloadWithMaterial(Material selectedMaterial) {
        this.selectedMaterial = selectedMaterial;
        pushPending = false;
        List<Material> materialList = MaterialDataCenter.getInstance().getMaterials(mContext, category, type);
        removeSpecialMaterials(materialList);
        if (materialList != null) {
            materials.clear();
            materials.addAll(materialList);
        }
        updateEmptyTip();
        gridAdapter.refresh();
        selectPendingMaterial();
    }

    /**
     * Only when sourceType is 1 and type is -2 or -3. Removal goes through List.remove, so it
     * relies on Material.equals matching these newly built keys.
     */
    private void removeSpecialMaterials(List<Material> materialList) {
        if (sourceType == 1) {
            if ((type == -2 || type == -3) && materialList != null) {
                materialList.remove(new Material(0, -2, 100113));
                materialList.remove(new Material(0, -2, 100114));
            }
        }
    }

    // 下载 推荐的贴纸
    private void selectPendingMaterial() {
        // Sets pushPending before scanning. When applyMaterial publishes a type-4 event for this
        // fragment's own type, the nested reload calls back into this method and returns at once
        // instead of looping. A match needs the same id, and the pending material's typeId must
        // equal this fragment's type. It passes pushedPending true, so an already selected
        // material is applied instead of toggled off.
        if (NLog.isDebug()) {
            NLog.v(TAG, "==downPushMaterial==");
        }

        if (selectedMaterial != null && !pushPending) {
            pushPending = true;
            for (int i = 0; i < materials.size(); i++) {
                Material material = materials.get(i);
                if (selectedMaterial.id == material.id && selectedMaterial.typeId == type) {
                    handleItemClick(i, true);
                    adapter.setSelectedPosition(i);
                    if (NLog.isDebug()) {
                        NLog.v(TAG, "==setSelected==" + i);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (materialSubscriber != null) {
            NotificationCenter.defaultCenter().unsubscribe(MaterialEvent.class, materialSubscriber);
        }
        try {
            mContext.unregisterReceiver(netReceiver);
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (NLog.isDebug()) {
            NLog.v(TAG, "onCreateView,type=" + type);
        }
        // Fills the fields that onActivityCreated uses to attach the adapter and footer.
        View view = inflater.inflate(R.layout.fragment_camera_mask_animator, null);
        gridView = (FooterGridView) view.findViewById(R.id.grid_view);
        noMaterialTip = (TextView) view.findViewById(R.id.no_materia_tip);
        return view;
    }

    /**
     * Kept between calls: a click on an INIT material reports whichever code the previous call
     * left, which starts at 0.
     */
    int statusCode = 0;

    /**
     * Runs on a worker thread from handleItemClick. An INIT material logs a download event, and a
     * DOWNLOADED one logs a use event, both to the tracker and to the statistics helper. A status
     * event with code 1 (downloaded), 2 (failed) or 3 (downloading) is always built. For example,
     * a downloaded material in scene 1 logs "st_edit_funcam_sticker_use", then
     * "st_edit_funcam_download" with status "1".
     */
    private void trackDownloadStatus(Material material) {
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, String> chartMap = new HashMap<>();
        if (TextUtils.isEmpty(String.valueOf(material.typeId))) {
            map.put("st_funcam_type", "");
        } else {
            map.put("st_funcam_type", String.valueOf(material.typeId));
        }
        if (TextUtils.isEmpty(String.valueOf(material.id))) {
            map.put("st_funcam_id", "");
        } else {
            map.put("st_funcam_id", String.valueOf(material.id));
        }

        if (material.status == DownloadStatus.INIT) {
            if (!TextUtils.isEmpty(String.valueOf(material.id)) && !TextUtils.isEmpty(String.valueOf(material.typeId))) {
                chartMap.put("st_funcam_id", String.valueOf(material.id));
                chartMap.put("st_funcam_type", String.valueOf(material.typeId));
                if (scene == 0) {
                    EventTracker.getInstance().logEventWithParams(mContext,
                            "st_funcam_sticker_download", chartMap);
                } else if (scene == 1) {
                    EventTracker.getInstance().logEventWithParams(mContext,
                            "st_edit_funcam_sticker_download", chartMap);
                }
                Bundle bundle = new Bundle();
                bundle.putString("st_funcam_id", String.valueOf(material.id));
                bundle.putString("st_funcam_type", String.valueOf(material.typeId));
                FacebookStatistics.logEventWithBundle(mContext, "st_funcam_sticker_download", bundle);
            }
        }
        if (material.status == DownloadStatus.DOWNLOADED) {
            statusCode = 1;
            if (!TextUtils.isEmpty(String.valueOf(material.id)) && !TextUtils.isEmpty(String.valueOf(material.typeId))) {
                chartMap.put("st_funcam_id", String.valueOf(material.id));
                chartMap.put("st_funcam_type", String.valueOf(material.typeId));

                if (scene == 0) {
                    EventTracker.getInstance().logEventWithParams(mContext,
                            "st_funcam_sticker_use", chartMap);
                } else if (scene == 1) {
                    EventTracker.getInstance().logEventWithParams(mContext,
                            "st_edit_funcam_sticker_use", chartMap);
                }
                Bundle bundle = new Bundle();
                bundle.putString("st_funcam_id", String.valueOf(material.id));
                bundle.putString("st_funcam_type", String.valueOf(material.typeId));
                FacebookStatistics.logEventWithBundle(mContext, "st_funcam_sticker_use", bundle);
            }
        }
        if (material.status == DownloadStatus.FAILED) {
            statusCode = 2;
        }
        if (material.status == DownloadStatus.DOWNLOADING) {
            statusCode = 3;
        }

        map.put("st_funcam_status", String.valueOf(statusCode));
        if (scene == 0) {
            EventTracker.getInstance().logEventWithParams(mContext,
                    "st_funcam_download", map);
        } else if (scene == 1) {
            EventTracker.getInstance().logEventWithParams(mContext,
                    "st_edit_funcam_download", map);
        }
    }

    // 点击下载
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        handleItemClick(position, false);
    }

    /**
     * Shared by grid taps (pushedPending false) and by selectPendingMaterial (pushedPending true).
     * Positions at or beyond the list size are ignored.
     */
    public void handleItemClick(final int position, boolean pushedPending) {
        if (position >= materials.size()) {
            return;
        }
        final Material item = materials.get(position);
        if (!TextUtils.isEmpty(String.valueOf(item.id))) {
            FacebookStatistics.logDebug(mContext, "st_click_funcam_id");
        }

        if (NLog.isDebug() && item != null) {
            NLog.v(TAG, "onCreateView,type=" + item.id);
        }
        selectedIndex = position;
        // Mode 0: cell 0 toggles edit mode, and entering edit mode also clears the highlighted
        // cell. Other cells are drawn at once, unless edit mode is on, in which case the adapter's
        // delete callback handles them.
        if (mode == 0) {
            if (position == -1) {
                listener.clear(new Material());
            } else if (position == 0) {
                if (adapter.getEditMode()) {
                    adapter.setEditMode(false);
                    EventTracker.getInstance().logEvent(mContext,
                            "funcam_chartlet_my_finish");
                } else {
                    adapter.setSelectedPosition(-1);
                    adapter.setEditMode(true);
                    EventTracker.getInstance().logEvent(mContext, "funcam_chartlet_my_delete");
                }
                gridAdapter.refresh();
            } else if (!adapter.getEditMode()) {
                adapter.setSelectedPosition(position);
                if (listener != null) {
                    listener.draw(item);
                }
                // Action 1 makes other fragments of this category drop their selection. Action 4
                // with type -3 reloads the fragment showing type -3 so it picks up the item
                // addToCustomList has just stored.
                NotificationCenter.defaultCenter().publish(new MaterialEvent(1, category, type));
                MaterialDataCenter.getInstance().addToCustomList(mContext, category, type, item);
                MaterialDataCenter.getInstance().setSelectedPosition(category, type, position);
                NotificationCenter.defaultCenter().publish(new MaterialEvent(4, category, -3));
            }
        } else {
            if (position == 0 && mode == 0) {
                listener.clear(new Material());
                MaterialDataCenter.getInstance().setSelectedPosition(category, type, -1);
                adapter.setSelectedPosition(-1);
                adapter.notifyDataSetChanged();
                HashMap<String, String> map = new HashMap<>();
                if (TextUtils.isEmpty(String.valueOf(item.typeId))) {
                    map.put("st_funcam_type", "");
                } else {
                    map.put("st_funcam_type", String.valueOf(item.typeId));
                }
                EventTracker.getInstance().logEventWithParams(mContext,
                        "st_funcam_cancel", map);
            } else {
                if (position == 1) {
                    if (item.category != 2) {
                    }
                }
                // Tracking runs off the main thread and sees the status the item had before this
                // tap changes it.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        trackDownloadStatus(item);
                    }
                });

                if (DownloadStatus.DOWNLOADING.equals(item.status)) {
                    // 正在下载，不做处理
                    return;
                } else if (DownloadStatus.DOWNLOADED.equals(item.status)) {
                    if (NLog.isDebug()) {
                        NLog.v(TAG, "==onItemClick==DOWNLOADED");
                    }
                    boolean isLoaded = false;
                    // Checks the files under the external files path: masks for categories 0 and
                    // 2, frames for category 1. For any other category isLoaded stays false and
                    // the tap does nothing.
                    if (category == 0 || category == 2) {
                        isLoaded = jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils.isMaskDownloaded(HiApplication.externalFilesPath, item.id);
                    } else if (category == 1) {
                        isLoaded = jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils.isFrameDownloaded(HiApplication.externalFilesPath, item.id);
                    }
                    if (isLoaded) {
                        // A normal tap on the material that is already selected clears it through
                        // checkHasChoosen and stops there. Pushed selections skip this check and
                        // are always applied.
                        if (!pushedPending && checkHasChoosen()) {
                            return;
                        }
                        applyMaterial(item, position);
                    }
                } else if (item.url != null) {
                    // Without a network, a toast is shown and no download is queued.
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        // 如果网络不可用，提示用户先联网
                        Toast.makeText(mContext, ResourceUtils.getString(R.string.main_privacy_no_network), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 开启下载任务
                    final String downloadKey = SeparatedValues.join(category, item.typeId, item.id);
                    DownloadManager2 downloadManager2 = DownloadManager2.getInstance();
                    if (downloadManager2 != null) {
                        // ALREADY_DOWNLOADED marks the item downloaded, installs the file found by
                        // URL in the manager's list (mask for category 0, frame import for
                        // category 1), then draws and publishes as applyMaterial does. ACTION_NONE
                        // marks it downloading, and later progress arrives as action-3 events.
                        // INSUFFICIENT_SPACE shows downloading briefly and then sets it to failed.
                        int request = downloadManager2.download(item.url, downloadKey);
                        if (request == DownloadManager2.ALREADY_DOWNLOADED) {
                            item.status = DownloadStatus.DOWNLOADED;
                            NotificationCenter.defaultCenter().publish(new Object());
                            adapter.setSelectedPosition(position);
                            item.collect = 1;
                            MaterialDao.updateStatusOrCollect(mContext, item);

                            if (mode != 0) {
                                NotificationCenter.defaultCenter().publish(new MaterialEvent(
                                        4, category, type));
                            }
                            List<DownloadInfo> infoList = DownloadManager2.getInstance().getDownloadList();
                            if (infoList != null) {
                                for (DownloadInfo downloadInfo : infoList) {
                                    if (downloadInfo.getUrl().equals(item.url)) {
                                        File downloadFile = new File(downloadInfo.getFilePath());
                                        if (category == 0) {
                                            MaskFileManager.installMaskFile(downloadFile, String.valueOf(item.id));
                                        } else if (category == 1) {
                                            MaskFileManager.importMaterialFrame(downloadInfo.getFilePath(), item);
                                        }
                                    }
                                }
                            }

                            listener.draw(item);
                            trackMaterialChosen(item);
                            NotificationCenter.defaultCenter().publish(new MaterialEvent(
                                    1, category, type));
                            MaterialDataCenter.getInstance().addToCustomList(mContext, category, type, item);
                            MaterialDataCenter.getInstance().setSelectedPosition(category, type, position);
                            NotificationCenter.defaultCenter().publish(new MaterialEvent(4, category, -3));
                        } else if (request == DownloadCodes.ACTION_NONE) {
                            if (DownloadStatus.INIT.equals(item.status) || !DownloadStatus.FAILED.equals(item.status)) {
                            }
                            item.status = DownloadStatus.DOWNLOADING;
                        } else if (request == DownloadCodes.ErrorCode.INSUFFICIENT_SPACE) {
                            item.status = DownloadStatus.DOWNLOADING;
                            MaterialDao.updateStatusOrCollect(mContext, item);
                            gridAdapter.refresh();
                            // The id is captured so the delayed runnable marks the cell failed
                            // only if the same material still sits at that position 300 ms later.
                            final int materialId = item.id;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Material material = materials.get(position);
                                    if (materialId == material.id) {
                                        material.status = DownloadStatus.FAILED;
                                        MaterialDao.updateStatusOrCollect(mContext, material);
                                        gridAdapter.refresh();
                                    }
                                }
                            }, 300);
                        }
                        // Persists and refreshes for every result code, including codes that leave
                        // the status unchanged.
                        MaterialDao.updateStatusOrCollect(mContext, item);
                        gridAdapter.refresh();
                    }
                }
            }
        }
    }

    private void trackDownloadAll() {
        EventTracker.getInstance().logEvent(mContext,
                "st_funcam_down_all");
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(String.valueOf(type))) {
            map.put("st_funcam_down_id", "");
        } else {
            map.put("st_funcam_down_id", String.valueOf(type));
        }
        if (scene == 0) {
            EventTracker.getInstance().logEventWithParams(mContext,
                    "st_funcam_down", map);
        } else if (scene == 1) {
            EventTracker.getInstance().logEventWithParams(mContext,
                    "st_edit_funcam_down", map);
        }
    }

    /**
     * Action 2 first takes sibling fragments out of edit mode. In modes other than 0, the type-4
     * event for this fragment's own type reloads this list, and pushPending blocks a second
     * automatic selection. Then the material is drawn, saved as collected, added to the custom
     * list and remembered as the selected position. A final type -3 event reloads the custom list.
     */
    private void applyMaterial(Material item, int position) {
        if (NLog.isDebug()) {
            NLog.v(TAG, "==preDraw==" + position);
        }
        NotificationCenter.defaultCenter().publish(new MaterialEvent(2, category, type));
        adapter.setSelectedPosition(position);
        item.collect = 1;
        MaterialDao.updateStatusOrCollect(mContext, item);

        if (mode != 0) {
            NotificationCenter.defaultCenter().publish(new MaterialEvent(4, category, type));
        }
        listener.draw(item);
        trackMaterialChosen(item);
        NotificationCenter.defaultCenter().publish(new MaterialEvent(1, category, type));
        MaterialDataCenter.getInstance().addToCustomList(mContext, category, type, item);
        MaterialDataCenter.getInstance().setSelectedPosition(category, type, position);
        NotificationCenter.defaultCenter().publish(new MaterialEvent(4, category, -3));
    }

    private void markDownloadFailed(Material item) {
        item.status = DownloadStatus.FAILED;
        item.collect = 0;
        MaterialDao.updateStatusOrCollect(mContext, item);
        gridAdapter.refresh();
    }

    /**
     * Logs "funcam_chartlet_choose" with the material's id and typeId.
     */
    private void trackMaterialChosen(Material material) {
        HashMap<String, String> materialChooseMap = new HashMap<>();
        materialChooseMap.put("funcam_charlet_id", String.valueOf(material.id));
        materialChooseMap.put("funcam_charlet_type", String.valueOf(material.typeId));
        EventTracker.getInstance().logEventWithParams(mContext,
                "funcam_chartlet_choose", materialChooseMap);
    }

    /**
     * Ignores events for other categories and dispatches on the action code. The same instance is
     * used to subscribe in onActivityCreated and to unsubscribe in onDestroy.
     */
    private Subscriber<MaterialEvent> materialSubscriber = new Subscriber() {
        @Override
        public void onEvent(Object event) {
            handleMaterialEvent((MaterialEvent) event);
        }

        public void handleMaterialEvent(MaterialEvent materialEvent) {
            if (materialEvent == null) return;
            if (category == materialEvent.category) {
                Log.i(TAG, "materia action: " + materialEvent.action);
                switch (materialEvent.action) {
                    // Reloads and refreshes only if the event names this fragment's type, then
                    // retries the pending selection.
                    case 4:
                        if (type == materialEvent.type) {
                            List<Material> list = MaterialDataCenter.getInstance().getMaterials(mContext, category, type);
                            removeSpecialMaterials(list);

                            if (list != null) {
                                materials.clear();
                                materials.addAll(list);
                            }
                            updateEmptyTip();
                            gridAdapter.refresh();
                            selectPendingMaterial();
                        }
                        break;
                    // A selection made in another type, or an event with type -100, clears this
                    // fragment's highlighted cell.
                    case 1:
                        if (adapter.getSelectedPosition() != -1) {
                            if (type != materialEvent.type || materialEvent.type == -100) {
                                adapter.setSelectedPosition(-1);
                                if (adapter.getSelectedPosition() != -1) {
                                    adapter.setSelectedPosition(-1);
                                    gridAdapter.refresh();
                                }
                            }
                        }
                        break;
                    // Another fragment applied a material, so a mode-0 fragment leaves edit mode.
                    case 2:
                        // 如果其他类别的被选择，就退出
                        if (mode == 0 && adapter.getEditMode()) {
                            adapter.setEditMode(false);
                            gridAdapter.refresh();
                        }
                        break;
                    // Forwards download progress with the event's mode; mode 0 lets a finished
                    // download be applied at once.
                    case 3:
                        WinkEvent winkEvent = materialEvent.winkEvent;
                        int eventMode = materialEvent.mode;
                        if (winkEvent != null && winkEvent.entity != null) {
                            onDownloadStateChanged(winkEvent.entity, eventMode);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    String pendingText = null;

    /**
     * Sends "id,status" as a single value; for example, id 42 with "success" sends "42,success".
     */
    private void trackChartletDownload(String status, Material material) {
        HashMap map = new HashMap<>();
        map.put("st_funcam_id_status", String.valueOf(material.id)
                + "," + status);
        if (scene == 0) {
            EventTracker.getInstance().logEventWithParams(mContext,
                    "st_funcam_chartlet_download", map);
        } else if (scene == 1) {
            EventTracker.getInstance().logEventWithParams(mContext,
                    "st_edit_funcam_chartlet_download", map);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs only for a store material of this fragment's type that has not been tried yet. It
        // goes through the grid's message queue after 200 ms, and because pushPending is set on
        // the first try it does not repeat on later starts.
        if (!pushPending && selectedMaterial != null
                && selectedMaterial.fromStore && selectedMaterial.typeId == type) {
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectPendingMaterial();
                }
            }, 200);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A list with 0 or 1 entries counts as empty, but the tip is shown only for type -3. Any type
     * with more entries hides it. For example, type -3 with one entry shows the tip, while type 0
     * with one entry leaves it as it was.
     */
    private void updateEmptyTip() {
        if (materials == null || materials.size() == 0 || materials.size() == 1) {
            if (type == -3 && noMaterialTip.getVisibility() != View.VISIBLE) {
                noMaterialTip.setVisibility(View.VISIBLE);
            }
        } else {
            if (noMaterialTip.getVisibility() == View.VISIBLE) {
                noMaterialTip.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Updates every entry whose URL matches the download. completed becomes DOWNLOADED and is
     * tracked as "success"; with eventMode 0 that entry also becomes selectedIndex and is applied.
     * stopped or paused becomes FAILED, tracked as "fail". active becomes DOWNLOADING, and
     * initialized becomes INIT. Any other state keeps the status but is still saved.
     */
    private void onDownloadStateChanged(DownloadInfo downloadInfo, int eventMode) {
        NLog.d("FrameAnimatorFragment", "status : %d, progress : %d", downloadInfo.getState(), downloadInfo.getProgress());
        for (int i = 0; i < materials.size(); i += 1) {
            final Material material = materials.get(i);
            if (downloadInfo.getUrl().equals(material.url)) {
                int state = downloadInfo.getState();
                String downloadTag = null;
                if (state == DownloadState.completed.getValue()) {
                    material.status = DownloadStatus.DOWNLOADED;
                    downloadTag = "success";
                    if (i >= 0 && eventMode == 0) {
                        selectedIndex = i;
                        applySelectedMaterial();
                    }
                } else if (state == DownloadState.stopped.getValue() || state == DownloadState.paused.getValue()) {
                    material.status = DownloadStatus.FAILED;
                    downloadTag = "fail";
                } else if (state == DownloadState.active.getValue()) {
                    material.status = DownloadStatus.DOWNLOADING;
                } else if (state == DownloadState.intialized.getValue()) {
                    material.status = DownloadStatus.INIT;
                }
                // The database write runs on the IO thread, while the in-memory copy in
                // MaterialDataCenter and the grid are updated synchronously.
                runOnIoThread(new Runnable() {
                    @Override
                    public void run() {
                        MaterialDao.updateStatusOrCollect(mContext, material);
                    }
                });
                MaterialDataCenter.getInstance().updateDownloadStatus(this.category, material);
                gridAdapter.refresh();
                if (downloadTag != null) {
                    trackChartletDownload(downloadTag, material);
                }
            }
        }
    }

    /**
     * Draws and highlights the entry only if it is downloaded. Unlike applyMaterial, it publishes
     * no events and does not touch the collect flag.
     */
    private void applySelectedMaterial() {
        if (selectedIndex >= 0) {
            Material material = materials.get(selectedIndex);
            if (material != null && material.status == DownloadStatus.DOWNLOADED) {
                MaterialDataCenter.getInstance().setSelectedPosition(category, type, selectedIndex);
                adapter.setSelectedPosition(selectedIndex);
                listener.draw(material);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true when the position MaterialDataCenter remembers for this category and type
     * equals selectedIndex. In that case it clears the remembered position, the highlight and the
     * renderer; otherwise nothing changes.
     */
    private boolean checkHasChoosen() {
        boolean isChoosen = false;
        Material material = materials.get(selectedIndex);
        if (MaterialDataCenter.getInstance().getSelectPosition(category, type) == selectedIndex) {
            isChoosen = true;
            MaterialDataCenter.getInstance().setSelectedPosition(category, type, -1);
            adapter.setSelectedPosition(-1);
            listener.clear(material);
            adapter.notifyDataSetChanged();
            if (NLog.isDebug()) {
                NLog.v(TAG, "==checkHasChoosen==true");
            }

        } else {
            if (NLog.isDebug()) {
                NLog.v(TAG, "==checkHasChoosen==false");
            }
        }
        return isChoosen;
    }

    public int getType() {
        return type;
    }

    /**
     * Does nothing until onActivityCreated has created the adapter. It clears the highlight, the
     * renderer and the remembered position for this category and type.
     */
    public void clearSelection() {
        if (adapter != null) {
            adapter.setSelectedPosition(-1);
            listener.clear(new Material());
            adapter.notifyDataSetChanged();
            MaterialDataCenter.getInstance().setSelectedPosition(category, type, -1);
        }
    }
}
