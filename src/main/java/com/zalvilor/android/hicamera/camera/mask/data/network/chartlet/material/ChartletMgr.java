/*
 * Fetches the material list for one type from the server and merges it into the local material
 * database. The request runs synchronously on the calling thread. Each returned material is tagged
 * as store data, given full URLs, and then either inserted or given its stored status. Stored
 * entries of that type that the server no longer lists are then removed, except those with ids of
 * 100000 and above.
 */
package com.zalvilor.android.hicamera.camera.mask.data.network.chartlet.material;

import retrofit2.Call;
import retrofit2.Response;

import android.content.Context;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.base.AppConfig;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.zalvilor.android.hicamera.camera.mask.DownloadStatus;
import com.zalvilor.android.hicamera.camera.mask.data.db.MaterialDao;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;

public class ChartletMgr {
    public static ArrayList<Material> getMaterials(int type) {
        Context context = HiApplication.getContext();
        ChartletApi api = ApiClientFactory.createClient(context, AppConfig.get()).build().create(ChartletApi.class);
        Call<ChartletBean> call;
        // -2: hot, -1: new, 1: default, otherwise a concrete type id
        if (type == -2) {
            call = api.getMaterialHot();
        } else if (type == -1) {
            call = api.getMaterialNew();
        } else if (type == 1) {
            call = api.getMaterialDefault();
        } else {
            call = api.getMaterial(type);
        }
        try {
            Response<ChartletBean> response = call.execute();
            if (response != null) {
                ChartletBean bean = response.body();
                ArrayList<Material> materials = bean.data.materials;
                for (Material material : materials) {
                    // Category 0 and the requested type tie each entry to the same rows that the
                    // cleanup query below reads.
                    material.category = 0;
                    material.typeId = type;
                    // Prefixes are joined by plain string concatenation, so a prefix "img/" and an
                    // icon "a.png" give "img/a.png".
                    material.iconUrl = bean.data.imagePrefix + material.iconUrl;
                    material.url = bean.data.zipPrefix + material.url;

                    material.addTime = System.currentTimeMillis();

                    Material local = MaterialDao.queryMaterial(context, material);
                    if (local == null) {
                        material.status = DownloadStatus.INIT;
                        // New entries start as INIT but are marked DOWNLOADED when the mask files
                        // for this id are already found under the external files path.
                        if (jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils.isMaskDownloaded(
                                HiApplication.externalFilesPath, material.id)) {
                            material.status = DownloadStatus.DOWNLOADED;
                        }
                        MaterialDao.insert(context, material);
                    } else {
                        // Known entries keep their local status and shareType, so a fresh server
                        // copy does not reset a finished download; only their time is updated in
                        // the database.
                        material.status = local.status;
                        material.shareType = local.shareType;
                        MaterialDao.updateAddTime(context, material);
                    }
                }

                ArrayList<Material> local = MaterialDao.query(
                        context, 0, type);
                if (local != null) {
                    for (Material material : local) {
                        // contains goes through Material.equals, which compares category, typeId
                        // and id only.
                        if (!materials.contains(material)) {
                            // Only ids below 100000 are deleted when the server no longer lists
                            // them; higher ids stay stored.
                            if (material.id < 100000) {
                                MaterialDao.delete(context, material);
                            }
                        }
                    }
                }
                return materials;
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        // Reached when the response is null or anything above throws; the exception is logged in
        // debug builds, and rows already written stay in place.
        return null;
    }
}
