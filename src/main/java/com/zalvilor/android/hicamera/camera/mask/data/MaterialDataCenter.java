/*
 * Caches material type lists and material lists for chartlets (materialType 0), frames (1) and the
 * store (2) in one process-wide instance, with lists keyed by type id. On a cache miss,
 * getTypeList and getMaterials fill the cache from bundled defaults plus the database and return
 * at once. A background network fetch then posts its result to the main thread, which replaces the
 * cached list and publishes a MaterialEvent, while the "io" runner writes the fetched rows back to
 * the database. The collected list, reached with type id -3, always starts with a header entry, so
 * real items begin at index 1. destroy drops the caches and pending posts so that the next getter
 * reloads.
 */
package com.zalvilor.android.hicamera.camera.mask.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.BaseTaskRunner;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.hicamera.bean.BeautyJson;
import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;
import com.zalvilor.android.hicamera.camera.mask.MaskFileManager;
import com.zalvilor.android.hicamera.camera.mask.MaterialLoader;
import com.zalvilor.android.hicamera.camera.mask.data.db.MaterialDao;
import com.zalvilor.android.hicamera.camera.mask.data.db.TypeDao;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.camera.mask.data.model.Type;
import com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.material.ChartletMgr;
import com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.type.ChartletTypeMgr;
import com.zalvilor.android.hicamera.camera.mask.data.network.frame.material.FrameMgr;
import com.zalvilor.android.hicamera.camera.mask.data.network.frame.type.FrameTypeMgr;
import com.zalvilor.android.hicamera.camera.mask.download.AutoDownloadManager;
import com.zalvilor.android.hicamera.camera.mask.event.MaterialEvent;
import com.zalvilor.android.hicamera.db.camera.BeautyDao;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils;

import org.json.JSONObject;

public class MaterialDataCenter {

    /**
     * Chartlet types: bundled types first, then rows from the database or the network; null or
     * empty means the list must be rebuilt on the next getTypeList.
     */
    private List<Type> mChartletTypeList = null;
    private List<Type> mFrameTypeList;

    /**
     * Assigned nowhere in the shown code; each material type keeps its collected list in its own
     * field below.
     */
    private List<Material> mStoreCustomList;
    private List<Material> mChartletCustomList;
    private List<Material> mFrameCustomList;

    /**
     * Bound to the main looper so that network results replace the cached lists on the main
     * thread, after the background fetch has finished.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Keyed by type id; each value is the list handed back by getMaterials, and it is replaced as
     * a whole when the network result arrives.
     */
    private SparseArray<ArrayList<Material>> mChartletList = new SparseArray<>();
    private SparseArray<ArrayList<Material>> mFrameList = new SparseArray<>();
    private SparseArray<ArrayList<Material>> mStoreList = new SparseArray<>();


    /**
     * Holds one selection at a time, so setting a new one overwrites the last for every material
     * type.
     */
    private int[] selected = new int[3];//0=MaterialType 1=dataType; 2=position


    /**
     * Holder idiom: the instance is created when the holder class is first initialised, which the
     * JVM does once and without races.
     */
    private static class NotifySourceHolder {
        static final MaterialDataCenter INSTANCE = new MaterialDataCenter();
    }

    private MaterialDataCenter() {

    }

    public static MaterialDataCenter getInstance() {
        return NotifySourceHolder.INSTANCE;
    }

    /**
     * Returns the same instance as getInstance and does no other setup.
     */
    public static MaterialDataCenter init() {
        return NotifySourceHolder.INSTANCE;
    }

    /**
     * Returns the cached list at once and refreshes it in the background only while it is null or
     * empty, so after a first non-empty load no further request is made until clearTypes or
     * destroy empties it. Any other materialType returns null. The caller's list can later be
     * cleared by the refresh, because loadChartletType and loadFrameType empty the old list before
     * they swap in a new one.
     */
    public List<Type> getTypeList(Context context, int materialType) {
        List<Type> result = null;
        switch (materialType) {
            case 0: // chartlet
                if (mChartletTypeList == null || mChartletTypeList.isEmpty()) {
                    // Bundled types come first and database types are appended after them; the
                    // network result later replaces both.
                    mChartletTypeList = MaterialLoader.loadTypes();
                    List<Type> list = TypeDao.query(context, materialType);
                    if (mChartletTypeList != null && list != null) {
                        mChartletTypeList.addAll(list);
                    }

                    loadChartletType(context);
                }
                result = mChartletTypeList;
                break;
            case 1: // frame
                if (mFrameTypeList == null || mFrameTypeList.isEmpty()) {
                    // Frames start from loadDefaultTypes, unlike chartlets, which use loadTypes.
                    mFrameTypeList = MaterialLoader.loadDefaultTypes();
                    List<Type> list = TypeDao.query(context, materialType);
                    if (mFrameTypeList != null && list != null) {
                        mFrameTypeList.addAll(list);
                    }
                    loadFrameType(context);
                }
                result = mFrameTypeList;
                break;
        }
        return result;
    }

