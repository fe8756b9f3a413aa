/*
 * Cuts the largest centred square out of the incoming bitmap and paints it as an anti-aliased
 * circle on a square ARGB_8888 bitmap, reusing a bitmap from Glide's pool when one of that size is
 * available. transform hands the work to circleCrop, and getId supplies the key Glide uses to tell
 * this transformation apart when caching.
 */
package com.zalvilor.android.hicamera.camera.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆形裁剪转换
 */
public class CircleCropTransformation extends BitmapTransformation {
    public CircleCropTransformation(Context context) {
        super(context);
    }

    /**
     * 获取到 Bitmap 进行转换
     * @param pool 位图池
     * @param toTransform 转换对象
     * @param outWidth 外部宽度
     * @param outHeight 外部高度
     * @return 裁剪后的圆形 Bitmap
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result's side always equals the shorter side of
        // the source.
        return circleCrop(pool, toTransform);
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        int size = Math.min(source.getWidth(), source.getHeight());

        // Offsets centre the square: a 400x300 source gives size 300, x = 50 and y = 0, so 50
        // columns are dropped from each side.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // A new bitmap is created only when the pool has none of this size and config.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // squared and result are both size by size, so the CLAMP shader maps pixels one to one,
        // and a circle of radius size/2 centred at (r, r) touches all four edges.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // No constructor argument changes the output, so the class name alone is enough as the
        // key.
        return getClass().getName();
    }
}
