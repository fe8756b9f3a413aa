package com.ralsadex.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralsadex.framework.util.PrefsUtils;

public class TelephonyManagerUtil {

    /**
     * Kept apart from the IMEI key because this cache may hold an "AID_" fallback, while the IMEI
     * cache only ever receives non-empty telephony IDs.
     */
    private static final String PREF_DEVICE_ID = "DEVICE_ID_CACHE";
    private static final String PREF_DEVICE_IMEI = "DEVICE_IMEI_CACHE";

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////// TelephonyManager ///////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 得到设备IMEI号
     * IMEI is only available if the READ_PHONE_STATE permission is granted
     * as an app developer, to handle permissions in Android 6.0.
     * get it to generate a unique device identifier
     * 得到设备ID
     * @param context the Context
     * @return IMEI, MEID or ANDROID_ID, null if all failed
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        boolean isGrantedPermission = false;
        boolean permissionDenied = false;

        // Cooperate with ContextCompat.checkSelfPermission() to handle permissions
        if (SystemUtils.aboveApiLevel(Build.VERSION_CODES.M)) {
            // Load from cache first
            String cachedId = getPrefDeviceId(context);
            // On API M and above a cached ID is returned before any permission check, so a stored
            // value keeps being returned even if READ_PHONE_STATE is later revoked.
            if (!TextUtils.isEmpty(cachedId)) {
                return cachedId;
            } else if ((PackageManager.PERMISSION_GRANTED
                    == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE))) {
                isGrantedPermission = true;
            } else {
                permissionDenied = true;
            }
        }

        // Below M no runtime check is made and the telephony read always runs; the permission is
        // taken as granted at install time.
        if (!permissionDenied) {
            // Read the IMEI/MEID from the telephony service
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                // Any non-empty telephony ID also fills the IMEI cache, so getIMEI can later
                // answer from it without checking permission.
                savePrefDeviceIMEI(context, deviceId);
            }
        }

        if (TextUtils.isEmpty(deviceId)) {
            // Sometimes IMEI is null for CDMA devices, we need ANDROID_ID instead
            String androidID = SystemUtils.getSecureAndroidID(context);
            if (!TextUtils.isEmpty(androidID)) {
                // The prefix marks a fallback ID; an ANDROID_ID of "abc" becomes "AID_abc".
                deviceId = "AID_" + androidID;
            }
        }


        // Save deviceId & return
        if (!TextUtils.isEmpty(deviceId) && isGrantedPermission) {
            savePrefDeviceId(context, deviceId);
        }

        // Null when both the telephony ID and ANDROID_ID are empty.
        return deviceId;
    }

    /**
     * 获取IMEI
     *
     * @param context the Context
     * @return the IMEI, or an empty string if the READ_PHONE_STATE permission is not granted
     */
    public static String getIMEI(Context context) {
        // The cache is read on every API level and a hit skips the permission check.
        String imei = getPrefDeviceIMEI(context);
        if (TextUtils.isEmpty(imei)) {
            if (!SystemUtils.aboveApiLevel(Build.VERSION_CODES.M)
                    || (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE))) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    savePrefDeviceIMEI(context, imei);
                }
            } else {
                // Empty string rather than null when denied, and it is not cached, so a later
                // grant triggers a fresh read.
                imei = "";
            }
        }
        return imei;
    }

    /**
     * 判断当前ID是否为IMEI
     *
     * @param deviceId the device ID to check
     * @return true if the ID carries the "AID_" or "UUID_" prefix
     */
    public static boolean isIMEI(String deviceId) {
        return !TextUtils.isEmpty(deviceId) && (deviceId.startsWith("AID_") || deviceId.startsWith("UUID_"));
    }

    /**
     * Gets the "ISO" country code equivalent for the SIM provider's country code.
     * @return the country code, or null if the READ_PHONE_STATE permission is not granted
     */
    public static String getSimCountryIso(Context context) {
        boolean isGrantedPermission = false;
        // Same rule as getIMEI: below M counts as granted.
        if (!SystemUtils.aboveApiLevel(Build.VERSION_CODES.M)
                || (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE))) {
            isGrantedPermission = true;
        }
        String simIso = null;
        if (isGrantedPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simIso = tm.getSimCountryIso();
        }
        return simIso;
    }

    /**
     * Returns the unique subscriber ID of the current SIM.
     * @param context the Context
     * @return the Subscriber ID, or null if the READ_PHONE_STATE permission is not granted.
     */
    public static String getSubscriberId(Context context) {
        boolean isGrantedPermission = false;
        if (!SystemUtils.aboveApiLevel(Build.VERSION_CODES.M)
                || (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE))) {
            isGrantedPermission = true;
        }
        String subscriberId = null;
        if (isGrantedPermission) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = tm.getSubscriberId();
        }
        return subscriberId;
    }

    /**
     * 从缓存取得唯一设备ID
     */
    public static String getPrefDeviceId(Context context) {
        return PrefsUtils.loadPrefString(context, PREF_DEVICE_ID);
    }

    public static void savePrefDeviceId(Context context, String deviceId) {
        PrefsUtils.savePrefString(context, PREF_DEVICE_ID, deviceId);
    }

    /**
     * 保存设备IMEI号
     */
    static void savePrefDeviceIMEI(Context context, String deviceID) {
        PrefsUtils.savePrefString(context, PREF_DEVICE_IMEI, deviceID);
    }

    /**
     * 取得设备IMEI号
     */
    static String getPrefDeviceIMEI(Context context) {
        return PrefsUtils.loadPrefString(context, PREF_DEVICE_IMEI);
    }

}
