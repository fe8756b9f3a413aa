/*
 * Detects faces with the native human-action library, turns each face's landmarks into PointF
 * lists, and hands one source and one target landmark set to CVMethod.swapFace to blend one face
 * into another image. Each public detecting method creates the native instance, runs getFaces,
 * then destroys it, so getFaces only works between those two calls. The helper is a lazily created
 * singleton holding one native handle. A static helper also composes a picture above a scaled logo
 * on a white canvas.
 */
package com.zalvilor.android.swapface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.zalvilor.android.app.HiApplication;
import com.zalvilor.android.cameralib.utils.FilterModelUtils;
import com.zalvilor.android.cvmethod.CVMethod;
import com.zalvilor.android.sense.glutils.ImageConverter;
import com.sensetime.stmobile.STHumanAction;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STPoint;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.List;

public class SwapFaceHelper {
    /**
     * Single native handle, created in each detecting method and destroyed right after detection.
     */
    private STMobileHumanActionNative mSTHumanActionNative = new STMobileHumanActionNative();

    private SwapFaceHelper() {

    }

    public static SwapFaceHelper getInstance() {
        return FaceSwapHolder.INSTANCE;
    }

    /**
     * The holder class defers building the singleton until getInstance first runs, and class
     * initialization guarantees one instance.
     */
    private static class FaceSwapHolder {
        static final SwapFaceHelper INSTANCE = new SwapFaceHelper();
    }

    /**
     * Returns one landmark list per in-bounds face. The list is empty, not null, when the bitmap
     * is unusable or no face fits.
     */
    public ArrayList<ArrayList<PointF>> getPointfFromBitmap(Context context, Bitmap bitmap) {
        mSTHumanActionNative.createInstance(FilterModelUtils.getActionModelPath(context.getApplicationContext()),
                328128);
        STMobile106[] faces = getFaces(bitmap);
        mSTHumanActionNative.destroyInstance();
        return getLandmarks(faces);
    }

    /**
     * Swaps the first source face onto the first in-bounds face found in targetBitmap. Returns
     * null when either side has no face, and otherwise whatever swap returns.
     */
    public Bitmap swapFace(Context context, Bitmap sourceBitmap, ArrayList<ArrayList<PointF>> sourceFace, Bitmap targetBitmap) {
        mSTHumanActionNative.createInstance(FilterModelUtils.getActionModelPath(context.getApplicationContext()),
                328128);
        STMobile106[] faces = getFaces(targetBitmap);
        mSTHumanActionNative.destroyInstance();
        ArrayList<ArrayList<PointF>> targetFace = getLandmarks(faces);
        Bitmap resultBitmap = null;
        // faces is non-null only when at least one in-bounds face was kept, and in that case
        // targetFace has one entry per kept face.
        if (faces != null && targetFace != null) {
            if (sourceFace != null) {
                if (sourceFace.size() != 0) {
                    if (targetFace != null && targetFace.size() != 0) {
                        resultBitmap = swap(sourceBitmap, targetBitmap, sourceFace.get(0), targetFace.get(0));
                    }
                }
            }
        }
        return resultBitmap;
    }

    /**
     * Works like the other overload but picks the source face by position. A position at or past
     * sourceFace.size() gives null, for example position 2 with two source faces.
     */
    public Bitmap swapFace(Context context, Bitmap sourceBitmap, ArrayList<ArrayList<PointF>> sourceFace, Bitmap targetBitmap, int position) {
        mSTHumanActionNative.createInstance(FilterModelUtils.getActionModelPath(context.getApplicationContext()),
                328128);
        STMobile106[] faces = getFaces(targetBitmap);
        mSTHumanActionNative.destroyInstance();
        ArrayList<ArrayList<PointF>> targetFace = getLandmarks(faces);
        Bitmap resultBitmap = null;
        if (faces != null && targetFace != null) {
            if (targetFace != null && targetFace.size() != 0) {
                if (sourceFace != null) {
                    if (position < sourceFace.size()) {
                        resultBitmap = swap(sourceBitmap, targetBitmap, sourceFace.get(position), targetFace.get(0));
                    }
                }
            }
        }
        return resultBitmap;
    }

