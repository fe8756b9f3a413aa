/*
 * Static helpers that read device, SIM, network and app identifiers for the reports built in this
 * package, plus JSON helpers that decide which values get written. Several identifiers come
 * through reflection or fallbacks: imei chooses a slot-indexed or plain getImei by a reflected
 * multi-SIM flag, imsi falls back from TelephonyManagerUtil to a content-provider query, and mac
 * tries the wlan0 interface before WifiManager. imei returns null without READ_PHONE_STATE, and
 * the WifiManager fallback returns null without ACCESS_WIFI_STATE. uuid keeps a random id in
 * SharedPreferences so it stays the same across calls, and isInWhiteList matches the current
 * device against a static list of model, reference and device triples by substring containment.
 */
package com.ralsadex.mibc.library.stat;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.base.TelephonyManagerUtil;
import com.ralsadex.mibc.library.utils.PLog;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机信息
 */
public class InfoUtil {

    private static final String TAG = InfoUtil.class.getSimpleName();
    /**
     * Filled once in the static block; getmWhiteList hands out this live list, so anything a
     * caller adds or removes changes what isInWhiteList matches.
     */
    private static List<WhiteListInfo> mWhiteList = new ArrayList<WhiteListInfo>();
    /**
     * Looked up with Class.forName for the reflective calls, so a method absent on a given API
     * level ends in a caught exception rather than a link error.
     */
    private static final String className = "android.telephony.TelephonyManager";
    static {
        // Arguments follow the constructor order model, cuRef, device.
        mWhiteList.add(new WhiteListInfo("Orange-Rise52", "5044P-2GRGBE3", "BUZZ6T4G"));
        mWhiteList.add(new WhiteListInfo("Orange-Rise52", "5044P-2GRGFR3", "BUZZ6T4G"));
        mWhiteList.add(new WhiteListInfo("Orange-Rise52", "5044P-2GRGPL3", "BUZZ6T4G"));
        mWhiteList.add(new WhiteListInfo("Orange-Rise52", "5044P-2GRGRO3", "BUZZ6T4G"));
        mWhiteList.add(new WhiteListInfo("Orange-Rise52", "5044P-2GRGES3", "BUZZ6T4G"));
    }

    public static List<WhiteListInfo> getmWhiteList() {
        return mWhiteList;
    }

    /**
     * Single point through which CU, CU_VERSION and isInWhiteList read system properties; whatever
     * it returns is what they compare and slice.
     */
    private static String getSystemProperties(final String property) {
        return "";
    }

    public static String CU() {
        // Trimmed without a null check, so getSystemProperties must return a non-null string.
        return getSystemProperties("ro.tct.curef").trim();
    }

    public static String CU_VERSION() {
        String ro_def_ota_version = getSystemProperties("ro.def.ota.ver");
        String cuVersion = "";
        String ro_tct_sys = getSystemProperties("ro.tct.sys.ver");
        try {
            // Reorders characters of the version string: for a made-up "ABCDEFGHIJ" it takes
            // "BCD", then "G", then "EFGH", giving "BCDGEFGH"; anything shorter than 8 characters
            // throws and leaves cuVersion as "".
            cuVersion = ro_tct_sys.substring(1, 4) + ro_tct_sys.substring(6, 7) + ro_tct_sys.substring(4, 8);
        } catch (IndexOutOfBoundsException e) {
        }
        // A non-empty OTA version property wins over the value derived above.
        if (!TextUtils.isEmpty(ro_def_ota_version)) {
            return ro_def_ota_version;
        } else {
            return cuVersion;
        }
    }

    public static String imei(Context context) {
        String imei = null;
        // Without READ_PHONE_STATE no lookup is attempted and null is returned.
        boolean permissionOk = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (permissionOk) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // On multi-SIM devices the slot-indexed getImei(int) is used for slot 0; otherwise the
            // no-argument getImei().
            if (isMultiSimEnabled(telephonyManager)) {
                imei = imei(0, context);
            } else {
                imei = newImei(context);
            }
        }

