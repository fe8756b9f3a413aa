/*
 * Static helpers that report facts about the device and its surroundings. These cover Build
 * fields, the Android ID, the Wi-Fi MAC address, a CPU name parsed from /proc/cpuinfo, storage
 * sizes from StatFs, external card mount points from the mount command, the locale and the screen
 * width. Methods that need a context take it from HiApplication.getInstance(). Many catch
 * exceptions and return a default such as "", 0, false or an empty list. getMacAddress,
 * isExternalStorageMounted and the two internal storage methods have no catch, so their exceptions
 * reach the caller.
 */
package com.zalvilor.android.hicamera.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zalvilor.android.app.HiApplication;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {

    public static final String TAG_PHONE_UTIL = "phone_util";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_USER_ID = "userId";
    /** 三星 N9006 的 MODEL */
    private static final String MODEL_SAMSUNG_N9006 = "SM-N9006";
    /** Le X820 的 MODEL */
    private static final String MODEL_LE_X820 = "Le X820";
    /** TCL S720T 的 MODEL */
    private static final String MODEL_TCL_S720T = "TCL S720T";
    private static final String CLASS_NAME = DeviceInfo.class.getName();

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Exact, case-sensitive match on Build.MODEL; isTclS720T below does the same.
     */
    public static boolean isSamsungN9006() {
        return MODEL_SAMSUNG_N9006.equals(getModel());
    }

    public static boolean isTclS720T() {
        return MODEL_TCL_S720T.equals(Build.MODEL);
    }

    /**
     * Returns "" only when the lookup throws; otherwise it returns whatever the settings provider
     * gives, which may be null.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
    }

    /**
     * The connection info is taken before the Wi-Fi toggle below. When there is no manager, info
     * or address, the fixed string "spacs" is returned, so callers never get null.
     */
    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) HiApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (wifi != null && !wifi.isWifiEnabled()) {
            // Wi-Fi 关闭时短暂开启再关闭
            wifi.setWifiEnabled(true);
            wifi.setWifiEnabled(false);
        }
        String macAddress = info != null ? info.getMacAddress() : null;
        if (macAddress == null) {
            macAddress = "spacs";
        }
        return macAddress;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Prefers the Processor value and falls back to Hardware when Processor is blank. Both values
     * end with a trailing space, and an unreadable file yields "".
     */
    public static String getCpuName(){
        String[] cpuInfo = readCpuInfo();
        if(cpuInfo != null){
            if(cpuInfo[0].trim().isEmpty()){
                return cpuInfo[1];
            }
            return cpuInfo[0];
        }
        return null;
    }

    /**
     * Each line is split on whitespace, and only lines whose first token is exactly "Processor" or
     * "Hardware" count, so lowercase "processor" lines are skipped. Tokens from index 2 on, after
     * the colon, are appended with a space each: "Hardware : ABC X1" gives "ABC X1 ". Repeated
     * matching lines keep appending to the same entry. Read errors are logged in debug builds and
     * the partial result is returned.
     */
    public static String[] readCpuInfo() {

        String[] cpuInfo = {"", ""};   // 0-Processor  1-Hardware
        String[] arrayOfString;
        BufferedReader bufferedReader = null;
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fr, 8192);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                arrayOfString = line.split("\\s+");
                if("Processor".equals(arrayOfString[0])){
                    for (int i = 2; i < arrayOfString.length; i++) {
                        cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
                    }
                }
                if("Hardware".equals(arrayOfString[0])){
                    for (int i = 2; i < arrayOfString.length; i++) {
                        cpuInfo[1] = cpuInfo[1] + arrayOfString[i] + " ";
                    }
                }
            }
        } catch (Exception ioe) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(ioe);
            }
        } finally {
            IOUtils.close(bufferedReader);
        }
        return cpuInfo;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @return 已用内部存储大小
     */
    public static long getUsedInternalStorage() {
        // Used bytes are (total blocks - available blocks) × block size. With 4096-byte blocks,
        // 1,000,000 total and 250,000 available, that is 3,072,000,000. Because blockSize is a
        // long, the product is computed in long.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        return (statFs.getBlockCount() - statFs.getAvailableBlocks()) * blockSize;
    }

    /**
     * @return 内部存储总大小
     */
    public static long getTotalInternalStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        //每个扇区的大小
        long blockSize = statFs.getBlockSize();
        //扇区的总数
        return statFs.getBlockCount() * blockSize;
    }

    /**
     * Runs the mount command and, for each line containing "extSdCard", keeps the second
     * space-separated field if it is a directory. For example, "/dev/x /storage/extSdCard vfat
     * ..." yields "/storage/extSdCard". Any exception returns the paths found so far.
     */
    public static List<String> getExternalSdCardPaths() {
        List<String> paths = new ArrayList<>();
        InputStreamReader inputStreamReader = null;
        try {
            Process process = Runtime.getRuntime().exec("mount");
            inputStreamReader = new InputStreamReader(
                    process.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("extSdCard")) {
                    String[] arr = line.split(" ");
                    String path = arr[1];
                    File file = new File(path);
                    if (file.isDirectory()) {
                        paths.add(path);
                    }
                }
            }
            inputStreamReader.close();
        } catch (Exception ignored) {
        }
        return paths;
    }

    /**
     * Returns 0 for a null or empty path or when StatFs fails.
     */
    public static long getTotalStorageSize(String path) {
        long totalSize = 0;
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                StatFs statFs = new StatFs(file.getPath());
                //每个扇区的大小
                long blockSize = statFs.getBlockSize();
                //扇区的总数
                totalSize = statFs.getBlockCount() * blockSize;
            }
        } catch (Exception ignored) {
        }
        return totalSize;
    }

    /**
     * Follows the same rules as getTotalStorageSize but counts only blocks that are not available.
     */
    public static long getUsedStorageSize(String path) {
        long usedSize = 0;
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                StatFs statFs = new StatFs(file.getPath());
                //每个扇区的大小
                long blockSize = statFs.getBlockSize();
                //空闲扇区的数量
                long availableBlocks = statFs.getAvailableBlocks();
                usedSize = (statFs.getBlockCount() - availableBlocks) * blockSize;
            }
        } catch (Exception ignored) {
        }
        return usedSize;
    }

    public static boolean isSimplifiedChinese() {
        try {
            Locale locale = HiApplication.getInstance().getResources().getConfiguration().locale;
            // Requires an exact Locale match with zh_CN; other Chinese locales return false.
            if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns "" if the application resources cannot be read.
     */
    public static String getLanguage() {
        String language = "";
        try {
            Locale locale = HiApplication.getInstance().getResources().getConfiguration().locale;
            language = locale.getLanguage();
        } catch (Exception ignored) {
        }
        return language;
    }

    /**
     * 获取屏幕宽度dp
     */
    public static float getScreenWidthDp() {
        Context context = HiApplication.getInstance();
        float screenWidth = 0;
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Width in dp is pixels divided by density, so 1080 px at density 3.0 gives 360 dp.
            // The result is 0 on failure.
            screenWidth = metrics.widthPixels / metrics.density;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenWidth;
    }

    /**
     * 获取屏幕宽度px
     */
    public static int getScreenWidthPx() {
        Context context = HiApplication.getInstance();
        int screenWidth = 0;
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
        } catch (Exception ignored) {
        }
        return screenWidth;
    }

    public static boolean isWideScreen() {
        // The threshold is inclusive, so the 360 dp example above counts as wide. A failed read
        // gives 0 and therefore false.
        return getScreenWidthDp() >= 360;
    }
}