    /**
     * Returns the cached collected materials of the given material type.
     */
    public List<Material> getCustomList(Context context, int materialType, int typeId) {
        // typeId plays no part here. A list is built only when the field is null or empty, and the
        // built list always holds at least its header, so after the first build it is rebuilt only
        // once destroy has nulled the field. Any other materialType returns null.
        List<Material> result = null;
        switch (materialType) {
            case 0: // chartlet
                if (mChartletCustomList == null || mChartletCustomList.isEmpty()) {
                    mChartletCustomList = getCustomMaterials(context, materialType);
                }
                result = mChartletCustomList;
                break;
            case 1: // frame
                if (mFrameCustomList == null || mFrameCustomList.isEmpty()) {
                    mFrameCustomList = getCustomMaterials(context, materialType);
                }
                result = mFrameCustomList;
                break;
        }
        return result;
    }

    public void addToCustomList(Context context, int materialType, int typeid, Material material) {
        // -3 is the type id of the collected list itself, so calls made while that list is shown
        // change neither the cache nor the database.
        if (typeid == -3) {
            return;
        }
        switch (materialType) {
            case 0: // chartlet
                if (mChartletCustomList != null) {
                    // Index 0 is the header from getCustomMaterials, so a size of 1 means no
                    // collected items yet. Example: [head, A(5), B(7)] plus B removes index 2 and
                    // inserts at 1, giving [head, B, A], so the newest collect sits first.
                    if (mChartletCustomList.size() != 1) {//there is data in custom-list
                        int index = -1;
                        for (int i = 0; i < mChartletCustomList.size(); i++) {
                            Material tempChartlet = mChartletCustomList.get(i);
                            if (tempChartlet!=null&&tempChartlet.id==material.id){
                                index=i;
                                break;
                            }
                        }
                        if (index!=-1){//exist
                            mChartletCustomList.remove(index);
                        }
                        mChartletCustomList.add(1, material);
                    } else {
                        mChartletCustomList.add(material);
                    }
                    // The database is written only when the list is cached; with a null list
                    // neither the list nor the database changes.
                    MaterialDao.updateStatusOrCollect(context, material);
                }
                break;
            case 1: // frame
                if (mFrameCustomList != null) {
                    if (mFrameCustomList.size() != 1) {//there is data in custom-list
                        int index = -1;
                        for (int i = 0; i < mFrameCustomList.size(); i++) {
                            Material tempFrame = mFrameCustomList.get(i);
                            if (tempFrame!=null&&tempFrame.id==material.id){
                                index=i;
                                break;
                            }
                        }
                        if (index!=-1){//exist
                            mFrameCustomList.remove(index);
                        }
                        mFrameCustomList.add(1, material);
                    } else {
                        mFrameCustomList.add(material);
                    }
                    MaterialDao.updateStatusOrCollect(context, material);
                }
                break;
        }
    }

    /**
     * Removes the first element equal to material, by Material's equals, and then writes the
     * material's status and collect state to the database; a null cached list skips both.
     */
    public void deleteFromCustomList(Context context, int materialType, Material material) {
        switch (materialType) {
            case 0: // chartlet
                if (mChartletCustomList != null) {
                    mChartletCustomList.remove(material);
                    MaterialDao.updateStatusOrCollect(context, material);
                }
                break;
            case 1: // frame
                if (mFrameCustomList != null) {
                    mFrameCustomList.remove(material);
                    MaterialDao.updateStatusOrCollect(context, material);
                }
                break;
        }
    }

