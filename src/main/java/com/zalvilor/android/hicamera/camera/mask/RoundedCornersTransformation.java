/*
 * Draws the source onto a square ARGB_8888 bitmap whose side is the source's shorter dimension,
 * with corners rounded by a radius fixed at construction, taking the target from Glide's pool when
 * one is available. Unlike the circle crop, the source is not centred: the shader starts at its
 * top-left corner, so a non-square source loses its right or bottom part.
 */
package com.zalvilor.android.hicamera.camera.mask;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角矩行转换
 */

public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Corner radius in pixels, set once by the constructor.
     */
    private float radius = 0.0f;
    private static final int DEFAULT_RADIUS_DP = 4;

    /**
     * 默认{@link #DEFAULT_RADIUS_DP}dp圆角
     * @param context 上下文
     */
    public RoundedCornersTransformation(Context context) {
        this(context, DEFAULT_RADIUS_DP);
    }

    /**
     * 特定圆角设置
     * @param context 上下文
     * @param radiusDp 圆角大小
     */
    public RoundedCornersTransformation(Context context, int radiusDp) {
        super(context);
        // Converts dp to pixels with the system display density rather than the passed context's:
        // 4 dp at density 2.0 gives 8 px.
        radius = radiusDp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }


    private Bitmap roundCorners(BitmapPool poll, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        int size = Math.min(width, height);

        // A new bitmap is created only when the pool has none of this size.
        Bitmap result = poll.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader draws from the source's origin, so a 400x300 source keeps its left 300
        // columns.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF  rectF = new RectF(0f, 0f, size, size);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Adding the rounded radius keeps cache keys distinct per radius: 8.0 px gives the class
        // name followed by "8".
        return getClass().getName() + Math.round(radius);
    }
}
