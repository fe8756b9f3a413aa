package com.zalvilor.android.hicamera.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalvilor.android.cameralib.app.BaseApplication;
import com.zalvilor.android.cameralib.net.ApiClientFactory;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * File helpers of the app: cache paths, copies, downloads and the bundled face materials.
 */
public class FileUtils {

    private static final String FACE_MATERIAL = "face_material";

    /**
     * The path of a file in one of the app's folders (in its external files dir, else its files dir); makes the folder.
     */
    public static String getDirPath(String fileName, String dirName) {
        Context context = BaseApplication.getContext();
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            return copyStream(in, dst);
        } catch (IOException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            return false;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private static boolean copyStream(InputStream in, File dst) throws IOException {
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            IoUtils.closeQuietly(out);
        }
        return true;
    }

    /**
     * The number a file name starts with ("12_x.png" gives 12), 0 if it starts with none.
     */
    public static int parseLeadingInt(String fileName) {
        int end = 0;
        while (fileName != null && end < fileName.length() && end < 9 && Character.isDigit(fileName.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(fileName.substring(0, end));
    }

    /**
     * The body of a GET of the url, null if the server answers with an error.
     */
    public static byte[] downloadBytes(String url) throws IOException {
        OkHttpClient client = ApiClientFactory.getInstance(BaseApplication.getContext()).getHttpClient(null);
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            return response.isSuccessful() ? response.body().bytes() : null;
        } finally {
            response.close();
        }
    }

    /**
     * Saves the bitmap as PNG in the app's private files under the name (read back with openFileInput(name)).
     */
    public static boolean saveBitmap(Context context, String name, Bitmap bitmap) {
        OutputStream out = null;
        try {
            out = context.openFileOutput(name, Context.MODE_PRIVATE);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Puts the face materials bundled in the assets' face_material folder into dir/face_material:
     * each ID.zip unpacked into its folder ID/, other files (the ID.jpg icons) copied.
     */
    public static void extractFaceMaterial(Context context, String dir) throws IOException {
        AssetManager assets = context.getAssets();
        String[] names = assets.list(FACE_MATERIAL);
        if (names == null || TextUtils.isEmpty(dir)) {
            return;
        }
        File target = new File(dir, FACE_MATERIAL);
        target.mkdirs();
        for (String name : names) {
            InputStream in = assets.open(FACE_MATERIAL + "/" + name);
            try {
                if (name.endsWith(".zip")) {
                    CompressUtils.unzip(in, new File(target, name.substring(0, name.length() - 4)), null);
                } else {
                    copyStream(in, new File(target, name));
                }
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
    }
}