    /**
     * Builds the collected list from the database: it removes duplicates by id, sorts newest first
     * by updateTime, drops items whose files are no longer on disk, and puts a header entry at
     * index 0.
     */
    private List<Material> getCustomMaterials(Context context, int materialType) {
        ArrayList<Material> collects = new ArrayList<>();
        ArrayList<Material> list = MaterialDao.queryCollects(context, materialType);
        collects.addAll(removeDuplicate(list));

        // A failed sort is only logged in debug builds, and the list keeps the order from
        // removeDuplicate.
        try {
            Collections.sort(collects, sort);
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        ArrayList<Material> delList = new ArrayList<>();
        for (Material material : collects) {
            boolean needDel = false;
            if (materialType == 0) {
                needDel = !MaskFileUtils.isMaskDownloaded(HiApplication.externalFilesPath, material.id);
            } else {
                needDel = !MaskFileUtils.isFrameDownloaded(HiApplication.externalFilesPath, material.id);
            }
            if (needDel) {
                delList.add(material);
                // Only dropped items with ids below this bound (100000 for chartlets, 200000 for
                // frames) are reset in the database to INIT and not collected. Dropped items at or
                // above it leave the list but keep their database rows.
                int border = 0;
                if (materialType == 0) {
                    border = 100000;
                } else {
                    border = 200000;
                }
                if (material.id < border) {
                    material.status = DownloadStatus.INIT;
                    material.collect = 0;
                    MaterialDao.updateStatusOrCollect(context, material);
                }
            }
        }
        collects.removeAll(delList);

        // header entry of the collected list
        Material head = new Material();
        // The header carries no id of its own; its typeId and DOWNLOADED status set it apart from
        // real materials.
        head.typeId = -100001;
        head.status = DownloadStatus.DOWNLOADED;
        collects.add(0, head);
        return collects;
    }

    /**
     * Items compare by the decimal text of their id, so the output is in string order (id 10 sorts
     * before 9). An id that is already present is not added again, so the first occurrence in the
     * input is the one kept. A null list gives an empty list.
     */
    public ArrayList<Material> removeDuplicate(ArrayList<Material> list) {
        //按id去重，并排序
        Set<Material> set = new TreeSet<>(new Comparator<Material>() {
            @Override
            public int compare(Material o1, Material o2) {
                return String.valueOf(o1.id).compareTo(String.valueOf(o2.id));
            }
        });
        if (list != null) {
            set.addAll(list);
        }
        return new ArrayList<>(set);
    }

    /**
     * Chartlet and frame lists are filled from the database plus local materials, cached, and then
     * refreshed from the network. The store list comes from the database only and has no network
     * refresh. A cached list that is non-empty is returned without any reload.
     */
    public List<Material> getMaterials(Context context, int materialType, int typeId) {
        List<Material> result = null;
        boolean isNotify = true;
        switch (materialType) {
            case 0: // chartlet
                // A cached but empty list is reused and filled in place, so earlier holders of
                // that list object see the new items.
                result = mChartletList.get(typeId);
                if (result == null || result.isEmpty()) {
                    // The collected list is returned from its own field and is never stored in
                    // mChartletList.
                    if (typeId == -3) {
                        result = getCustomList(context, materialType, typeId);
                    } else {
                        if (result == null) {
                            result = new ArrayList<>();
                        }
                        ArrayList<Material> dBdata = MaterialDao.query(context, materialType, typeId);

                        // Filter out the data of products not released
                        if (dBdata != null) {
                            ArrayList<Material> delData = new ArrayList<>();
                            for (Material mate : dBdata) {
                                if (mate.id > 100000) {
                                    delData.add(mate);
                                }
                            }
                            dBdata.removeAll(delData);
                        }

                        if (typeId == -2) {//local materials
                            // For chartlets, local asset materials come before the database rows;
                            // the frame branch below appends local frames after the database rows.
                            result.addAll(MaterialLoader.loadAssetMaterials(context));
                        }
                        //data from db
                        if (dBdata != null && dBdata.size() > 0) {
                            result.addAll(dBdata);
                        }
                        if (result.size() > 0 && (result.get(0).typeId == -3 ||
                                result.get(0).id == -100003)) {
                            isNotify = false;
                        }
                        //put data into chartletList
                        mChartletList.put(typeId, (ArrayList<Material>) result);
                        // request new data
                        loadChartlet(context, typeId);
                    }
                }
                break;
            case 1: // frame
                result = mFrameList.get(typeId);
                if (result == null || result.isEmpty()) {
                    if (typeId == -3) {
                        result = getCustomList(context, materialType, typeId);
                    } else {
                        if (result == null) {
                            result = new ArrayList<>();
                        }
                        ArrayList<Material> dbData = MaterialDao.query(context, materialType, typeId);
                        // Filter out the data of products not released
                        if (dbData != null) {
                            ArrayList<Material> delData = new ArrayList<>();
                            for (Material mate : dbData) {
                                if (mate.id > 200000) {
                                    delData.add(mate);
                                }
                            }
                            dbData.removeAll(delData);

                            if (dbData.size() > 0) {
                                result.addAll(dbData);
                            }
                        }

                        if (typeId == -2) {//local materials
                            result.addAll(MaterialLoader.loadFrameMaterials(context));
                        }
                        //put data into frameList
                        mFrameList.put(typeId, (ArrayList<Material>) result);
                        loadFrame(context, typeId);
                    }
                }
                break;
            case 2: // store
                // The store list is never cleared by destroy and never refreshed from the network,
                // so once it is non-empty it stays as loaded.
                result = mStoreList.get(typeId);
                if (result == null || result.isEmpty()) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    ArrayList<Material> dbData = MaterialDao.query(context, materialType, typeId);
                    if (dbData != null) {
                        result.addAll(dbData);
                    }
                    mStoreList.put(typeId, (ArrayList<Material>) result);
                }
                break;
        }
        return result;
    }

