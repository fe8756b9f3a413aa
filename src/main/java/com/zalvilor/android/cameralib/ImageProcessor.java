package com.zalvilor.android.cameralib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.zalvilor.android.blur.GaussBlur;
import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceUtils;
import com.ralsadex.framework.log.NLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Bitmap work of the camera and the editor: decoding, scaling, filters, perspective, mosaic,
 * blur, burst collages and saving pictures (JPEG, then a media scan).
 */
public class ImageProcessor {

    public interface PictureCallback {
        void onPictureCreated(Bitmap bitmap);
    }

    private static final int JPEG_QUALITY = 95;

    /**
     * Decodes a picture for editing: sampled down to the size of the quality level
     * (see {@link CameraUtils#getTargetSizePx}) and turned upright by its EXIF orientation.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, String level) {
        if (uri == null) {
            return null;
        }
        int maxSize = CameraUtils.getTargetSizePx(context, level);
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int rotation = 0;
            in = context.getContentResolver().openInputStream(uri);
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            in.close();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = CameraUtils.calculateInSampleSize(options.outWidth, options.outHeight, maxSize);
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            return scaleAndRotate(bitmap, maxSize, rotation);
        } catch (Throwable t) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(t);
            }
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Scales a picture down so that its longer side is at most maxSize (keeping its aspect),
     * then rotates it by the given degrees. The source is recycled when a new bitmap was made.
     */
    public static Bitmap scaleAndRotate(Bitmap bitmap, int maxSize, int rotation) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        if (maxSize > 0 && longer > maxSize) {
            float scale = (float) maxSize / longer;
            matrix.postScale(scale, scale);
        }
        if (rotation % 360 != 0) {
            matrix.postRotate(rotation);
        }
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Scales a picture to fit inside width x height, keeping its aspect.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean recycleSource) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap result = Bitmap.createScaledBitmap(bitmap, w, h, true);
        if (recycleSource && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Runs a GPUImage filter (or filter group) over the picture; when a name is given the result
     * is also saved as dir/name. The callback gets the filtered picture, or null when the filter
     * could not run.
     */
    public static void processPicture(Bitmap bitmap, Context context, String dir, String name,
                                      GPUImageFilter filter, PictureCallback callback) {
        Bitmap result = applyFilter(context, bitmap, filter);
        if (result != null && !TextUtils.isEmpty(name)) {
            result = saveBitmap(context, dir, name, result);
        }
        if (callback != null) {
            callback.onPictureCreated(result);
        }
    }

    private static Bitmap applyFilter(Context context, Bitmap bitmap, GPUImageFilter filter) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (filter == null) {
            return bitmap;
        }
        try {
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setFilter(filter);
            return gpuImage.getBitmapWithFilterApplied(bitmap);
        } catch (Throwable t) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(t);
            }
            return null;
        }
    }

    /**
     * Saves a picture as a JPEG at dir/name and has the media scanner pick it up;
     * the callback gets the picture, or null when it could not be saved.
     */
    public static void saveBitmap(Bitmap bitmap, Context context, String dir, String name, PictureCallback callback) {
        Bitmap result = saveBitmap(context, dir, name, bitmap);
        if (callback != null) {
            callback.onPictureCreated(result);
        }
    }

    /**
     * Saves a picture as a JPEG at dir/name and has the media scanner pick it up.
     *
     * @return the picture, or null when it could not be saved
     */
    public static Bitmap saveBitmap(Context context, String dir, String name, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return null;
        }
        String path = new File(dir, name).getAbsolutePath();
        OutputStream out = null;
        try {
            out = openOutputStream(context, path);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                return null;
            }
            out.flush();
        } catch (Exception e) {
            if (NLog.isDebug()) {
                NLog.printStackTrace(e);
            }
            return null;
        } finally {
            close(out);
        }
        new MediaScanNotifier(context, path);
        return bitmap;
    }

    /**
     * Opens a picture file for writing; its folders are made when missing. Paths on the extra
     * SD card go through the folder the user granted (a document tree).
     */
    public static OutputStream openOutputStream(Context context, String path) throws FileNotFoundException {
        String root = PreferenceUtils.getString(context, CameraUtils.EXTRA_SDCARD_ROOT_KEY, "");
        if (!TextUtils.isEmpty(root) && path.contains(root)) {
            DocumentFile documentFile = getDocumentFile(context, path, true);
            if (documentFile == null) {
                throw new FileNotFoundException(path);
            }
            return context.getContentResolver().openOutputStream(documentFile.getUri());
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new FileOutputStream(path);
    }

    /**
     * Finds the document of a path on the extra SD card in the tree the user granted;
     * with create, missing folders and the file itself are made.
     */
    public static DocumentFile getDocumentFile(Context context, String path, boolean create) {
        String treeUri = PreferenceUtils.getString(context, CameraUtils.EXTRA_SDCARD_URI_KEY, "");
        String root = PreferenceUtils.getString(context, CameraUtils.EXTRA_SDCARD_ROOT_KEY, "");
        if (TextUtils.isEmpty(treeUri) || TextUtils.isEmpty(root) || !path.startsWith(root)) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        String[] parts = path.substring(root.length()).split("/");
        for (int i = 0; i < parts.length && document != null; i++) {
            if (TextUtils.isEmpty(parts[i])) {
                continue;
            }
            DocumentFile next = document.findFile(parts[i]);
            if (next == null && create) {
                next = i < parts.length - 1 ? document.createDirectory(parts[i])
                        : document.createFile("image/jpeg", parts[i]);
            }
            document = next;
        }
        return document;
    }

    /**
     * Tilts the picture in 3D: turned by leftAngle degrees around its vertical axis and by
     * upAngle degrees around its horizontal axis, seen in perspective and fitted into its own
     * size. A preview is made from a copy scaled to the screen width.
     */
    public static Bitmap applyPerspective(Context context, Bitmap bitmap, float leftAngle, float upAngle, boolean preview) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            Bitmap source = bitmap;
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            if (preview && screenWidth > 0 && bitmap.getWidth() > screenWidth) {
                source = scaleBitmap(bitmap, screenWidth, bitmap.getHeight(), false);
            }
            int w = source.getWidth();
            int h = source.getHeight();
            float[] src = {0, 0, w, 0, w, h, 0, h};
            float[] dst = new float[8];
            double a = Math.toRadians(leftAngle);
            double b = Math.toRadians(upAngle);
            double distance = 2.0 * Math.max(w, h);
            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (int i = 0; i < 8; i += 2) {
                double x = src[i] - w / 2.0;
                double y = src[i + 1] - h / 2.0;
                double x1 = x * Math.cos(a);
                double z1 = -x * Math.sin(a);
                double y2 = y * Math.cos(b) - z1 * Math.sin(b);
                double z2 = y * Math.sin(b) + z1 * Math.cos(b);
                double f = distance / (distance + z2);
                dst[i] = (float) (x1 * f);
                dst[i + 1] = (float) (y2 * f);
                minX = Math.min(minX, dst[i]);
                maxX = Math.max(maxX, dst[i]);
                minY = Math.min(minY, dst[i + 1]);
                maxY = Math.max(maxY, dst[i + 1]);
            }
            float fit = Math.min(1f, Math.min(w / (maxX - minX), h / (maxY - minY)));
            for (int i = 0; i < 8; i += 2) {
                dst[i] = dst[i] * fit + w / 2f;
                dst[i + 1] = dst[i + 1] * fit + h / 2f;
            }
            Matrix matrix = new Matrix();
            matrix.setPolyToPoly(src, 0, dst, 0, 4);
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            if (source != bitmap) {
                source.recycle();
            }
            return result;
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        }
    }

    /**
     * Pixelates a picture for a view of the given width: the picture is scaled to that width
     * and filled with blocks of blockSize x blockSize pixels in their average colour.
     */
    public static Bitmap mosaicBitmap(Bitmap bitmap, int blockSize, int width) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap scaled = width > 0 ? scaleBitmap(bitmap, width, Integer.MAX_VALUE / 2, false) : bitmap;
        if (scaled == bitmap || !scaled.isMutable()) {
            scaled = scaled.copy(Bitmap.Config.ARGB_8888, true);
        }
        int w = scaled.getWidth();
        int h = scaled.getHeight();
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        int block = Math.max(1, blockSize);
        for (int top = 0; top < h; top += block) {
            for (int left = 0; left < w; left += block) {
                int right = Math.min(w, left + block);
                int bottom = Math.min(h, top + block);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int c = pixels[y * w + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                int n = (right - left) * (bottom - top);
                int color = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * w + x] = color;
                    }
                }
            }
        }
        scaled.setPixels(pixels, 0, w, 0, 0, w, h);
        return scaled;
    }

    /**
     * A blurred copy of the picture (the native Gaussian blur).
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (radius <= 0) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return GaussBlur.blurCopy(bitmap, radius);
    }

    /**
     * Puts the shots of a burst into one picture, columns x rows cells of the first shot's size,
     * each with its emoji (a drawable) in its corner. When the setting asks for originals the
     * unfiltered collage is saved as fileName in the storage folder; the filter is applied to
     * what is returned (null when it could not run).
     */
    public static Bitmap composeBurst(Context context, GPUImageFilter filter, List<Bitmap> bitmaps,
                                      List<Integer> emojis, int columns, int rows, String fileName) {
        if (bitmaps == null || bitmaps.isEmpty() || columns <= 0 || rows <= 0) {
            return null;
        }
        Bitmap first = bitmaps.get(0);
        int cellWidth = first.getWidth();
        int cellHeight = first.getHeight();
        Bitmap collage = Bitmap.createBitmap(cellWidth * columns, cellHeight * rows, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int count = Math.min(bitmaps.size(), columns * rows);
        for (int i = 0; i < count; i++) {
            Bitmap shot = bitmaps.get(i);
            if (shot == null || shot.isRecycled()) {
                continue;
            }
            int left = (i % columns) * cellWidth;
            int top = (i / columns) * cellHeight;
            canvas.drawBitmap(shot, null, new Rect(left, top, left + cellWidth, top + cellHeight), paint);
            if (emojis != null && i < emojis.size()) {
                Bitmap emoji = BitmapFactory.decodeResource(context.getResources(), emojis.get(i));
                if (emoji != null) {
                    canvas.drawBitmap(emoji, left + cellWidth - emoji.getWidth(), top + cellHeight - emoji.getHeight(), paint);
                    emoji.recycle();
                }
            }
        }
        if (CameraUtils.isOriginalPhotoSave(context) && !TextUtils.isEmpty(fileName)) {
            saveBitmap(context, CameraUtils.getStoragePath(context), fileName, collage);
        }
        Bitmap result = applyFilter(context, collage, filter);
        if (result != collage) {
            collage.recycle();
        }
        return result;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                if (NLog.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }
        }
    }
}
