/*
 * A process-wide singleton that supplies face-material categories and the materials of each
 * category, and holds the current selection. Readers get whatever is in memory at once: fixed
 * local entries plus database rows. The same call starts a background network load. When that load
 * finishes on the main thread, the cache is replaced and event 5 (categories) or event 4 with the
 * type (materials) is published so the fragments reload. The network results are merged into the
 * database, and the locally stored download status of each known material is kept. Only one
 * selection is stored at a time, as a pair of type and position.
 */
package com.zalvilor.android.swapface.material;

import retrofit2.Call;
import retrofit2.Response;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.cameralib.utils.ThreadUtils;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;
import com.zalvilor.android.hicamera.camera.mask.data.model.Type;
import com.zalvilor.android.swapface.material.data.FaceMaterialDao;
import com.zalvilor.android.swapface.material.data.FaceMaterialUtil;
import com.zalvilor.android.swapface.material.event.FaceMateriaEvent;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.util.PrefsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FaceMaterialMgr {


    private Context mContext;
    private static FaceMaterialMgr instance = null;
    private List<FaceMaterialType> typeList = new ArrayList<>();
    /**
     * Material lists cached by type id. A type is cached only after database rows or a network
     * result exist for it.
     */
    private SparseArray<ArrayList<FaceMaterial>> mFaceMaterialList = new SparseArray<ArrayList<FaceMaterial>>();
    /**
     * Network callbacks post here, so the cache and typeList are changed on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * selected[0] is the type and selected[1] is the position in that type's list. Selecting in
     * one type therefore clears every other type.
     */
    private int[] selected = new int[2];

    private FaceMaterialMgr() {
        mContext = HiApplication.getAppContext();
    }

    /**
     * The instance is created lazily under the class lock, so concurrent first calls still share
     * one manager.
     */
    public static FaceMaterialMgr getInstance() {
        synchronized (FaceMaterialMgr.class) {
            if (instance == null) {
                instance = new FaceMaterialMgr();
            }
            return instance;
        }
    }

    public List<FaceMaterialType> getLocalFaceMaterialTypes() {

        FaceMaterialType hotType = new FaceMaterialType();
        // Hot and newest are pseudo-categories with ids -2 and -1, which getFaceMaterial maps to
        // their own endpoints.
        hotType.id = -2;
        hotType.name = mContext.getString(R.string.camera_hot);

        FaceMaterialType newestType = new FaceMaterialType();
        newestType.id = -1;
        newestType.name = mContext.getString(R.string.camera_newest);

        ArrayList<FaceMaterialType> list = new ArrayList<>();
        list.add(hotType);
        list.add(newestType);

        return list;
    }


    public ArrayList<FaceMaterial> getLocalFaceMaterial() {
        ArrayList<FaceMaterial> list = new ArrayList<>();

        // The built-in materials all belong to the hot category (-2) and are marked downloaded, so
        // they can be selected without a download.
        for (int id : FaceMaterialUtil.LOCAL_MATERIAL) {
            FaceMaterial material = new FaceMaterial();
            material.id = id;
            material.typeId = -2;
            material.iconUrl = FaceMaterialUtil.getFaceIconUrl(String.valueOf(id));
            material.name = FaceMaterialUtil.getMateriaUrl(String.valueOf(id));
            material.status = DownloadStatus.DOWNLOADED;
            list.add(material);
        }

        return list;
    }


    /**
     * 获取人脸分类,并从服务器加载
     */
    public List<FaceMaterialType> getTypeList() {
        // The first call seeds the list with the two local categories and starts loading the
        // server's categories. Later calls return the stored list. loadFaceTypes assigns a new
        // list object, so a reference returned earlier does not see the server categories.
        if (typeList == null || typeList.size() <= 0) {
            List<FaceMaterialType> localList = getLocalFaceMaterialTypes();
            if (localList != null && localList.size() > 0) {
                typeList.addAll(localList);
            }

            loadFaceTypes();

            return typeList;
        } else {
            return typeList;
        }
    }


    /**
     * 获取按照类目分类的人脸材料
     */
    public List<FaceMaterial> getFaceMaterials(int typeId) {
        // On a cache miss, the returned list is the local hot materials (type -2 only) followed by
        // the database rows. It is null if both are empty.
        ArrayList<FaceMaterial> materialList = mFaceMaterialList.get(typeId);
        if (materialList == null || materialList.size() <= 0) {
            if(typeId == -2) {
               List<FaceMaterial> locals = getLocalFaceMaterial();
               if(locals != null && locals.size() > 0) {
                   materialList = new ArrayList<>();
                   materialList.addAll(locals);
               }
            }

            List<FaceMaterial> list = FaceMaterialDao.queryByTypeId(mContext, typeId);
            if (list != null && list.size() > 0) {
                if(materialList == null) {
                    materialList = new ArrayList<>();
                }
                materialList.addAll(list);
                // The list is cached only when the database has rows, so a type with just local
                // entries misses again and reloads on the next call.
                mFaceMaterialList.delete(typeId);
                mFaceMaterialList.put(typeId, materialList);
            }

            // Every cache miss starts a network refresh, which finishes later through event 4.
            loadFaceMaterial(typeId);
            return materialList;
        } else {
            return materialList;
        }

    }

    private void loadFaceTypes() {

        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {

                // This blocking network call runs on the worker thread. Its result is applied on
                // the main thread.
                final ArrayList<FaceMaterialType> list = getFaceTypes();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(list != null && list.size() != 0) {
                            // Categories are replaced only if the list already holds entries,
                            // which getTypeList ensures by seeding it first. The result is the
                            // local categories followed by the server's.
                            if (typeList != null && typeList.size() > 0) {
                                typeList.clear();
                                typeList = getLocalFaceMaterialTypes();
                                typeList.addAll(list);
                            }
                            NotificationCenter.defaultCenter().publish(new FaceMateriaEvent(5));
                        }
                    }
                });
            }
        });
    }


    public ArrayList<FaceMaterialType> getFaceTypes() {

        final Context context = HiApplication.getAppContext();

        ApiClientFactory factory = ApiClientFactory.create(
                HiApplication.getAppContext(),
                AppConfig.getInstance());

        FaceMaterialApi api = factory.getClient().create(FaceMaterialApi.class);

        final Call<FaceMaterialTypeBean> call = api.getFaceMaterialTypes();
        try {
            // This call is synchronous and so must not run on the main thread. It returns null
            // when the body or its data is missing, or when an IOException occurs.
            Response<FaceMaterialTypeBean> response = call.execute();
            if (response != null) {
                FaceMaterialTypeBean bean = response.body();
                if (bean == null || bean.data == null) {
                    return null;
                }
                // The server's version string is saved under "mask_version" each time the
                // categories load.
                PrefsUtils.savePrefString(context, "mask_version", bean.data.version);
                return bean.data.types;
            }
        } catch (IOException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return null;

    }

    /**
     * The position is in the list of the given type, not a material id.
     */
    public void setSelected(int type, int id) {
        selected[0] = type;
        selected[1] = id;
    }

    public int getSelected(int type) {
        // For example, after setSelected(-2, 3), getSelected(-2) returns 3 and getSelected(-1)
        // returns -1.
        if (type == selected[0]) {
            return selected[1];
        } else {
            return -1;
        }
    }


    private void loadFaceMaterial(final int type) {

        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {

                final ArrayList<FaceMaterial> list = getFaceMaterial(type);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(list != null && list.size() != 0) {
                             // A new list is built so that readers holding the old cached list are
                             // not changed. For hot, the local materials come first, which keeps
                             // their positions stable.
                             ArrayList<FaceMaterial> localList = new ArrayList<>();
                            if(type == -2) {
                                ArrayList<FaceMaterial> faceList = getLocalFaceMaterial();
                                if(faceList != null && faceList.size() > 0) {
                                    localList.addAll(faceList);
                                }
                            }
                            localList.addAll(list);
                            mFaceMaterialList.put(type, localList);
                            // This event tells the fragment for this type to copy the new list.
                            NotificationCenter.defaultCenter().publish(new FaceMateriaEvent(4,type));
                        }
                    }
                });
            }
        });
    }


    public ArrayList<FaceMaterial> getFaceMaterial(int typeId) {

        Context context = HiApplication.getAppContext();

        ApiClientFactory factory = ApiClientFactory.create(
                context,
                AppConfig.getInstance());

        FaceMaterialApi api = factory.getClient().create(FaceMaterialApi.class);

        Call<FaceMaterialBean> call = null;
        // -2 and -1 go to the hot and newest endpoints. Any other value is sent as the path type.
        if (typeId == -2) {
            call = api.getFaceMaterialHot();
        } else if (typeId == -1) {
            call = api.getFaceMaterialNew();
        } else {
            call = api.getFaceMaterial(typeId);
        }

        try {
            Response<FaceMaterialBean> response = call.execute();
            if (response != null) {
                FaceMaterialBean bean = response.body();

                // Any failure, including a missing body or data, is caught below and results in
                // null.
                ArrayList<FaceMaterial> list = bean.data.infos;
                for (FaceMaterial material : list) {
                    material.typeId = typeId;
                    // The server sends relative paths, and the shared prefixes from the response
                    // make them full URLs.
                    material.iconUrl = bean.data.imagePrefix + material.iconUrl;
                    material.url = bean.data.zipPrefix + material.url;
                    // For a material already in the database, the stored download status is kept.
                    // A new material is inserted as INIT.
                    FaceMaterial local = FaceMaterialDao.queryMaterial(context, material);
                    if(local == null) {
                        material.status = DownloadStatus.INIT;
                        FaceMaterialDao.insert(context, material);
                    } else {
                        material.status = local.status;
                        FaceMaterialDao.update(context, material);
                    }
                    Log.i("material","id: "+material.id);
                }

                return list;
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        return null;
    }

    /**
     * Orders categories by ascending id, computed as the difference of the two ids.
     */
    static Comparator<Type> sort = new Comparator<Type>() {
        @Override
        public int compare(Type o1, Type o2) {
            return o1.id - o2.id;
        }
    };

}