    /**
     * Fetches chartlet types on a background thread and does nothing if the result is null or
     * empty. The main-thread post then swaps in the bundled types plus the remote ones, while the
     * "io" task replaces the type-0 rows in the database; these two run independently of each
     * other.
     */
    private void loadChartletType(final Context context) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Type> types = ChartletTypeMgr.getTypes();
                if (types != null && !types.isEmpty() && mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null list means destroy ran after the fetch began, so the result
                            // is not cached and no event is published.
                            if (mChartletTypeList != null) {
                                // clear empties the list object that getTypeList handed out
                                // earlier before the field is pointed at a new list.
                                mChartletTypeList.clear();
                                mChartletTypeList = MaterialLoader.loadTypes();
                                mChartletTypeList.addAll(types);
                                NotificationCenter.defaultCenter().publish(new MaterialEvent(5, 0));
                            }
                        }
                    });

                    BaseTaskRunner.getInstance().execute("io", new Runnable() {
                        @Override
                        public void run() {
                            TypeDao.delete(context, 0);
                            TypeDao.insert(context, types);
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the chartlet materials of all types into the database, at most once a day.
     */
    public static void preLoadMaterial() {
        final long currTime = System.currentTimeMillis();
        // 86400000 ms is 24 hours. Example: with the stored time at 1000 and currTime at 86401000,
        // the difference is exactly 86400000, so the preload runs.
        if (currTime - PreferenceUtils.getLong(HiApplication.getAppContext(), "pre_load_material_key", 0L) >= 86400000L) {
            ThreadUtils.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Type> types = ChartletTypeMgr.getTypes();
                    // Network types come first and bundled types are appended; if the network
                    // returns null, no material is loaded and the timestamp stays unchanged.
                    if (types != null) {
                        types.addAll(MaterialLoader.loadTypes());
                    }
                    if (types != null && !types.isEmpty()) {
                        for (Type type : types) {
                            ArrayList<Material> apis = ChartletMgr.getMaterials(type.id);
                            MaterialDao.insert(HiApplication.getAppContext(), apis);
                        }
                        // The time is stored only after a non-empty type list was processed, so a
                        // failed fetch is retried on the next call instead of waiting a day.
                        // currTime is the time read before the work started.
                        PreferenceUtils.putLong(HiApplication.getAppContext(), "pre_load_material_key", currTime);
                    }
                }
            });
        }
    }

    /**
     * Works like loadChartletType, for frames: the cache is rebuilt from loadDefaultTypes plus the
     * remote types, event 5 is published with argument 1, and the type-1 database rows are
     * replaced.
     */
    private void loadFrameType(final Context context) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Type> types = FrameTypeMgr.getTypes();
                if (types != null && !types.isEmpty() && mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mFrameTypeList != null) {
                                mFrameTypeList.clear();
                                mFrameTypeList = MaterialLoader.loadDefaultTypes();
                                mFrameTypeList.addAll(types);
                                NotificationCenter.defaultCenter().publish(new MaterialEvent(5, 1));
                            }
                        }
                    });
                    BaseTaskRunner.getInstance().execute("io", new Runnable() {
                        @Override
                        public void run() {
                            TypeDao.delete(context, 1);
                            TypeDao.insert(context, types);
                        }
                    });
                }
            }
        });
    }

    /**
     * Skips null or empty results, so an empty network answer keeps the database-backed cache.
     * loadFrame, by contrast, also caches an empty result.
     */
    private void loadChartlet(final Context context, final int type) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Material> materials = ChartletMgr.getMaterials(type);
                if (materials != null && mHandler != null && materials.size() != 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mChartletList != null) {
                                //local materials
                                List<Material> data = new ArrayList<>();
                                // Local assets stay at the front of the -2 list, matching the
                                // order used in getMaterials.
                                if (type == -2) {
                                    data.addAll(MaterialLoader.loadAssetMaterials(context));
                                }
                                data.addAll(materials);
                                // The copy, including local assets, goes to the database and to
                                // the download task, so later changes to the cached list do not
                                // reach it.
                                List<Material> insertData = new ArrayList<>();
                                insertData.addAll(data);
                                boolean isNotify = true;
                                if (data != null && data.size() > 0 && (data.get(0).typeId == -3 ||
                                        data.get(0).id == -100003)) {
                                    isNotify = false;
                                }
                                mChartletList.put(type, (ArrayList<Material>) data);
                                startItemDownload(context, insertData, type);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Publishes the list update, stores the materials and starts the automatic
     * download when it is switched on.
     */
    private void startItemDownload(final Context context, final List<Material> insertData, final int type) {
        // The update event is published from the "io" thread, before the insert has finished, not
        // from the main thread.
        BaseTaskRunner.getInstance().execute("io", new Runnable() {
            @Override
            public void run() {
                NotificationCenter.defaultCenter().publish(new MaterialEvent(4, 0, type));
                MaterialDao.insert(context, insertData);
                // Automatic download is on unless the preference has been set to false.
                if (PreferenceUtils.getBoolean(context, "switch_auto_download", true)) {
                    AutoDownloadManager.getInstance().downloadOnWifi();
                }
            }
        });
    }

    private void startInsert(final Context context, final List<Material> insertData) {
        BaseTaskRunner.getInstance().execute("io", new Runnable() {
            @Override
            public void run() {
                MaterialDao.insert(context, insertData);
            }
        });
    }

    /**
     * Caches the remote list even when it is empty. For -2, local frame materials are appended
     * after the remote ones, and the update event is published on the main thread. Only the remote
     * materials are written to the database.
     */
    private void loadFrame(final Context context, final int type) {
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Material> materials = FrameMgr.getMaterials(type);
                if (materials != null && mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mFrameList != null) {
                                List<Material> data = new ArrayList<>();
                                data.addAll(materials);
                                if (type == -2) {
                                    data.addAll(MaterialLoader.loadFrameMaterials(context));
                                }
                                mFrameList.put(type, (ArrayList<Material>) data);//put data into frameList
                                NotificationCenter.defaultCenter().publish(new MaterialEvent(4, 1, type));
                                startInsert(context, materials);
                            }
                        }
                    });
                }
            }
        });
    }

    public void setSelectedPosition(int materialType, int dataType, int position) {
        selected[0] = materialType;
        selected[1] = dataType;
        selected[2] = position;
    }

    /**
     * Example: after setSelectedPosition(0, 1, 4), getSelectPosition(0, 1) returns 4 and
     * getSelectPosition(0, 2) returns -1.
     */
    public int getSelectPosition(int materialType, int dataType) {
        //Check whether the selected list index needs this materialType and dataType
        return (materialType == selected[0] && dataType == selected[1]) ? selected[2] : -1;
    }

    /**
     * Copies the new status into every cached entry with the same id across all type lists and
     * publishes one update event per match, using that entry's typeId. A list whose type-id key
     * equals material.id is not searched. Any other dataType only logs.
     */
    public void updateDownloadStatus(int dataType, Material material) {
        NLog.d("DATA", "updateDownloadStatus %d", material.status.value());
        switch (dataType) {
            case 0: // chartlet
                if (mChartletList != null) {
                    for (int i = 0; i < mChartletList.size(); i++) {
                        if (material.id != mChartletList.keyAt(i)) {
                            ArrayList<Material> materials = mChartletList.valueAt(i);
                            for (Material m : materials) {
                                if (m.id == material.id) {
                                    m.status = material.status;
                                    NotificationCenter.defaultCenter().publish(new MaterialEvent(4, 0, m.typeId));
                                    NLog.d("DATA", "updateDownloadStatus type %d", m.typeId);
                                }
                            }
                        }
                    }
                }
                break;
            case 1: // frame
                if (mFrameList != null) {
                    for (int i = 0; i < mFrameList.size(); i++) {
                        if (material.id != mFrameList.keyAt(i)) {
                            ArrayList<Material> materials = mFrameList.valueAt(i);
                            for (Material m : materials) {
                                if (m.id == material.id) {
                                    m.status = material.status;
                                    NotificationCenter.defaultCenter().publish(new MaterialEvent(4, 1, m.typeId));
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Copies the share type into every cached chartlet entry with the same id and publishes one
     * event per match; other dataType values change nothing.
     */
    public void updateShareStatus(int dataType, Material material) {
        NLog.d("DATA", "updateDownloadStatus %d", material.shareType);
        switch (dataType) {
            case 0: // chartlet
                if (mChartletList != null) {
                    for (int i = 0; i < mChartletList.size(); i++) {
                        ArrayList<Material> materials = mChartletList.valueAt(i);
                        for (Material m : materials) {
                            if (m.id == material.id) {
                                m.shareType = material.shareType;
                                NotificationCenter.defaultCenter().publish(new MaterialEvent(4, 0, m.typeId));
                                NLog.d("DATA", "updateDownloadStatus type %d", m.typeId);
                            }
                        }
                    }
                }
                break;
        }
    }

    public void destroy() {
        // Drops queued main-thread posts, so network results already waiting are not applied.
        // Fetches still running in the background can post afterwards.
        mHandler.removeCallbacksAndMessages(null);
        // With -1 stored, getSelectPosition returns -1 for any real type pair.
        selected[0] = -1;
        selected[1] = -1;
        selected[2] = -1;
        // Nulling these makes the next getTypeList or getCustomList rebuild them; the store list
        // cache is kept.
        mChartletTypeList = null;
        mFrameTypeList = null;
        mChartletCustomList = null;
        mFrameCustomList = null;

        mChartletList.clear();
        mFrameList.clear();
    }

    /**
     * get reddot, which format is a jsonString
     */
    public static String getChartletRedDot(Context context) {
        ArrayList<Type> types = MaterialLoader.loadTypes();
        List<Type> dbTypes = TypeDao.query(context, 0);
        if (types != null && dbTypes != null) {
            types.addAll(dbTypes);
        }
        JSONObject red = new JSONObject();
        try {
            for (Type type : types) {
                int id = MaterialDao.queryMaxId(context, 0, type.id);
                if (NLog.isDebug()) {
                    NLog.v("==getChartletRedDot==", "type=" + type.name + ",maxid=" + id);
                }
                if (id > 0) {
                    red.put(String.valueOf(type.id), String.valueOf(id));
                }
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return red.toString();
    }

    /**
     * Orders by updateTime, newest first, and folds the difference to -1, 0 or 1. Example:
     * lhs.updateTime 5 and rhs.updateTime 8 give 3, then 1, so lhs sorts after rhs.
     */
    Comparator<Material> sort = new Comparator<Material>() {
        @Override
        public int compare(Material lhs, Material rhs) {
            int ret = (int) (rhs.updateTime - lhs.updateTime);
            if (ret > 0) {
                ret = 1;
            } else if (ret < 0) {
                ret = -1;
            }
            return ret;
        }
    };

    /**
     * Empties the cached chartlet types in place so that the next getTypeList reloads them and
     * starts a new network refresh.
     */
    public void clearTypes() {
        if (mChartletTypeList != null && mChartletTypeList.size() != 0) {
            mChartletTypeList.clear();
        }
    }


    /**
     * Returns null for an empty path. Otherwise it reads the database record for materialId first,
     * and only on a miss parses "beauty.json" from the zip at path. A parsed result is stored in
     * the database, so later calls for the same materialId no longer read the zip.
     */
    public BeautyJson getBeautyJson(Context context, String path, int materialId) {
        BeautyJson beautyJson;
        if (TextUtils.isEmpty(path)) {
            beautyJson = null;
            return beautyJson;
        }

        beautyJson = BeautyDao.queryByMaterialId(context, materialId);
        if (beautyJson != null) {
            return beautyJson;
        }

        // The anonymous TypeToken subclass keeps the BeautyJson type for the Gson-based reader.
        java.lang.reflect.Type jsonType = new TypeToken<BeautyJson>() {
        }.getType();
        beautyJson = (BeautyJson) MaskFileManager.readJsonFromZip(path, "beauty.json", jsonType);
        if (beautyJson != null) {
            // The working values start from the file's smooth and filterValue, and materialId
            // links the record for the database lookup above.
            beautyJson.smoothValue = beautyJson.smooth;
            beautyJson.materialId = materialId;
            beautyJson.filterRealValue = beautyJson.filterValue;
            BeautyDao.insert(context, beautyJson);
        }
        return beautyJson;
    }
}