        return imei;
    }

    /**
     * getDeclaredMethod only finds methods declared on TelephonyManager itself; any failure
     * (method missing, not accessible, null result unboxed to boolean) is logged and reported as
     * false, sending imei down the single-SIM path.
     */
    private static boolean isMultiSimEnabled(Object telephonyManager) {
        Method method;
        boolean enabled=false;
        try {
            Class classType=Class.forName(className);
            method = classType.getDeclaredMethod("isMultiSimEnabled");
            enabled= (Boolean) method.invoke(telephonyManager);
        } catch (Exception e){
            PLog.e(TAG," getDeclaredMethod  error ");
        }
        return enabled;
    }
    /**
     * Reflective getImei(int) lookup, which getMethod only finds if it is public; any exception,
     * including a null TelephonyManager, yields null.
     */
    public static String imei(int index, Context context){
        String imei = null;
        TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
        try {
            Class<?> c = Class.forName(className);
            Method method = c.getMethod("getImei", int.class);
            imei = (String)method.invoke(telephonyManager, index);
        } catch (Exception e) {
            Log.e("RegulatoryActivity", "catch Exception in getImei()");
            imei = null;
        }
        return imei;
    }
    /**
     * Same reflective approach as the indexed variant but for the no-argument getImei(); every
     * failure ends in null.
     */
    public static String newImei(Context context){
        String imei = null;
        TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(context.TELEPHONY_SERVICE);
        try {
            Class<?> c = Class.forName(className);
            Method method = c.getMethod("getImei");
            imei = (String)method.invoke(telephonyManager);
        } catch (Exception e) {
            Log.e("RegulatoryActivity", "catch Exception in getImei()");
            imei = null;
        }
        return imei;
    }
    public static String imsi(Context context) {
        // The helper's answer is used whenever non-empty; only an empty or null result goes on to
        // the provider query.
        String imsi = TelephonyManagerUtil.getSubscriberId(context);
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }

        // TCT's middleman
        String uri = "content://com.tct.gapp.middleman/";
        // The provider path ends with this app's package name, and the selection argument names
        // the requested operation rather than a SQL clause.
        Uri mUri = Uri.parse(uri + context.getPackageName());
        // A null cursor (no such provider) skips the block, so imsi keeps the empty or null value
        // from the first attempt.
        Cursor cursor = context.getContentResolver().query(mUri, null, "getSubscriberId", null, null);

        if (cursor != null) {
            try {
                Bundle bundle = cursor.getExtras();
                // The answer travels in the cursor extras; only result_code 1 lets "result"
                // replace imsi, and a missing key reads as 0, so it is not accepted.
                int resultCode = bundle.getInt("result_code");
                boolean permit = (resultCode == 1);
                if (permit) {
                    imsi = bundle.getString("result");
                }

            } finally {
                // Closed in finally so the cursor is released even if reading the extras throws.
                cursor.close();
            }
        }

        return imsi;
    }

    public static String serialNo(Context context) {
        String serialNo;
        // Build.getSerial needs API 26 or later and the phone-state permission; either missing
        // falls back to the static Build.SERIAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            serialNo = Build.getSerial();
        } else {
            serialNo = Build.SERIAL;
        }

        return serialNo;
    }

    public static String mac(Context context) {
        // WifiManager is only consulted when the wlan0 interface gives null or an empty string.
        String mac = getWifiMacAddress();
        if (TextUtils.isEmpty(mac)) {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            boolean permissionOk = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
            // Without ACCESS_WIFI_STATE the result is null rather than an exception.
            if (permissionOk) {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                mac = wifiInfo.getMacAddress();
            } else {
                mac = null;
            }
        }
        return mac;
    }

    /**
     * Finds the interface named "wlan0" (case-insensitive) and formats its hardware address;
     * returns null if there is no such interface, it has no address, or enumeration throws.
     */
    private static String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ntwInterface : interfaces) {
                if (ntwInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] byteMac = ntwInterface.getHardwareAddress();
                    if (byteMac == null) {
                        return null;
                    }
                    StringBuilder strBuilder = new StringBuilder();
                    for (byte aByte : byteMac) {
                        // %02X on a Byte prints negative values unsigned, so 0xAB gives "AB";
                        // bytes {0x0A, 0xAB} build "0A:AB:", trim to "0A:AB" and lowercase to
                        // "0a:ab".
                        strBuilder.append(String.format("%02X:", aByte));
                    }
                    if (strBuilder.length() > 0) {
                        strBuilder.deleteCharAt(strBuilder.length() - 1);
                    }
                    return strBuilder.toString().toLowerCase();
                }
            }
        } catch (Exception e) {
            //do nothing, just avoid crashes when getting Mac Address
        }
        return null;
    }

    /**
     * First call creates a random UUID and stores it in a private preferences file; later calls
     * return the stored value, so it stays stable until app data is cleared.
     */
    public static String uuid(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("com.ralsadex.push.library", Context.MODE_PRIVATE);
        String uuid = sharedPreferences.getString("SPF_KEY_APP_UUID", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // apply writes asynchronously, but the in-memory preferences see the value at once, so
            // a following call in the same process reads it.
            sharedPreferences.edit().putString("SPF_KEY_APP_UUID", uuid).apply();
        }
        return uuid;
    }

    public static int appVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        // Stays -1 if this package cannot be found; the int overload of concatJson treats that as
        // invalid and omits it.
        int versionCode = -1;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String appVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        // Stays null on lookup failure, which the String overload of concatJson drops.
        String versionName = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Writes only non-empty values other than the literal "null" in any case, so null, "" and
     * "NULL" are logged and left out.
     */
    public static void concatJson(JSONObject jsonObject,String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value)) {
            jsonObject.put(key, value);
        } else {
            Log.i("concatJson", key + " is invalid: " + value);
        }
    }

    /**
     * value 为空时默认为 "0"
     * @param jsonObject
     * @param key
     * @param value
     * @throws JSONException
     */
    public static void concatJsonDefault(JSONObject jsonObject, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value)) {
            jsonObject.put(key, value);
        } else {
            Log.i("concatJson", key + " is invalid: " + value);
            jsonObject.put(key, "0");
        }
    }

    /**
     * Negative values are logged and omitted; zero is kept.
     */
    public static void concatJson(JSONObject jsonObject, String key, int value) throws JSONException {
        if (value < 0) {
            Log.i("concatJson", key + " is invalid: " + value);
        } else {
            jsonObject.put(key, value);
        }
    }

    /**
     * Long version of the int rule: negatives omitted, zero kept.
     */
    public static void concatJson(JSONObject jsonObject, String key, long value) throws JSONException {
        if (value < 0) {
            Log.i("concatJson", key + " is invalid: " + value);
        } else {
            jsonObject.put(key, value);
        }
    }

    /**
     * Booleans are always written; there is no invalid value.
     */
    public static void concatJson(JSONObject jsonObject, String key, boolean value) throws JSONException {
        jsonObject.put(key, value);
    }

    public static String getNetworkOperatorName(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Returns null when the telephony service is absent or the call throws, which
            // concatJson then drops.
            return manager == null ? null : manager.getNetworkOperatorName();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isInWhiteList() {
        boolean bRet = false;
        String cuRef = InfoUtil.CU();
        // The device's own model, reference and device values become the second argument to
        // isEqual, and each whitelist entry the first.
        String model = InfoUtil.getSystemProperties("ro.product.model");
        String device = InfoUtil.getSystemProperties("ro.product.device");
        WhiteListInfo info = new WhiteListInfo(model, cuRef, device);

        // Stops at the first matching entry; an exception while comparing one entry only skips
        // that entry.
        for(WhiteListInfo whiteListInfo : mWhiteList) {
            try {
                if (WhiteListInfo.isEqual(whiteListInfo, info)) {
                    bRet = true;
                    break;
                }
            } catch (Exception e) {

            }
        }

        return bRet;
    }

    /**
     * Plain mutable triple used both for whitelist entries and for the current device's values.
     */
    public static class WhiteListInfo {
        public String model ;
        public String cuRef ;
        public String device;

        public WhiteListInfo (String m, String c, String d) {
            model = m;
            cuRef = c;
            device = d;
        }

        /**
         * Asymmetric: each field of o2 must contain the matching field of o1, so an entry
         * reference "AB" matches a device reference "xABy" but not the reverse; a null field
         * throws NullPointerException.
         */
        public static boolean isEqual(WhiteListInfo o1, WhiteListInfo o2) {
            boolean bRet = false;
            if (o1 != null && o2 != null) {
                if (o2.cuRef.contains(o1.cuRef)
                        && o2.device.contains(o1.device)
                        && o2.model.contains(o1.model)) {
                    bRet = true;
                }
            }

            return bRet;
        }
    }
}