    /**
     * Detects faces in the bitmap's bytes and keeps only faces whose every landmark lies inside
     * the bitmap. Returns null for a null or recycled bitmap, for no detection result, or when no
     * face is kept.
     */
    public STMobile106[] getFaces(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        } else {
            STHumanAction humanAction = mSTHumanActionNative.humanActionDetect(ImageConverter.bitmapToBytes(bitmap), 5, 1L, 0, bitmap.getWidth(), bitmap.getHeight());
            if (humanAction == null) {
                return null;
            } else {

                STMobile106[] superiorFaces = humanAction.getMobileFaces();

                // keep only faces whose landmarks all lie inside the bitmap
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                List<STMobile106> lowerFaces = new ArrayList<STMobile106>();
                if (superiorFaces != null) {
                    for (int k = 0; k < superiorFaces.length; k++) {
                        STPoint[] facePoints = superiorFaces[k].getPoints_array();
                        boolean contain = true;
                        for (int i = 0; i < facePoints.length; i++) {
                            // Rect.contains excludes the right and bottom edges, and coordinates
                            // are truncated. For a 100x100 bitmap, x 99.7 passes as 99, x 100.0
                            // fails, and x -0.5 truncates to 0 and passes.
                            if (!rect.contains((int) facePoints[i].getX(), (int) facePoints[i].getY())) {
                                contain = false;
                                // A single outside point drops the face, so the remaining points
                                // are not checked.
                                break;
                            }
                        }
                        if (contain) {
                            Log.i("rrrxxx", "contains true: " + k);
                            lowerFaces.add(superiorFaces[k]);
                        }

                    }
                    // An empty kept list falls through to null instead of an empty array, so
                    // callers only need to test for null.
                    if (lowerFaces.size() > 0) {
                        STMobile106[] lowerFacesStmobile106 = new STMobile106[lowerFaces.size()];
                        for (int i = 0; i < lowerFaces.size(); i++) {
                            lowerFacesStmobile106[i] = lowerFaces.get(i);
                        }
                        return lowerFacesStmobile106;
                    }
                }
                return null;
            }


        }
    }

    /**
     * Works like getPointfFromBitmap but returns the raw kept faces, and takes the context from
     * HiApplication instead of a caller.
     */
    public STMobile106[] checkFaces(Bitmap bitmap) {
        mSTHumanActionNative.createInstance(FilterModelUtils.getActionModelPath(HiApplication.getContext()),
                328128);
        STMobile106[] faces = getFaces(bitmap);
        mSTHumanActionNative.destroyInstance();
        return faces;
    }

    /**
     * Copies each face's landmarks into a PointF list, keeping both face order and point order.
     * Null or empty input yields an empty outer list.
     */
    public ArrayList<ArrayList<PointF>> getLandmarks(STMobile106[] faces) {
        ArrayList<ArrayList<PointF>> pointArray = new ArrayList<ArrayList<PointF>>();
        if (faces != null && faces.length > 0) {
            for (int i = 0; i < faces.length; i++) {
                ArrayList<PointF> points = new ArrayList<PointF>();
                for (STPoint point : faces[i].getPoints_array()) {
                    PointF pointF = new PointF(point.getX(), point.getY());
                    points.add(pointF);

                }
                pointArray.add(points);
            }
        }
        return pointArray;
    }

    /**
     * Truncates every landmark to int and passes the source and destination coordinates to
     * CVMethod.swapFace as parallel x and y arrays. For example, PointF(12.9, 40.2) becomes 12 and
     * 40. Null or recycled bitmaps and null point lists give null without calling it.
     */
    private Bitmap swap(Bitmap src, Bitmap dst, ArrayList<PointF> srcPoints, ArrayList<PointF> dstPoints) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        if (dst == null || dst.isRecycled()) {
            return null;
        }
        if (srcPoints == null || dstPoints == null) {
            return null;
        }
        // Each pair of arrays is sized from its own list, so the source and destination counts are
        // taken as given.
        int[] beginX = new int[srcPoints.size()];
        int[] beginY = new int[srcPoints.size()];
        int[] endX = new int[dstPoints.size()];
        int[] endY = new int[dstPoints.size()];

        for (int i = 0; i < srcPoints.size(); i++) {
            PointF point = srcPoints.get(i);
            int x = (int) point.x;
            int y = (int) point.y;
            beginX[i] = x;
            beginY[i] = y;
        }

        for (int i = 0; i < dstPoints.size(); i++) {
            PointF point = dstPoints.get(i);
            int x = (int) point.x;
            int y = (int) point.y;
            endX[i] = x;
            endY[i] = y;
        }
        return CVMethod.swapFace(src, dst, beginX, beginY, endX, endY);
    }


    /**
     * Draws separate at (oX, heightDraw) on a white canvas, with the logo scaled to separate's
     * width and placed logoSpacing below it. The canvas width adds oX and paddingRight. The height
     * adds the scaled logo height, heightDraw, logoSpacing and paddingBottom. Returns null for a
     * null or recycled input.
     */
    public static Bitmap generateLogoBitmap(Bitmap separate, Bitmap logo, int oX, int heightDraw, int paddingRight, int paddingBottom, int logoSpacing) {
        Bitmap mergeBitmap = null;
        if (separate != null && !separate.isRecycled()) {
            if (logo != null && !logo.isRecycled()) {
                Matrix matrix = new Matrix();
                // For example, a 600-wide image and a 200x50 logo give scale 3, so the logo is
                // drawn 600x150 and adds 150 to the canvas height.
                float scale = (float) separate.getWidth() / (float) logo.getWidth();
                try {
                    mergeBitmap = Bitmap.createBitmap(separate.getWidth() + oX + paddingRight, separate.getHeight() + (int) ((float) logo.getHeight() * scale) + heightDraw + logoSpacing + paddingBottom, Bitmap.Config.ARGB_8888);
                    if (mergeBitmap == null) {
                        return null;
                    }
                    Canvas canvas = new Canvas(mergeBitmap);
                    canvas.drawColor(Color.WHITE);

                    matrix.postScale(scale, scale);
                    Bitmap resiezeLogoBitmap = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, true);
                    canvas.drawBitmap(separate, (float) oX, (float) heightDraw, null);
                    canvas.drawBitmap(resiezeLogoBitmap, (float) oX, (float) (separate.getHeight() + heightDraw + logoSpacing), null);
                    // Bitmap.createBitmap may return the logo itself, so only a newly produced
                    // bitmap is recycled and the caller's logo stays usable.
                    if (resiezeLogoBitmap != logo) {
                        resiezeLogoBitmap.recycle();
                    }
                } catch (Throwable throwable) {
                    // Any failure, including running out of memory, is swallowed after a GC
                    // request. The result is null if allocation failed, or a partly drawn canvas
                    // if a later step failed.
                    System.gc();
                    if (NLog.isDebug()) {
                        NLog.printStackTrace(throwable);
                    }
                }

                return mergeBitmap;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

}
