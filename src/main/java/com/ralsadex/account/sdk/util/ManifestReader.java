/*
 * Reads one meta-data entry from the calling app's own manifest through the PackageManager. It
 * returns the entry as a string, or null when the entry is absent or the package lookup fails.
 */
package com.ralsadex.account.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralsadex.account.sdk.Logger;

/**
 * 清单文件信息获取工具类
 * 
 * <p>
 * 这个工具类提供了读取清单文件中的name,value对的方法。如：
 * </p>
 * 
 * <pre>
 * <code>
 * String str = ManifestReader.getMetaDataString(applicationContext, "name");
 * </code>
 * </pre>
 * 
 */
public final class ManifestReader
{
    /**
     * private 禁止类生成
     */
    private ManifestReader()
    {

    }

    /**
     * 读取清单文件
     * 
     * @param applicationContext
     *            应用上下文
     * @param name
     *            要获取的字段名
     * @return 存在则以'String'返回值，否则返回null
     */
    public static String getMetaDataString(Context applicationContext, String name)
    {
        if (applicationContext == null)
        {
            // Only a null context throws; every other failure below gives null.
            throw new IllegalArgumentException("null==applicationContext");
        }

        PackageManager packageManager = applicationContext.getPackageManager();

        try
        {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.get returns whatever type the manifest stored, so an integer value 5 comes
            // back as "5". An app with no meta-data has metaData null, which also gives null.
            Object value = (null != appInfo && null != appInfo.metaData) ? appInfo.metaData.get(name) : null;
            return value == null ? null : value.toString();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Logs the exception along with the requested name, then hides the failure behind a
            // null result.
            Logger.logException(e);
            Logger.e("AccountSDK", "Could not read the name(%s) in the manifest file.", name);
            return null;
        }
    }

}
