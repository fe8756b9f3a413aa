/*
 * Loads mask definitions and frame images from a mask folder, and installs mask packages, frame
 * images and face materials under HiApplication.externalFilesPath. loadMasks reads data.json,
 * keeps only Cover and Flat entries, adjusts their vertices and attaches bitmaps built by
 * loadFrames, which calls loadFrameBitmap once per frame. The import, extract and install helpers
 * copy or unzip files into the frame, mask_new and face_material subfolders, and cropFrameBitmap
 * and findMaskZip read back from that layout. The methods keep no state of their own, and most
 * turn an exception into a false or null result.
 */
package com.zalvilor.android.hicamera.camera.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.hicamera.camera.mask.data.model.Material;
import com.zalvilor.android.hicamera.util.CompressUtils;
import com.zalvilor.android.hicamera.util.FileUtils;
import com.zalvilor.android.hicamera.util.IoUtils;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.CollectionUtils;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jp.co.cyberagent.android.gpuimage.mask.controller.MaskType;
import jp.co.cyberagent.android.gpuimage.mask.MaskHolder;
import jp.co.cyberagent.android.gpuimage.mask.controller.MaskData;
import jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils;
import jp.co.cyberagent.android.gpuimage.mask.controller.MaskGeometry;

public class MaskFileManager {
    public static final int SAMPLE_SIZE = 2;

    /**
     * Returns null when parsing yields no entries. When every parsed entry is of some other type,
     * the loop skips them all and the result is an empty list.
     */
    public static ArrayList<MaskHolder> loadMasks(File maskDir) {
        ArrayList<MaskHolder> masks = new ArrayList<>();
        File dataJson = findDataJson(maskDir);
        String jsonString = MaskFileUtils.readFile(dataJson);
        MaskData[] maskDatas = MaskConfigParser.parseMaskArray(jsonString);
        if (CollectionUtils.isEmpty(maskDatas)) {
            return null;
        }
        for (MaskData data : maskDatas) {
            ArrayList<Bitmap> frameBitmaps = null;
            // Cover entries keep their configured vertices after MaskGeometry.expand, while Flat
            // entries have theirs replaced by MaskGeometry's texture coordinates. Any other type
            // is skipped before any frame is decoded.
            if (MaskType.Cover.equals(data.type)) {
                data.vertices = MaskGeometry.expand(data.vertices);
            } else if (MaskType.Flat.equals(data.type)) {
                data.vertices = MaskGeometry.getTextureCoords();
            } else {
                continue;
            }
            frameBitmaps = loadFrames(maskDir, data);
            MaskHolder mask = new MaskHolder(data, frameBitmaps);
            masks.add(mask);
        }
        return masks;
    }

    /**
     * Returns null when the folder has no data.json.
     */
    public static File findDataJson(File maskDir) {
        File json = new File(maskDir, "data.json");
        if (json.exists()) {
            return json;
        }
        return null;
    }

    /**
     * Runs data.frames times, so zero or a negative count gives an empty list. Files that are
     * missing or fail to decode are skipped, so the list can be shorter than data.frames.
     */
    public static ArrayList<Bitmap> loadFrames(File maskDir, MaskData data) {
        ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
        Bitmap frame;
        for (int i = 0; i < data.frames; i++) {
            String frameName;
            if (data.animated) {
                // Animated frames use a three-digit zero-padded index: name "cat" with 3 frames
                // reads cat_000, cat_001 and cat_002. A still mask reads the same file on every
                // pass.
                frameName = String.format(Locale.ENGLISH, "%s_%03d", data.name, i);
            } else {
                frameName = data.name;
            }
            frame = loadFrameBitmap(maskDir, frameName, data.type);
            if (frame != null) {
                frameBitmaps.add(frame);
            }
        }
        return frameBitmaps;
    }

