/*
 * Shows one category of face materials in a horizontal list and keeps the highlighted item, the
 * stored preferences and the swap listener in step. The category id comes from the fragment
 * arguments. The list is copied from FaceMaterialMgr's cache and copied again whenever a
 * FaceMateriaEvent with action 4 arrives. A tap either selects a material that is already
 * downloaded or starts its download. A selection is never applied directly: the fragment publishes
 * action 0, and the subscriber moves the highlight, saves "type_id" and "swap_id" and calls
 * onSwapFace. Download state changes arrive as action 3 and update the status of the matching
 * material.
 */
package com.zalvilor.android.swapface.material;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.cameralib.utils.NetworkUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.download.support.WinkEvent;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.SeparatedValues;
import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;
import com.zalvilor.android.hicamera.camera.mask.MaskFileManager;
import com.zalvilor.android.swapface.SwapFaceListener;
import com.zalvilor.android.swapface.component.HorizontalListView;
import com.zalvilor.android.swapface.component.HorizontalListViewAdapter;
import com.zalvilor.android.swapface.material.data.FaceMaterialDao;
import com.zalvilor.android.swapface.material.data.FaceMaterialUtil;
import com.zalvilor.android.swapface.material.event.FaceMateriaEvent;
import com.zalvilor.android.ui.base.BaseFragment;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;
import com.briteria.wink.DownloadManager2;
import com.briteria.wink.request.DownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaceMaterialFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "FaceMaterialFragment";

    public static final int FACEMATERIAL = 3;

    /**
     * The category shown here: -2 is hot, -1 is newest, and any other value is a server type id.
     */
    private int mType;

    /**
     * The adapter's backing list. Positions in it are the selection values kept by FaceMaterialMgr
     * and stored in "swap_id".
     */
    private ArrayList<FaceMaterial> materialList = new ArrayList<>();
    private HorizontalListView mFaceList;
    private HorizontalListViewAdapter mFaceAdapter;
    /**
     * The monitor held while the subscriber applies a selection.
     */
    private Object lock = new Object();
    /**
     * This is read in onAttach, so setSwapListener must be called before the fragment attaches if
     * the saved selection is to be passed on at once.
     */
    public SwapFaceListener mSwapListener;

    public FaceMaterialFragment() {
    }


    public static FaceMaterialFragment newInstance(int container, int type) {
        Bundle arguments = new Bundle();
        FaceMaterialFragment fragment = new FaceMaterialFragment();
        // Only the type is stored, and onAttach reads it back under the key "type".
        arguments.putInt("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mType = getArguments().getInt("type");

        // The default of -2 means that when nothing has been saved, the hot category counts as the
        // last one used.
        int type = PreferenceUtils.getInt(mContext, "type_id", -2);//默认获取热门
        if(mType == type) {
            // "swap_id" holds a position in the category list, not a material id, so it is used as
            // an index below.
            int id = PreferenceUtils.getInt(mContext, "swap_id", 0);
            FaceMaterialMgr.getInstance().setSelected(mType, id);
            if(mSwapListener != null) {
                List<FaceMaterial> list = FaceMaterialMgr.getInstance().getFaceMaterials(mType);
                if(list != null) {
                    try {
                        // This stops a stale saved position from going out of range. Any other
                        // exception is caught so that attaching still succeeds.
                        if(id<list.size()) {
                            mSwapListener.onSwapFace(list.get(id));
                        }
                    } catch (Exception e) {
                        if (NLog.isDebug()) {
                            NLog.printStackTrace(e);
                        }
                    }
                }
            }
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment subscribes here and unsubscribes in onDestroy, so events reach it only
        // between those two calls.
        NotificationCenter.defaultCenter().subscriber(FaceMateriaEvent.class, mSubscriber);

        // The manager may return null, or only local materials, at first. In that case the list
        // fills in later through action 4.
        List<FaceMaterial> list = FaceMaterialMgr.getInstance().getFaceMaterials(mType);
        if (materialList != null && list != null) {
            materialList.clear();
            materialList.addAll(list);
        }

        int slectedId = FaceMaterialMgr.getInstance().getSelected(mType);

        // The saved position is used only when the saved category is this one. For example, with
        // type_id -2, mType -2 and swap_id 3, curId is 3. With type_id -1 and mType -2, the
        // manager's selection is used, which is -1 unless this type was selected.
        int id = PreferenceUtils.getInt(mContext, "type_id", -2) == mType ? PreferenceUtils.getInt(mContext, "swap_id", -1) : -1;
        int curId = -1;
        if(id != -1) {
            curId = id;
        } else {
            curId = slectedId;
        }

        mFaceAdapter = new HorizontalListViewAdapter(getActivity(), materialList);
        if (curId != -1) {
            mFaceAdapter.setSelectedPosition(curId);
            // The position is written back so that getSelected(mType) matches the highlighted
            // item.
            FaceMaterialMgr.getInstance().setSelected(mType, curId);
        }
        // mFaceList is assigned in onCreateView, which runs before onActivityCreated.
        mFaceList.setAdapter(mFaceAdapter);
        mFaceList.setOnItemClickListener(this);
        mFaceAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.face_material_fragment_layout, null);
        mFaceList = (HorizontalListView) rootView.findViewById(R.id.face_material_list);
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubscriber != null) {
            NotificationCenter.defaultCenter().unsubscribe(FaceMateriaEvent.class, mSubscriber);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        if(i <= materialList.size()) {
            FaceMaterial material = materialList.get(i);
            // The tracking event is sent only for taps on materials that are not yet downloaded.
            if(material != null && !DownloadStatus.DOWNLOADED.equals(material.status)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type_id",String.valueOf(material.typeId));
                map.put("swap_id",String.valueOf(material.id));
                EventTracker.getInstance().trackEvent(mContext, "st_exface_effect_downloadpics", map);
            }
            // Taps on a material that is still downloading are ignored.
            if(!DownloadStatus.DOWNLOADING.equals(material.status)) {
                if(DownloadStatus.DOWNLOADED.equals(material.status)) {
                    // Selection happens only if the material's files pass the check. Otherwise the
                    // tap does nothing.
                    if (FaceMaterialUtil.checkMaterialFile(material)) {
                        FaceMaterialMgr.getInstance().setSelected(mType, i);
                        // Action 0 lets the subscriber apply the selection, store it and notify
                        // the listener.
                        NotificationCenter.defaultCenter().publish(new FaceMateriaEvent(0, mType));
                    }

                } else if (!TextUtils.isEmpty(material.url)) {

                    // With no network a toast is shown and the method returns before the adapter
                    // refresh.
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext, getResources().getString(R.string.main_privacy_no_network), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The download folder is built from the constant 3, the material's type id and
                    // its material id.
                    String downloadFolder = SeparatedValues.join(
                            3,
                            material.typeId,
                            material.id);

                    DownloadManager2 downloadManager = DownloadManager2.getInstance();
                    if (downloadManager == null) {
                        // If the shared instance is not ready, it is created from the application
                        // context. If that also fails, the tap is dropped.
                        downloadManager = DownloadManager2.getInstance(HiApplication.getAppContext());
                        if (downloadManager == null) return;
                    }

                    // A return value of 0 marks the item as downloading. Any value other than 4096
                    // or 0 leaves the status as it was, but the list is still redrawn.
                    int status = downloadManager.download(material.url, downloadFolder);
                    // 4096: 已下载完成
                    if(status == 4096){
                        material.status = DownloadStatus.DOWNLOADED;

                        // The finished record is found by URL, its archive is unpacked under the
                        // material id, and the new status is saved.
                        List<com.briteria.wink.request.DownloadInfo> list  = DownloadManager2.getInstance().getDownloadList();
                        if(list != null) {
                            for (com.briteria.wink.request.DownloadInfo mDownLoadInfo : list) {
                                if (mDownLoadInfo.getUrl().equals(material.url)) {
                                    String filePath = mDownLoadInfo.getFilePath();
                                    File file = new File(filePath);
                                    MaskFileManager.extractFaceMaterial(mContext, file, String.valueOf(material.id));

                                    FaceMaterialDao.update(mContext, material);
                                }
                            }
                        }
                        FaceMaterialMgr.getInstance().setSelected(mType, i);
                        // The list refresh (action 4) is published before the selection (action
                        // 0), so the selection applies to the updated list.
                        NotificationCenter.defaultCenter().publish(new FaceMateriaEvent(4, mType));
                        NotificationCenter.defaultCenter().publish(new FaceMateriaEvent(0, mType));
                    } else if(status == 0) {
                        material.status = DownloadStatus.DOWNLOADING;
                    }

                    mFaceAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private Subscriber<FaceMateriaEvent> mSubscriber = new Subscriber<FaceMateriaEvent>() {
        @Override
        public void onEvent(FaceMateriaEvent event) {
            if (event == null) {
                return;
            }
            switch (event.action) {
                case 0://选中
                {
                    // Events for other categories are ignored, so each category fragment reacts
                    // only to its own type.
                    if (event.type == mType) {
                        synchronized (lock) {


                            Log.i("xxxtttppp","selected");
                            int slectedId = FaceMaterialMgr.getInstance().getSelected(mType);
                            Log.i("xxxtttppp","selected pos"+slectedId);
                            mFaceAdapter.setSelectedPosition(slectedId);
                            mFaceAdapter.notifyDataSetChanged();


                            // The choice is saved so that onAttach and onActivityCreated restore
                            // this type and position later.
                            PreferenceUtils.putInt(mContext, "type_id", mType);
                            PreferenceUtils.putInt(mContext, "swap_id", slectedId);

                            // -1 means nothing is selected for this type, and no swap is sent.
                            if(slectedId != -1 && slectedId < materialList.size()) {
                                if (mSwapListener != null) {
                                    mSwapListener.onSwapFace(materialList.get(slectedId));
                                }
                            }

                            // Any thread waiting on lock is woken once the selection has been
                            // applied.
                            lock.notify();
                        }
                    }
                }
                break;
                case 4: {//列表更新
                    if (event.type == mType) {
                        // If the manager has nothing cached, the current items are kept and only
                        // redrawn.
                        List<FaceMaterial> list = FaceMaterialMgr.getInstance().getFaceMaterials(mType);
                        if (list != null) {
                            materialList.clear();
                            materialList.addAll(list);
                        }
                        mFaceAdapter.notifyDataSetChanged();
                    }
                }
                break;
                case 3: {//下载状态变化
                    // A download event carries no category, so every fragment checks it against
                    // its own list.
                    WinkEvent downLoadEvent = event.winkEvent;
                    if (downLoadEvent != null) {
                        if (downLoadEvent.entity != null) {
                            onStatusChanged(downLoadEvent.entity);
                        }
                    }
                }
                break;
            }
        }
    };

    private void onStatusChanged(final com.briteria.wink.request.DownloadInfo downLoadInfo) {
        NLog.d("FrameAnimatorFragment", "status : %d, progress : %d", downLoadInfo.getState(), downLoadInfo.getProgress());
        // Every material whose URL matches the download is updated, not only the first one.
        if(materialList != null && materialList.size() != 0) {
            for (int i = 0; i < materialList.size(); i++) {
                final FaceMaterial material = materialList.get(i);
                if (downLoadInfo.getUrl().equals(material.url)) {
                    int downloadState = downLoadInfo.getState();
                    // When a download completes, the item is selected automatically by publishing
                    // action 4 and then action 0, as in onItemClick.
                    if (downloadState == DownloadState.completed.getValue()) {
                        material.status = DownloadStatus.DOWNLOADED;
                        FaceMaterialMgr.getInstance().setSelected(mType, i);

                        NotificationCenter.defaultCenter().publish(new FaceMateriaEvent(4, mType));
                        NotificationCenter.defaultCenter().publish(new FaceMateriaEvent(0, mType));

                    } else if (downloadState == DownloadState.stopped.getValue() || downloadState == DownloadState.paused.getValue()) {//手动暂停或失败
                        material.status = DownloadStatus.FAILED;
                    } else if (downloadState == DownloadState.active.getValue()) {//正在下载
                        material.status = DownloadStatus.DOWNLOADING;
                    } else if (downloadState == DownloadState.intialized.getValue()) {//准备下载
                        material.status = DownloadStatus.INIT;
                    }
                    // The status is written to the database off the main thread. Download states
                    // that are not mapped above still cause a write with the unchanged status.
                    runOnIoThread(new Runnable() {
                        @Override
                        public void run() {
                            FaceMaterialDao.update(mContext, material);
                        }
                    });
                    mFaceAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void setSwapListener(SwapFaceListener listener) {
        mSwapListener = listener;
    }

}
