/*
 * Loads mask definitions from a JSON file into MaskHolder objects and, when asked, their frame
 * bitmaps from a folder. Entries are parsed by ToolMaskParser.jsonToMask, and only Cover and Flat
 * masks are kept: Cover vertices are expanded with MaskGeometry.expand, while Flat masks get the
 * standard texture coordinates.
 */
package com.zalvilor.android.tool.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.ralsadex.framework.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.mask.controller.MaskType;
import jp.co.cyberagent.android.gpuimage.mask.controller.MaskData;
import jp.co.cyberagent.android.gpuimage.mask.controller.MaskFileUtils;
import jp.co.cyberagent.android.gpuimage.mask.controller.MaskGeometry;
import jp.co.cyberagent.android.gpuimage.mask.MaskHolder;

public class ToolMaskUtil {
    /**
     * An unreadable file or bad JSON gives an empty list, since jsonToMask then returns null; with
     * loadStatic false the holders get no frames here.
     */
    public static ArrayList<MaskHolder> getGPUMasks(File filterDir, File jsonFile, boolean loadStatic) {

        ArrayList<MaskHolder> masks = new ArrayList<MaskHolder>();

        String json = MaskFileUtils.readFile(jsonFile);

        MaskData[] allMasks = ToolMaskParser.jsonToMask(json);

        if (!CollectionUtils.isEmpty(allMasks)) {
            for (MaskData maskData : allMasks) {
                if (MaskType.Cover.equals(maskData.type)) {
                    maskData.vertices = MaskGeometry.expand(maskData.vertices);
                } else if (!MaskType.Flat.equals(maskData.type)) {
                    continue;

                } else {
                    maskData.vertices = MaskGeometry.getTextureCoords();
                }
                MaskHolder holder = new MaskHolder();
                holder.data = maskData;
                if (loadStatic) holder.frames = getStaticBitmaps(filterDir, maskData);
                masks.add(holder);
            }
        }
        return masks;
    }

    public static ArrayList<Bitmap> getStaticBitmaps(File filterDir, MaskData maskData) {
        ArrayList<Bitmap> results = new ArrayList<Bitmap>();
        // Animated masks load name_000.png, name_001.png and so on up to frames-1; a still mask
        // loads name.png once per frame, so frames 3 gives three bitmaps. Missing or undecodable
        // files are skipped, so the list can be shorter than frames.
        for (int frame = 0; frame < maskData.frames; frame++) {
            String name = maskData.animated ?
                    String.format(Locale.ENGLISH, "%s_%03d.png", maskData.name, frame) : maskData.name + ".png";

            Bitmap bitmap = getStaticBitmapFrom(filterDir, name, maskData.type);

            if (bitmap != null) {
                results.add(bitmap);
            }
        }
        return results;
    }

    /**
     * Returns null when the file is missing or cannot be decoded; only Flat masks are rotated by
     * -90 degrees, and other types are returned as decoded.
     */
    public static Bitmap getStaticBitmapFrom(File filterDir, String maskImg, MaskType maskType) {
        Bitmap res = null;
        File maskFile = new File(filterDir, maskImg);
        if (!maskFile.exists()) {
            return res;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(maskFile.getPath());
        res = bitmap;
        if (res != null && MaskType.Flat.equals(maskType)) {
            Matrix mtx = new Matrix();
            mtx.setRotate(-90);

            res = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
            bitmap.recycle();
        }

        return res;
    }
}
