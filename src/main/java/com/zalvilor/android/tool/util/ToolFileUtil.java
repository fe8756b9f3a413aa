/*
 * Loads sticker data and images from storage, turns content and document Uris into file-system
 * paths, and writes mask or sticker JSON, copies, deletes and zips files. getRealPathFromUri picks
 * one of three lookup routes by API level; the KitKat route, getPath, sorts document Uris by
 * provider authority, and most of its branches end in getDataColumn, which reads the _data column
 * of the first matching row. Each JSON writer creates a directory first, then prints one JSON
 * string to a file with PrintWriter, logging failures only in debug builds instead of throwing.
 * Paths built here start at parentPath.
 */
package com.zalvilor.android.tool.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zalvilor.android.hicamera.util.IoUtils;
import com.zalvilor.android.tool.bean.StickerItem;
import com.zalvilor.android.tool.bean.StickerPark;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils;
import jp.co.cyberagent.android.gpuimage.mask.controller.MaskJson;
import jp.co.cyberagent.android.gpuimage.mask.controller.MaskInfo;
import jp.co.cyberagent.android.gpuimage.mask.MaskHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolFileUtil {

    /**
     * Root of external storage plus a trailing slash, read once when the class loads; segments are
     * appended directly, so callers pass them without a leading slash.
     */
    public static final String parentPath = Environment.getExternalStorageDirectory().toString() + "/";

    /**
     * Top-level key of mask JSON; ToolMaskParser keeps its own private copy of the same key.
     */
    public static String JSON_BASE = "masklist";

    /**
     * Checks parentPath + position + "/" + fileName, so position "masks/a" and fileName
     * "data.json" test parentPath + "masks/a/data.json".
     */
    public static boolean isJsonExist(String position, String fileName) {
        return new File(parentPath + position + "/" + fileName).exists();
    }

    /**
     * Builds a StickerItem from the JSON object under "parts" in dataFile; each part key names a
     * subfolder of itemPath whose first frame image is loaded and rotated. A part goes into
     * bitmapMaps, keys and the park list only when its bitmap is non-null, while parts keeps the
     * whole JSON object. A JSON error is logged and the item is returned as filled so far,
     * possibly empty.
     */
    public static StickerItem getStickerItem(File dataFile, String itemPath) {
        StickerItem stickerItem = new StickerItem();
        String json = MaskFileUtils.readFile(dataFile);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json).getJSONObject("parts");
            if (jsonObject != null) {
                stickerItem.parts = jsonObject;
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String data = jsonObject.getJSONObject(key).toString();
                    // Each part's JSON object is mapped by Gson onto the StickerPark fields.
                    StickerPark stickerPark = new Gson().fromJson(data, StickerPark.class);
                    // For itemPath "/s/cat" and key "ear" this gives "/s/cat/ear/ear_000.png".
                    String imgPath = itemPath + "/" + key + "/" + key + "_000.png";
                    Bitmap bitmap = getStaticBitmapFrom(imgPath);
                    if (bitmap != null) {
                        stickerItem.bitmapMaps.put(key, bitmap);
                        stickerItem.keys.add(key);
                        stickerItem.addNewPark(key, stickerPark);
                    }
                }
            }

        } catch (JSONException e) {
            if(NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        return stickerItem;
    }

    /**
     * Decodes the file and returns a copy rotated by -90 degrees, so width and height swap: a
     * 640x480 image becomes 480x640. The decoded source is recycled once the rotated copy exists,
     * and the filter flag smooths the resampling.
     */
    public static Bitmap getStaticBitmapFrom(String file) {
        Bitmap res = null;

        Bitmap bitmap = BitmapFactory.decodeFile(file);
        Matrix mtx = new Matrix();
        mtx.setRotate(-90);

        res = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
        bitmap.recycle();

        return res;
    }

    /**
     * Parses comma-separated numbers into a fixed 150-slot array, so input must hold at most 150
     * values and unused slots stay 0. "1, 2.5" gives 1.0 and 2.5 in slots 0 and 1, because
     * Float.valueOf ignores surrounding spaces; a non-numeric value throws NumberFormatException.
     */
    public static float[] StringToFloatArray(String str) {
        String[] strs = str.trim().split(",");
        float[] results = new float[150];
        for (int i = 0; i < strs.length; i++) {
            results[i] = Float.valueOf(strs[i]);
        }
        return results;
    }

    /**
     * Below API 11 the lookup is a direct ContentResolver query, from 11 to 18 a CursorLoader
     * query, and from 19 getPath, which also handles document-provider Uris.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return getRealPathFromUri_BelowApi11(context, contentUri);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return getRealPathFromUri_Api11To18(context, contentUri);
        } else {
            return getPath(context, contentUri);
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row; loadInBackground runs the query on the
     * calling thread. Any exception, including getString on an empty cursor, is logged in debug
     * builds and yields null.
     */
    private static String getRealPathFromUri_Api11To18(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        Cursor cursor = null;
        try {
            cursor = cursorLoader.loadInBackground();

            if (cursor != null) {
                cursor.moveToFirst();
                int column_index =
                        cursor.getColumnIndex(proj[0]);
                result = cursor.getString(column_index);
            }
        } catch (Exception e) {
            if(NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            // The cursor is closed whether the query succeeds or throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same lookup as the CursorLoader variant, but through ContentResolver.query directly.
     */
    private static String getRealPathFromUri_BelowApi11(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(proj[0]);
                result = cursor.getString(column_index);
            }
        } catch (Exception e) {
            if(NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static String getPath(final Context context, final Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageDocument(uri)) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    // External-storage document ids look like "primary:DCIM/a.jpg"; the part
                    // before the colon names the volume and the rest is the path under its root,
                    // giving the external storage directory + "/DCIM/a.jpg".
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    if ("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/"
                                + split[1];
                    }
                } else if (isDownloadsDocument(uri)) {
                    final String id = DocumentsContract.getDocumentId(uri);
                    // The downloads document id is parsed as a number and appended as a row id to
                    // the public downloads content Uri; a non-numeric id throws
                    // NumberFormatException.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(id));
                    return getDataColumn(context, contentUri, null, null);
                } else if (isMediaDocument(uri)) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    // Media document ids look like "image:42": the type before the colon picks the
                    // MediaStore table and the number is matched against _id.
                    final String[] split = docId.split(":");
                    final String type = split[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    final String selection = "_id=?";
                    final String[] selectionArgs = new String[]{
                            split[1]
                    };
                    return getDataColumn(context, contentUri, selection, selectionArgs);
                }
                return null;
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri, null, null);
            }
        }

        // For other Uris the Uri path is used as a file path; an empty string is returned when no
        // such file exists.
        try {
            File file = new File(uri.getPath());
            String absolutePath = "";
            if (file.exists()) {
                absolutePath = file.getPath();
            }

            return absolutePath;
        } catch (Exception e) {
            if(NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        return "";
    }

    /**
     * Each authority check compares against a system provider's fixed authority string; a Uri
     * without an authority gives false.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri
                .getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri
                .getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri
                .getAuthority());
    }


    /**
     * Returns the _data column of the first row matching selection, or null when the query returns
     * no cursor or no rows. Exceptions are not caught here, so a provider error or a missing
     * column (getColumnIndexOrThrow) reaches the caller, while the finally block still closes the
     * cursor.
     */
    public static String getDataColumn(Context context, Uri uri,
                                       String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection,
                    selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Writes the one mask, wrapped in a one-element array, as JSON to newFileName, which is a full
     * file path; path is only the directory created first. The name is returned even when writing
     * failed.
     */
    public static String writeToJsonFile(MaskInfo maskInfo, String path, String newFileName) {
        PrintWriter writer = null;
        try {
            //makesure the parent dirs exists
            File pathDir = new File(path);
            if (!pathDir.exists()) {
                pathDir.mkdirs();
            }

            // PrintWriter(String) creates the file or truncates an existing one.
            writer = new PrintWriter(newFileName);
            writer.println(MaskJson.toJson(new MaskInfo[]{maskInfo}));
        } catch (Exception e) {
            if(NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        return newFileName;
    }

    /**
     * Same pattern for a sticker, serialised by StickerItem.toJson.
     */
    public static String writeToJsonFile(StickerItem item, String path, String newJsonName) {
        PrintWriter writer = null;
        try {
            //makesure the parent dirs exists
            File pathDir = new File(path);
            if (!pathDir.exists()) {
                pathDir.mkdirs();
            }

            writer = new PrintWriter(newJsonName);
            writer.println(item.toJson());
        } catch (Exception e) {
            if(NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        return newJsonName;
    }

    /**
     * Writes an empty masklist object to parentPath + location + "/" + name + "/data.json" and
     * returns that path. The directory created is path, not the folder of jsonPath, so the write
     * only succeeds when that folder already exists or equals path.
     */
    public static String writeToJsonFileNoImg(MaskInfo maskInfo, String path) {
        String jsonPath = parentPath + maskInfo.location + "/" + maskInfo.name + "/data.json";
        PrintWriter writer = null;
        try {
            //makesure the parent dirs exists
            File pathDir = new File(path);
            if (!pathDir.exists()) {
                pathDir.mkdirs();
            }

            writer = new PrintWriter(jsonPath);
            writer.println(ToolMaskParser.maskItemToJson());
        } catch (Exception e) {
            if(NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        return jsonPath;
    }

    /**
     * Serialises the holders' mask data with ToolMaskParser.maskToJson into path + "/data.json"
     * and returns that path; a null list writes an empty line, because maskToJson then returns "".
     */
    public static String writeToJsonFile(List<MaskHolder> holders, String path) {
        String jsonPath = path + "/data.json";
        PrintWriter writer = null;
        try {
            //makesure the parent dirs exists
            File pathDir = new File(path);
            if (!pathDir.exists()) {
                pathDir.mkdirs();
            }

            writer = new PrintWriter(jsonPath);
            writer.println(ToolMaskParser.maskToJson(holders));
        } catch (Exception e) {
            if(NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        return jsonPath;
    }

    /**
     * Copies sFileName to currentPath/newFilename in 1 KB chunks and leaves the source file in
     * place. Errors are only logged, and both streams are closed quietly even when one of them
     * failed to open.
     */
    public static void moveFile(String sFileName, String newFilename, String currentPath) {
        FileOutputStream fos = null;
        InputStream inputStream = null;

        try {
            //makesure the parent dirs exists
            File pathDir = new File(currentPath);
            if (!pathDir.exists()) {
                pathDir.mkdirs();
            }

            inputStream = new FileInputStream(sFileName);
            fos = new FileOutputStream(currentPath + "/" + newFilename);

            int read;
            byte buffer[] = new byte[1024];
            // read returns -1 at end of file; only the bytes actually read are written, so a short
            // last chunk is not padded.
            while ((read = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            fos.flush();

        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(fos);
        }

    }

    public static void deletePicFile(String path, MaskHolder holder) {
        File localFile = new File(path);
        if (localFile == null || !localFile.exists() || holder == null || holder.data == null) {
            return;
        }

        String orgFileName = holder.data.name + ".png";
        File orgFile = new File(path, orgFileName);
        if (orgFile.exists()) {
            orgFile.delete();
        }
    }

    /**
     * Same deletion with an explicit file name; a null or empty name is ignored.
     */
    public static void deletePicFile(String path, String orgFileName) {
        File localFile = new File(path);
        if (localFile == null || !localFile.exists() || TextUtils.isEmpty(orgFileName)) {
            return;
        }

        File orgFile = new File(path, orgFileName);
        if (orgFile.exists()) {
            orgFile.delete();
        }
    }

    /**
     * Any existing target is deleted before the source is checked, so a missing or non-directory
     * origPath still leaves no target file; only an existing directory is zipped.
     */
    public static void compressFile(String origPath, String targetPath) {
        File targetFile = new File(targetPath);
        if (targetFile.exists()) {
            targetFile.delete();
        }

        File file = new File(origPath);
        if (file == null || !file.exists() || !file.isDirectory()) {
            return;
        }

        ZipCompressor.compressExe(origPath, targetPath);
    }

    /**
     * True when the file is strictly smaller than maxSize bytes; a missing file has length 0 and
     * so passes for any positive limit.
     */
    public static boolean checkFileSize(String fileName, long maxSize) {
        File file = new File(fileName);

        return file.length() < maxSize;
    }

}
