package com.ralsadex.account.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class DeviceUtils {
    private static final String WEB_PACKAGE = "com.ralsadex.account.sdk";

    private DeviceUtils() {
    }

    /**
     * 以大写十六进制返回数据的摘要
     */
    public static String digest(String algorithm, byte[] data) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    // 应用是否为可调试版本
    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    // 安装了账号 SDK 应用时使用它提供的网页登录
    public static boolean useExternalWebActivity(Context context) {
        return PackageUtils.isPackageInstalled(context, WEB_PACKAGE);
    }
}
