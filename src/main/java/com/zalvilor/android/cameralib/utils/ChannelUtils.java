/*
 * Holds build and distribution facts read once from the running package: the manifest meta-data
 * values "CHANNEL" and "IS_CN", and the version name and code from the package manager. A static
 * initializer fills the static fields on first use of the class, and the public getters only
 * return those cached values, so nothing is re-read at runtime. getMetaData is the shared lookup
 * behind the meta-data values and can also be called with any context and key.
 */
package com.zalvilor.android.cameralib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalvilor.android.cameralib.app.BaseApplication;
import com.ralsadex.framework.log.NLog;

public class ChannelUtils {


    /**
     * 默认渠道id
     */
    public static final String DEFAULT_CHANNEL_ID = "1001";


    /**
     * 未知渠道id
     */
    public static final String UNKNOWN_CHANNEL_ID = "9999";

    private final static String BUILD_VERSION_KEY = "buildVersion";
    private final static String HAWK_GP_KEY = "hawkGP";

    private static final String TAG = ChannelUtils.class.getSimpleName();

    private static int versionCode;
    private static String versionName;

    private static String channel;
    private static boolean isCn = false;

    static {
        // Runs once, when the class is first touched, so BaseApplication.getContext() must already
        // return a usable context by then; the two steps share no state.
        initManifestFlags();
        loadVersionInfo();
    }

    private static void initManifestFlags() {
        String temp = getMetaData(BaseApplication.getContext(), "CHANNEL");
        // A missing CHANNEL entry becomes "" so getChannel never returns null.
        channel = (temp == null) ? "" : temp;

        temp = getMetaData(BaseApplication.getContext(), "IS_CN");
        // Boolean.parseBoolean yields true only for "true" in any letter case; anything else, such
        // as "yes", leaves isCn false, as does a missing entry.
        if (!TextUtils.isEmpty(temp)) {
            try {
                isCn = Boolean.parseBoolean(temp);
            } catch (Exception ex) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(ex);
                }
            }
        }
    }

    public static boolean isCn() {
        return isCn;
    }


    /**
     * Loads version code and name from the package manager.
     */
    private static void loadVersionInfo() {
        final Context applicationContext = BaseApplication.getContext();
        try {
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(
                    applicationContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            versionName = "";
            versionCode = 0;
        }
    }

    /**
     * The application user visible version name of the client.
     */
    public static String getVersionName() {
        return versionName;
    }

    /**
     * The application version code of the client.
     */
    public static int getVersionCode() {
        return versionCode;
    }

    /**
     * The application channel code of the client.
     */
    public static String getChannel() {
        return channel;
    }


    /**
     * Returns the manifest meta-data value for name as text, or null when the key is absent or the
     * lookup throws; non-string values go through toString, so an integer entry 1001 comes back as
     * "1001".
     */
    public static String getMetaData(final Context context, final String name) {
        String value = null;
        final PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            Object objValue = null;
            if (applicationInfo != null && applicationInfo.metaData != null) {
                objValue = applicationInfo.metaData.get(name);
            }
            if (objValue != null) {
                value = objValue.toString();
            }
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
                NLog.w("ContextUtils", "Could not read the name(%s) in the manifest file.", name);
            }
        }
        return value;
    }

}