    /**
     * Returns null when the file is absent or BitmapFactory cannot decode it.
     */
    public static Bitmap loadFrameBitmap(File maskFolder, String fileName, MaskType type) {
        Bitmap bitmap = null;
        File file = new File(maskFolder, fileName);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null && MaskType.Flat.equals(type)) {
                Matrix matrix = new Matrix();
                // Flat frames are rotated 90 degrees counter-clockwise, so a 100x200 image becomes
                // 200x100. The decoded original is recycled and only the rotated copy is returned.
                matrix.setRotate(-90);
                Bitmap tmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                bitmap = tmp;
            }
        }
        return bitmap;
    }

    /**
     * Creates frame/<frameName> and copies the image into it under the fixed name "frame", which
     * is the layout cropFrameBitmap reads. The return value is copyFile's result.
     */
    public static boolean importFrame(String framePath, String frameName) {
        File tagFolder = new File(HiApplication.externalFilesPath, "frame/" + frameName);
        if (!tagFolder.exists()) {
            tagFolder.mkdirs();
        }
        return FileUtils.copyFile(new File(framePath), new File(tagFolder, "frame"));
    }

    public static boolean importMaterialFrame(String materialPath, Material material) {
        // Same layout as importFrame, but the folder name comes from material.id.
        File tagFolder = new File(HiApplication.externalFilesPath, "frame/" + material.id);
        if (!tagFolder.exists()) {
            tagFolder.mkdirs();
        }
        return FileUtils.copyFile(new File(materialPath), new File(tagFolder, "frame"));
    }

    // 剪裁图片
    public static Bitmap cropFrameBitmap(String tagFolder, String frameName, float aspectRatio) {
        // Reads <tagFolder>/<frameName>/frame and keeps a bottom strip whose height is the width
        // times aspectRatio. Returns null when decoding fails or cropping throws.
        Bitmap croppedBitmap = null;
        File file = new File(tagFolder, frameName + "/frame");
        Bitmap scaledBitmap = BitmapFactory.decodeFile(file.getPath());

        if (scaledBitmap != null) {
            int scaledHeight = scaledBitmap.getHeight();
            int scaledWidth = scaledBitmap.getWidth();
            // Example: a 1080x1920 image with aspectRatio 1.0 gives newHeight 1080 and finalStart
            // 840, so rows 840 to 1919 are kept.
            int newHeight = (int) (scaledWidth * aspectRatio);
            int finalStart = scaledHeight - newHeight;

            // 差距过小时不剪裁，直接返回原图
            if (finalStart < 10) {
                return scaledBitmap;
            }
            try {
                croppedBitmap = Bitmap.createBitmap(scaledBitmap, 0, finalStart, scaledWidth, newHeight);
                // Only on success is the uncropped bitmap recycled, leaving just the crop alive.
                // On an exception croppedBitmap stays null.
                scaledBitmap.recycle();
            } catch (Exception e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }
        }
        return croppedBitmap;
    }

    /**
     * Unzips the package into mask_new/<tagName> and returns false if anything throws; the stack
     * trace is printed only in debug builds.
     */
    public static boolean extractMaskZip(Context context, File maskZip, String tagName) {
        boolean result = true;
        File tagFolder = new File(HiApplication.externalFilesPath, "mask_new/" + tagName);
        try {
            String maskZipPath = maskZip.getAbsolutePath();
            // A path without a .zip suffix is renamed to that path plus ".zip", and the renamed
            // file is the one that gets unzipped.
            if (!maskZipPath.endsWith(".zip")) {
                File rename = new File(maskZipPath + ".zip");
                maskZip.renameTo(rename);
                maskZip = rename;
            }

            CompressUtils.unzipFile(maskZip.getAbsolutePath(), tagFolder.getAbsolutePath());
        } catch (Exception e) {
            result = false;
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return result;
    }

    /**
     * Unpacks only the entries named in fileList, and places them directly in mask_new rather than
     * in a tag subfolder.
     */
    public static boolean extractMaskEntries(String maskZip, String[] fileList) {
        boolean result = true;
        File tagFolder = new File(HiApplication.externalFilesPath, "mask_new/");
        try {
            CompressUtils.unzipFile(new File(maskZip), tagFolder.getAbsolutePath(), fileList);
        } catch (Exception e) {
            result = false;
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return result;
    }

    /**
     * Returns the first .zip file that listFiles reports in mask_new/<tagName>, or null when none
     * is found or the path is not a directory.
     */
    public static String findMaskZip(String tagName) {
        String result = null;
        File tagFolder = new File(HiApplication.externalFilesPath, "mask_new/" + tagName);
        if (tagFolder.isDirectory()) {
            for (File f : tagFolder.listFiles()) {
                if (f.exists() && !TextUtils.isEmpty(f.getAbsolutePath()) && f.getAbsolutePath().endsWith(".zip")) {
                    return f.getAbsolutePath();
                }
            }
        }
        return result;
    }

    /**
     * Creates mask_new with a single-level mkdir, so the files root must already exist, then
     * copies the file to mask_new/<tagName>. The result is false only if copyFile throws.
     */
    public static boolean installMaskFile(File file, String tagName) {
        boolean result = true;
        File folderFile = new File(HiApplication.externalFilesPath, "mask_new");
        if (!folderFile.exists()) {
            folderFile.mkdir();
        }
        File tagFolder = new File(HiApplication.externalFilesPath, "mask_new/" + tagName);
        try {
            FileUtils.copyFile(file, tagFolder);
        } catch (Exception e) {
            result = false;
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return result;
    }

    /**
     * Works like extractMaskZip, but unzips into face_material/<tagName> and creates the
     * face_material folder first.
     */
    public static boolean extractFaceMaterial(Context context, File materialZip, String tagName) {
        boolean result = true;
        File folderFile = new File(HiApplication.externalFilesPath, "face_material");
        if (!folderFile.exists()) {
            folderFile.mkdir();
        }
        File tagFolder = new File(HiApplication.externalFilesPath, "face_material/" + tagName);
        try {
            String maskZipPath = materialZip.getAbsolutePath();
            if (!maskZipPath.endsWith(".zip")) {
                File rename = new File(maskZipPath + ".zip");
                materialZip.renameTo(rename);
                materialZip = rename;
            }

            CompressUtils.unzipFile(materialZip.getAbsolutePath(), tagFolder.getAbsolutePath());
        } catch (Exception e) {
            result = false;
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
        return result;
    }

    /**
     * Parses one JSON entry of the zip with Gson into typeToken, without extracting it to disk.
     * Returns null for an empty jsonName, a missing entry or any exception during open or parse.
     */
    public static <T> T readJsonFromZip(String zipFile, String jsonName, Type typeToken) {
        T retObj = null;
        if (!TextUtils.isEmpty(jsonName)) {
            InputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            try {
                ZipFile zipFolder = new ZipFile(zipFile);

                ZipEntry jsonEntry = zipFolder.getEntry(jsonName);
                if (jsonEntry != null && jsonName.equalsIgnoreCase(jsonEntry.getName())) {
                    inputStream = zipFolder.getInputStream(jsonEntry);
                    if (inputStream != null) {
                        inputStreamReader = new InputStreamReader(inputStream);
                        retObj = (new Gson()).fromJson(inputStreamReader, typeToken);
                    }
                }

            } catch (Exception e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
            } finally {
                // Runs in finally, so the reader and its stream are closed even when Gson throws.
                IoUtils.closeQuietly(inputStreamReader);
                IoUtils.closeQuietly(inputStream);
            }
        }
        return retObj;
    }
}
