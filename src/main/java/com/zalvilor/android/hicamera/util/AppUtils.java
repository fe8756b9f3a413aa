package com.zalvilor.android.hicamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /**
     * The root of the removable SD card, null when there is none the app may write.
     */
    public static String rootDir;

    /**
     * The app's photo folder on the SD card: under rootDir, the folder CameraUtils.DEFAULT_STORAGE_PATH names.
     */
    public static String getCameraDir() {
        return new File(rootDir, Environment.DIRECTORY_DCIM + "/Selfie Camera Lite").getAbsolutePath();
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Bitmap decodeRawResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Date parseDate(Context context, String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(date);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
