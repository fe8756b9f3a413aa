package com.zalvilor.android.tool.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.ralsadex.framework.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.mask.controller.MaskType;
import jp.co.cyberagent.android.gpuimage.mask.controller.b;
import jp.co.cyberagent.android.gpuimage.mask.controller.f;
import jp.co.cyberagent.android.gpuimage.mask.controller.h;
import jp.co.cyberagent.android.gpuimage.mask.g;

public class ToolMaskUtil {
    public static ArrayList<g> getGPUMasks(File filterDir, File jsonFile, boolean loadStatic) {

        ArrayList<g> masks = new ArrayList<g>();

        String json = b.a(jsonFile);

        f[] allMasks = ToolMaskParser.jsonToMask(json);

        if (!CollectionUtils.isEmpty(allMasks)) {
            for (f maskData : allMasks) {
                if (MaskType.Cover.equals(maskData.c)) {
                    maskData.j = h.b(maskData.j);
                } else if (!MaskType.Flat.equals(maskData.c)) {
                    continue;

                } else {
                    maskData.j = h.d();
                }
                g holder = new g();
                holder.c = maskData;
                if (loadStatic) holder.b = getStaticBitmaps(filterDir, maskData);
                masks.add(holder);
            }
        }
        return masks;
    }

    public static ArrayList<Bitmap> getStaticBitmaps(File filterDir, f maskData) {
        ArrayList<Bitmap> results = new ArrayList<Bitmap>();
        for (int frame = 0; frame < maskData.h; frame++) {
            String name = maskData.i ?
                    String.format(Locale.ENGLISH, "%s_%03d.png", maskData.b, frame) : maskData.b + ".png";

            Bitmap bitmap = getStaticBitmapFrom(filterDir, name, maskData.c);

            if (bitmap != null) {
                results.add(bitmap);
            }
        }
        return results;
    }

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
