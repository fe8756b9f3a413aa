/*
 * Fetches frame materials for one type, or the hot list for -2. Each material gets full URLs, a
 * timestamp and a download status, and is written to MaterialDao. Stored category-1 materials of
 * that type that the server no longer lists are then deleted, except those with id 200000 or
 * above. The call blocks, and returns null on an IOException or a missing body, data or borders.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.frame.material;

import android.content.Context;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;
import com.zalvilor.android.hicamera.camera.mask.data.db.MaterialDao;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.ralsadex.framework.log.NLog;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FrameMgr {

    public static ArrayList<Material> getMaterials(int type) {
        Context context = HiApplication.getAppContext();

        Retrofit retrofit = ApiClientFactory.newInstance(context, AppConfig.get()).getRetrofit();
        FrameApi typeApi = retrofit.create(FrameApi.class);

        Call<FrameBean> call = null;
        // -2 selects the hot list; every other value is sent as the path type.
        if (type == -2) {
            call = typeApi.getMaterialHot();
        } else {
            call = typeApi.getMaterial(type);
        }

        try {
            Response<FrameBean> response = call.execute();
            if (response != null) {
                FrameBean frameBean = response.body();
                if (frameBean == null || frameBean.data == null || frameBean.data.borders == null) {
                    return null;
                }

                ArrayList<Material> materials = frameBean.data.borders;
                for (Material m : materials) {
                    m.category = 1;
                    // typeId is the requested type, so hot-list materials are stored with typeId
                    // -2 and pruned only against the hot list.
                    m.typeId = type;
                    // For example, imagePrefix "p/" and iconUrl "a.png" give "p/a.png".
                    m.iconUrl = frameBean.data.imagePrefix + m.iconUrl;
                    m.url = frameBean.data.imagePrefix + m.url;
                    m.addTime = System.currentTimeMillis();

                    // A status already stored is kept so a re-fetch does not reset it. A new
                    // material starts at INIT, or at DOWNLOADED if its frame file already exists
                    // under externalFilesPath. Both branches insert, so the stored row picks up
                    // the fresh fields.
                    DownloadStatus status = MaterialDao.queryStatus(context, m);
                    if (status == null) {
                        m.status = DownloadStatus.INIT;
                        if (jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils.isFrameDownloaded(HiApplication.externalFilesPath, m.id)) {
                            m.status = DownloadStatus.DOWNLOADED;
                        }
                        MaterialDao.insert(context, m);
                    } else {
                        m.status = status;
                        MaterialDao.insert(context, m);
                    }
                }

                // Loads what is stored for category 1 and this type, after the inserts above.
                ArrayList<Material> savedMaterialList = MaterialDao.query(context, 1, type);
                if (savedMaterialList != null) {
                    for (Material m : savedMaterialList) {
                        // Membership uses Material's equals. Ids of 200000 and above are never
                        // deleted here, e.g. id 200005 survives even when absent from the server
                        // list.
                        if(!materials.contains(m)) {
                            if(m.id < 200000){
                                MaterialDao.delete(context, m);
                            }
                        }
                    }
                }

                return materials;
            }
        } catch (IOException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return null;
    }

}
