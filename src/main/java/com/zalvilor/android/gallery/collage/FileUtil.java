/*
 * Builds storage locations for saved images. createImageFile makes a timestamped .jpg path inside
 * a named folder under the public Pictures directory when external storage is mounted, and
 * otherwise under the app's internal files directory. getRemovableStoragePath separately searches
 * the StorageManager's volume list through reflection for the first removable volume.
 */
package com.zalvilor.android.gallery.collage;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具类
 */

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 获取系统相册路径
     *
     * @return path
     */
    public static String getPicturesPath(String folderName) {
        // Creates the folder if it is missing. An empty string means the folder did not exist and
        // mkdirs failed.
        File picturesFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        if (!picturesFile.exists() && !picturesFile.mkdirs()) {
            return "";
        }
        return picturesFile.getAbsolutePath();
    }

    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static File createImageFile(Context context, String folderName) {
        // Create an image file name
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String timeStamp = sdf.format(new Date());
        String pathname = null;
        if (isExternalStorageMounted()) {
            pathname = FileUtil.getPicturesPath(folderName) + File.separator + timeStamp + ".jpg";
        } else {
            // 获取内部存储卡路径
            pathname = context.getFilesDir().getPath() + File.separator + timeStamp + ".jpg";
        }
        if (TextUtils.isEmpty(pathname)) {
            return null;
        }
        return new File(pathname);
    }


    /**
     * 反射获取可移除存储卡路径
     */
    public static String getRemovableStoragePath(Context context) {
        //获取StorageManager对象
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Remains null when no volume is removable or when any reflective lookup or call fails.
        String path = null; //其中path就是我们需要的路径。

        Class<?> volumeClass = null;
        try {
            volumeClass = Class.forName("android.os.storage.StorageVolume");
            //getVolumeList()的返回值是StorageVolume[]
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = volumeClass.getMethod("getPath");
            Method isRemovable = volumeClass.getMethod("isRemovable");

            // The array's element type is only reached through reflection, so
            // java.lang.reflect.Array reads its length and elements.
            Object result = getVolumeList.invoke(mStorageManager);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                final Object storageVolumeElement = Array.get(result, i); //获取StorageVolume对象
                final String mPath = (String) getPath.invoke(storageVolumeElement); //获得path，但不一定是我们需要的路径，所以用是否可被移除作为判断
                final boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement); //是否可以被移除
                // The first removable volume in list order wins, and the loop stops there.
                if (removable) {
                    path = mPath;
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return path;
    }

}
