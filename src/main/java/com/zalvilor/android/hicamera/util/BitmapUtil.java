package com.zalvilor.android.hicamera.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zalvilor.android.cameralib.app.BaseApplication;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtil {

    /**
     * Decodes the picture of a content or file Uri, scaled down by powers of two while it stays at least
     * minWidth wide and within maxSide on its longer side where it can; null if it can't be read.
     */
    public static Bitmap decodeBitmap(Uri uri, int minWidth, int maxSide) {
        ContentResolver resolver = BaseApplication.getContext().getContentResolver();
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            IoUtils.closeQuietly(in);

            int sample = 1;
            int longer = Math.max(options.outWidth, options.outHeight);
            while (longer / sample > maxSide && options.outWidth / (sample * 2) >= minWidth) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = resolver.openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static boolean saveBitmap(File file, Bitmap bitmap, int quality) {
        return save(file, bitmap, Bitmap.CompressFormat.JPEG, quality);
    }

    public static boolean saveJpeg(File file, Bitmap bitmap, int quality) {
        return save(file, bitmap, Bitmap.CompressFormat.JPEG, quality);
    }

    public static boolean savePng(File file, Bitmap bitmap, int quality) {
        return save(file, bitmap, Bitmap.CompressFormat.PNG, quality);
    }

    private static boolean save(File file, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
