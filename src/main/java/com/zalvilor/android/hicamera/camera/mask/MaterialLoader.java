/*
 * Builds the category tabs and the built-in mask and frame Material lists. The data comes from the
 * database helpers, the app's external files directory and the bundled assets. Every method is
 * static and there is no per-call state. loadAssetMaterials first ensures the mask_new directory
 * exists. For each built-in mask id that is not yet on disk, it copies the asset files there
 * through copyAssetFile and then reports the mask as DOWNLOADED. loadFrameMaterials only checks
 * which of a fixed set of frame ids is already on disk.
 */
package com.zalvilor.android.hicamera.camera.mask;

import android.content.Context;
import android.content.res.AssetManager;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.camera.mask.data.db.MaterialDao;
import com.zalvilor.android.hicamera.camera.mask.data.db.TypeDao;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.camera.mask.data.model.Type;
import com.zalvilor.android.hicamera.util.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils;

public class MaterialLoader {

    private static int[] typeIds = new int[]{
            -3,
            -2,
            -1,
            1
    };

    /**
     * The tab order is always my (-3), hot (-2) and newest (-1), followed by whatever TypeDao
     * returns for argument 2. A null query result leaves only the three fixed tabs.
     */
    public static ArrayList<Type> loadTypes() {

        Type my = new Type();
        Type hot = new Type();
        Type newest = new Type();
        my.id = -3;
        my.name = ResourceUtils.getString(R.string.camera_my);
        hot.id = -2;
        hot.name = ResourceUtils.getString(R.string.camera_hot);
        newest.id = -1;
        newest.name = ResourceUtils.getString(R.string.camera_newest);
        ArrayList<Type> ret = new ArrayList<Type>();
        ret.add(my);
        ret.add(hot);
        ret.add(newest);


        List<Type> typeList = TypeDao.query(HiApplication.getContext(), 2);
        if (typeList != null) {
            ret.addAll(typeList);

        }
        return ret;
    }

    public static ArrayList<Material> loadLocalMaterials() {
        return null;
    }

    public static ArrayList<Material> loadOnlineMaterials() {
        return null;
    }


    /**
     * The loop covers ids 100115 to 100117; the upper bound is exclusive, so there are three ids.
     */
    public static ArrayList<Material> loadAssetMaterials(Context context) {
        ArrayList<Material> ret = new ArrayList<>();
        AssetManager am = context.getAssets();

        File maskNewFile = new File(HiApplication.externalFilesPath, "mask_new");

        // The directory must exist before copyAssetFile creates files inside it.
        if (!maskNewFile.exists()) {
            maskNewFile.mkdir();
        }

        for (int dirId = 100115; dirId < 100118; dirId++) {
            try {
                boolean isDownloaded = MaskFileUtils.isMaskDownloaded(HiApplication.externalFilesPath, dirId);
                // The collected flag is passed to the Material constructor as 1 or 0.
                boolean isCollecedt = MaterialDao.isCollected(context, 0, dirId);
                if (isDownloaded) {
                    Material material = new Material(0, -2, dirId, isCollecedt ? 1 : 0);
                    // The icon points at a png named after the id, for example
                    // .../mask_new/100115.png. Because iconUrl is non-null, the adapter loads this
                    // file through Glide instead of the id/icon path.
                    material.iconUrl = HiApplication.externalFilesPath + "/mask_new/" + dirId + ".png";
                    material.status = DownloadStatus.DOWNLOADED;
                    ret.add(material);
                } else {
                    // not present yet: copy the bundled asset files first
                    String[] fileNames = am.list("mask_new/" + dirId);
                    // An empty or missing asset listing adds no material for this id. An
                    // IOException from am.list is caught per id, so the loop goes on with the next
                    // id.
                    if (fileNames != null && fileNames.length > 0) {
                        for (int i = 0; i < fileNames.length; i++) {
                            // copyAssetFile catches its own IOExceptions and reports nothing back,
                            // so the material below is added once the listing is non-empty.
                            copyAssetFile(context, "mask_new/" + dirId + "/", fileNames[i]);
                        }
                        Material material = new Material(0, -2, dirId, isCollecedt ? 1 : 0);
                        material.iconUrl = HiApplication.externalFilesPath + "/mask_new/" + dirId + ".png";
                        material.status = DownloadStatus.DOWNLOADED;
                        ret.add(material);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }


    /**
     * Copies one asset into externalFilesPath/mask_new and removes every ".zip" from the target
     * name, for example "a.zip" becomes "a". An existing target is left alone, so repeated loads
     * don't copy again.
     */
    private static void copyAssetFile(Context context, String path, String fileName) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File dst = new File(HiApplication.externalFilesPath + "/mask_new", fileName.replace(".zip", ""));
        if (!dst.exists()) {
            try {
                inputStream = context.getAssets().open(path + fileName);
                dst.createNewFile();
                outputStream = new FileOutputStream(dst);
                MaskFileUtils.copy(inputStream, outputStream);
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (inputStream != null && outputStream != null) {
                    try {
                        inputStream.close();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * Checks the frame ids 200006 to 200010 in ascending order and adds each one only if it is
     * already downloaded. The collected lookup uses 1 as its first argument here, where mask
     * lookups use 0. No iconUrl is set on these materials.
     */
    public static ArrayList<Material> loadFrameMaterials(Context context) {
        ArrayList<Material> ret = new ArrayList<>();

        if (MaskFileUtils.isFrameDownloaded(HiApplication.externalFilesPath, 200006)) {
            boolean isCollected = MaterialDao.isCollected(context, 1, 200006);
            Material material = new Material(1, -2, 200006, isCollected ? 1 : 0);
            ret.add(material);
        }

        if (MaskFileUtils.isFrameDownloaded(HiApplication.externalFilesPath, 200007)) {
            boolean isCollected = MaterialDao.isCollected(context, 1, 200007);
            Material material = new Material(1, -2, 200007, isCollected ? 1 : 0);
            ret.add(material);
        }

        if (MaskFileUtils.isFrameDownloaded(HiApplication.externalFilesPath, 200008)) {
            boolean isCollected = MaterialDao.isCollected(context, 1, 200008);
            Material material = new Material(1, -2, 200008, isCollected ? 1 : 0);
            ret.add(material);
        }

        if (MaskFileUtils.isFrameDownloaded(HiApplication.externalFilesPath, 200009)) {
            boolean isCollected = MaterialDao.isCollected(context, 1, 200009);
            Material material = new Material(1, -2, 200009, isCollected ? 1 : 0);
            ret.add(material);
        }

        if (MaskFileUtils.isFrameDownloaded(HiApplication.externalFilesPath, 200010)) {
            boolean isCollected = MaterialDao.isCollected(context, 1, 200010);
            Material material = new Material(1, -2, 200010, isCollected ? 1 : 0);
            ret.add(material);
        }

        return ret;
    }


    /**
     * Two fixed tabs with literal names. There is no database query and no string resources, so
     * this works without the type table.
     */
    public static ArrayList<Type> loadDefaultTypes() {
        Type my = new Type();
        Type hot = new Type();
        my.id = -3;
        my.name = "my";
        hot.id = -2;
        hot.name = "hot";
        ArrayList<Type> ret = new ArrayList<Type>();
        ret.add(my);
        ret.add(hot);
        return ret;
    }


}
