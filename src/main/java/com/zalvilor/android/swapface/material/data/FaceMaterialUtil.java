/*
 * Resolves where a material's files sit on disk, in the face_material folder under
 * HiApplication.externalFilesPath. A folder named after the material id holds its content, and a
 * file named after the id with a .jpg extension sits beside it as the icon. Folder lookups return
 * the first entry File.listFiles gives, whose order is not guaranteed. Each method returns null or
 * false when the item is missing.
 */
package com.zalvilor.android.swapface.material.data;

import android.text.TextUtils;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.swapface.material.FaceMaterial;

import java.io.File;

public class FaceMaterialUtil {

    // 本地素材 id
    public static int[] LOCAL_MATERIAL = {
        300015
    };

    /**
     * 获取素材文件的绝对路径，不存在时返回 null
     */
    public static String getMaterialPath(FaceMaterial mask) {
        String path = null;
        // The String overload already returns the path of an entry that existed, so the checks
        // below mainly turn it into an absolute path.
        String baseFolder = getMaterialPath(String.valueOf(mask.id));
        if (!TextUtils.isEmpty(baseFolder)) {
            File fileMaterial = new File(baseFolder);
            if (fileMaterial.exists()) {
                path = fileMaterial.getAbsolutePath();
            }
        }
        return path;
    }

    public static boolean checkMaterialFile(FaceMaterial mask) {
        // 检查素材目录中的首个文件是否存在
        String baseFolder = getMaterialPath(String.valueOf(mask.id));
        boolean bFileExist = false;
        if (!TextUtils.isEmpty(baseFolder)) {
            File fileMaterial = new File(baseFolder);
            bFileExist = fileMaterial.exists();
        }
        return bFileExist;
    }

    public static String getFaceIconUrl(String materialId) {
        // For id 300015 this looks for <externalFilesPath>/face_material/300015.jpg and returns
        // null if that file is absent.
        String url = HiApplication.externalFilesPath
                + "/face_material/" + materialId + ".jpg";
        File file = new File(url);
        if (file.exists()) {
            return file.getPath();
        }
        return null;
    }

    public static String getMateriaUrl(String materialId) {
        String url = HiApplication.externalFilesPath
                + "/face_material/" + materialId + "/";
        File file = new File(url);
        if (file.exists()) {
            try {
                File[] files = file.listFiles();
                if (files != null) {
                    // Returns only the entry's name, not its path. An empty folder makes files[0]
                    // throw, and the catch turns that into null.
                    return files[0].getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * For id 300015 the folder is <externalFilesPath>/face_material/300015/, and the result is the
     * full path of its first listed entry. It is null when the folder is missing or empty, since
     * files[0] throws on an empty folder and that is caught.
     */
    public static String getMaterialPath(String materialId) {
        String url = HiApplication.externalFilesPath
                + "/face_material/" + materialId + "/";
        File file = new File(url);
        if (file.exists()) {
            try {
                File[] files = file.listFiles();
                if (files != null) {
                    return files[0].getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
