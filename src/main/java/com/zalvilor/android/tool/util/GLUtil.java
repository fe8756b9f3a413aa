/*
 * Builds a preview icon from a list of mask holders and edits mask corner positions in place. Each
 * holder's four corner Matrix2 objects keep a horizontal position in values[1][0] and a vertical
 * one in values[2][0], with vertical growing upward, as getIcon's flip shows. Every move or resize
 * writes those cells directly and returns nothing. getIcon sorts a copy of the holders, takes
 * their joint bounding box, and draws each holder's first frame, rotated by temp_rotateBitmap,
 * into a padded bitmap that saveImage can write out. The StickerItem overloads forward an edit to
 * the named StickerPark, then store its JSON back into item.parts.
 */
package com.zalvilor.android.tool.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.zalvilor.android.tool.bean.StickerItem;
import com.zalvilor.android.tool.bean.StickerPark;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.mask.controller.MaskInfo;
import jp.co.cyberagent.android.gpuimage.mask.controller.Matrix2;
import jp.co.cyberagent.android.gpuimage.mask.MaskHolder;

import org.json.JSONException;

public class GLUtil {

    public static Bitmap getIcon(List<MaskHolder> maskHolders, int verDis, float iconScale) {
        //目标区域的左上角、左下角、右上角、右下角
        //找到最小的X,最大的Y

        List<MaskHolder> maskHoldersTmp = new ArrayList<>();
        // Sorting a copy leaves the caller's list order untouched; only the references are copied.
        maskHoldersTmp.addAll(maskHolders);

        // Ascending by upLeft.values[3][0], which also sets the draw order, so later holders are
        // painted over earlier ones.
        maskHolders = sortByXOrder(maskHoldersTmp);
        float minX, maxX, minY, maxY;
        // Sentinel bounds need at least one holder: with none, maxX - minX is not positive and
        // createBitmap rejects the size.
        maxX = -Float.MAX_VALUE;

        minX = Float.MAX_VALUE;
        maxY = -Float.MAX_VALUE;
        minY = Float.MAX_VALUE;
        for (MaskHolder holder : maskHolders) {

            Matrix2 upLeft = holder.data.upLeft;

            Matrix2 downRight = holder.data.downRight;

            // Left and top come from upLeft, right and bottom from downRight, so upLeft must
            // really be the top-left corner.
            if (upLeft.values[1][0] < minX) {
                minX = upLeft.values[1][0];
            }

            if (upLeft.values[2][0] > maxY) {
                maxY = upLeft.values[2][0];
            }


            if (downRight.values[1][0] > maxX) {
                maxX = downRight.values[1][0];
            }

            if (downRight.values[2][0] < minY) {
                minY = downRight.values[2][0];
            }
        }
        // Example: minX 10, maxX 110, verDis 5 gives a width of 100 + 10 = 110; fractional extents
        // are truncated by the int cast.
        Bitmap iconBitmap = Bitmap.createBitmap((int) (maxX - minX + verDis * 2), (int) (maxY - minY + verDis * 2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(iconBitmap);
        // Shifts all drawing by verDis so the box sits inside an equal margin on every side.
        canvas.translate(verDis, verDis);
        for (MaskHolder holder : maskHolders) {

            Matrix2 upLeft = holder.data.upLeft;

            Bitmap bitmapParent;
            if (holder.frames != null && holder.frames.size() != 0) {
                bitmapParent = holder.frames.get(0);
            } else {
                // A holder without frames still widens the bounds above but draws nothing.
                continue;
            }

            // The rotation swaps the frame's sides, so bitmap_w below is the frame's original
            // height.
            bitmapParent = temp_rotateBitmap(bitmapParent);

            //原素材的宽高
            float shell_w = Math.abs(holder.data.upLeft.values[1][0] - holder.data.upRight.values[1][0]);
            float shell_h = Math.abs(holder.data.upLeft.values[2][0] - holder.data.downLeft.values[2][0]);
            float bitmap_w = bitmapParent.getWidth();
            float bitmap_h = bitmapParent.getHeight();


            //目标图片的X,Y
            float x = upLeft.values[1][0] - minX;
            // Vertical values grow upward, so the holder with the largest top lands at y = 0 on
            // the canvas.
            float y = maxY - upLeft.values[2][0];


            android.graphics.Matrix matrix = new Matrix();
            matrix.postTranslate(x * iconScale, y * iconScale);
            // postScale runs after the translation, so the offset is scaled too. Example:
            // x*iconScale = 20 and shell_w/bitmap_w = 0.5 put the frame's left edge at 10.
            matrix.postScale(shell_w / bitmap_w, shell_h / bitmap_h);
            canvas.drawBitmap(bitmapParent, matrix, null);

        }
        return iconBitmap;
    }

    public static Bitmap temp_rotateBitmap(Bitmap bitmap) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Positive degrees turn clockwise on screen; createBitmap re-bases the rotated bounds at
        // the origin, so a 100x200 source yields a 200x100 bitmap.
        matrix.setRotate(90f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void saveImage(Bitmap bitmap, String directory) {
        // The name is fixed, so each call replaces any previous icon.png in that directory.
        String path = directory + "/" + "icon.png";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            // Failures are only logged, and only in debug builds; the caller gets no signal that
            // nothing was written.
            if(NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        } catch (IOException e) {
            if(NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    private static List<MaskHolder> sortByXOrder(List<MaskHolder> maskHolders) {
        Collections.sort(maskHolders, new Comparator<MaskHolder>() {
            @Override
            public int compare(MaskHolder lhs, MaskHolder rhs) {
                int ret = 0;

                float lhsX = lhs.data.upLeft.values[3][0];
                float rhsX = rhs.data.upLeft.values[3][0];
                // Equal keys compare as 0, and Collections.sort is stable, so ties keep their
                // input order.
                if (lhsX > rhsX) {
                    ret = 1;
                } else if (lhsX == rhsX) {
                    ret = 0;
                } else {
                    ret = -1;
                }


                return ret;
            }
        });
        return maskHolders;
    }

    public static void resetStickerItem(StickerItem stickerItem) {

    }

    /**
     * @param holder
     * @param imageScale
     * @param roomScale  如果使用的是 i 记得传入的是比例值
     */
    public static void fitToImageScale(MaskHolder holder, float imageScale, float roomScale) {
        if (holder == null || holder.data == null) {
            return;
        }
        float shell_w = Math.abs(holder.data.upLeft.values[1][0] - holder.data.upRight.values[1][0]);
        float shell_h = Math.abs(holder.data.upLeft.values[2][0] - holder.data.downLeft.values[2][0]);
        float scale = shell_w / shell_h;
        float rel = imageScale / roomScale;

        // Example: a 100x50 shell (ratio 2) with rel 1 gives temp_h 50. scale_z then adds 25 at
        // top and bottom, making the shell 100x100. Differences under 0.01 are left alone.
        if (Math.abs(rel - scale) >= 0.01) {
            float temp_h = shell_w / rel - shell_h;
            scale_z(holder, temp_h / 2);
        }
    }

    public static void fitToImageScale(MaskInfo info, float frameScale, float roomScale) {

        if (info == null) {
            return;
        }

        float shell_w = Math.abs(info.upLeft.values[1][0] - info.upRight.values[1][0]);
        float shell_h = Math.abs(info.upLeft.values[2][0] - info.downLeft.values[2][0]);
        float r = shell_w / shell_h;


        float rel = frameScale / roomScale;
        if (Math.abs(rel - r) >= 0.01) {

            // Same correction as the MaskHolder overload, written inline: half the height change
            // goes up and half goes down, so the centre stays put.
            float temp_h = (shell_w / rel - shell_h) / 2;
            info.upLeft.values[2][0] += temp_h;
            info.upRight.values[2][0] += temp_h;
            info.downLeft.values[2][0] -= temp_h;
            info.downRight.values[2][0] -= temp_h;
        }
    }


    //水平调整
    public static void horizontal(MaskHolder holder, float d) {
        if (holder == null || holder.data == null) {
            return;
        }

        holder.data.upLeft.values[1][0] += d;
        holder.data.upRight.values[1][0] += d;
        holder.data.downLeft.values[1][0] += d;
        holder.data.downRight.values[1][0] += d;

    }

    public static void horizontal(StickerItem item, String mpKey, float horizontal) {
        if (item == null) {
            return;
        }
        // mpKey must exist in parkMps; a missing key leaves mp null and the next call throws
        // NullPointerException.
        StickerPark mp = item.parkMps.get(mpKey);
        mp.horizontal(horizontal);

        try {
            // Re-serialising keeps parts in step with the park. If toJson or put throws, the park
            // has already moved but parts keeps the old JSON.
            item.parts.put(mpKey, mp.toJson());
        } catch (JSONException e) {
            if(NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    //垂直调整
    public static void vertical(MaskHolder holder, float verDis) {
        if (holder == null || holder.data == null) {
            return;
        }
        holder.data.upLeft.values[2][0] += verDis;
        holder.data.upRight.values[2][0] += verDis;
        holder.data.downLeft.values[2][0] += verDis;
        holder.data.downRight.values[2][0] += verDis;
    }

    public static void vertical(StickerItem item, String mpKey, float vertical) {
        if (item == null) {
            return;
        }
        StickerPark mp = item.parkMps.get(mpKey);
        mp.vertical(vertical);
        try {
            item.parts.put(mpKey, mp.toJson());
        } catch (JSONException e) {
            if(NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    public static void scale(MaskHolder holder, float scale) {
        if (holder == null || holder.data == null) {
            return;
        }

        float shell_w = Math.abs(holder.data.upLeft.values[1][0] - holder.data.upRight.values[1][0]);
        float shell_h = Math.abs(holder.data.upLeft.values[2][0] - holder.data.downLeft.values[2][0]);

        // Each side moves out by the given fraction, so the size grows by twice it. Example: scale
        // 0.1 on a width of 100 gives 120.
        scale_y(holder, shell_w * scale);
        scale_z(holder, shell_h * scale);
    }

    public static void scaleY(StickerItem item, String mpKey, float scale) {
        if (item == null) {
            return;
        }
        StickerPark mp = item.parkMps.get(mpKey);
        mp.scaleY(scale);
        try {
            item.parts.put(mpKey, mp.toJson());
        } catch (JSONException e) {
            if(NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    public static void scaleZ(MaskHolder holder, float scale) {
        if (holder == null || holder.data == null) {
            return;
        }
        float shell_h = Math.abs(holder.data.upLeft.values[2][0] - holder.data.downLeft.values[2][0]);
        // Changes only height, by 2 × shell_h × scale; width is untouched.
        scale_z(holder, shell_h * scale);
    }

    private static void scale_y(MaskHolder holder, float d) {
        if (holder == null || holder.data == null) {
            return;
        }
        // Left corners move by -d and right corners by +d, so the width grows by 2d when upLeft
        // lies left of upRight.
        holder.data.upLeft.values[1][0] -= d;
        holder.data.upRight.values[1][0] += d;
        holder.data.downLeft.values[1][0] -= d;
        holder.data.downRight.values[1][0] += d;
    }

    private static void scale_z(MaskHolder holder, float d) {
        if (holder == null || holder.data == null) {
            return;
        }
        // Top corners rise by d and bottom corners drop by d, so the height grows by 2d about its
        // centre.
        holder.data.upLeft.values[2][0] += d;
        holder.data.upRight.values[2][0] += d;
        holder.data.downLeft.values[2][0] -= d;
        holder.data.downRight.values[2][0] -= d;
    }

    public static void x_distance(MaskHolder holder, float x_distance) {
        if (holder == null || holder.data == null) {
            return;
        }
        // Changes only values[0][0], which getIcon's bounds, the sort key and the other adjusters
        // never read.
        holder.data.upLeft.values[0][0] += x_distance;
        holder.data.upRight.values[0][0] += x_distance;
        holder.data.downLeft.values[0][0] += x_distance;
        holder.data.downRight.values[0][0] += x_distance;
    }


}
