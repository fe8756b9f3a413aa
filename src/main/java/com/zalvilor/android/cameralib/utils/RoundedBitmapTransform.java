/*
 * A Glide bitmap transformation that draws the source into an ARGB_8888 bitmap of the same size
 * with rounded corners of a fixed pixel radius. roundBitmap does the drawing, and getId folds the
 * rounded radius into the identifier.
 */
package com.zalvilor.android.cameralib.utils;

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
 * 自定义圆角裁剪工具类，继承自BitmapTransformation
 */

public class RoundedBitmapTransform extends BitmapTransformation {

    private float radius = 0f;
    private static final int DEFAULT_RADIUS_DP = 4;

    public RoundedBitmapTransform(Context context) {
        this(context, DEFAULT_RADIUS_DP);
    }
    /**
     * radiusDp is scaled by the system display density, not by the given context's density. For
     * example, the default 4 dp at density 2.0 gives a radius of 8 px.
     */
    public RoundedBitmapTransform(Context context, int radiusDp) {
        super(context);
        // 按屏幕密度把dp换算成像素
        radius = Resources.getSystem().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the output keeps the source's dimensions.
        return roundBitmap(pool, toTransform);
    }

    /**
     * 以当前圆角半径裁剪四个边角
     *
     * @param pool 用于复用Bitmap的bitmapPool
     * @param source 传入的Bitmap
     * @return Bitmap
     */
    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        // Reuses a pooled bitmap of matching size and config when one is available, and creates
        // one otherwise.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint;
        paint = new Paint();
        // The CLAMP shader maps source pixels one-to-one onto the canvas, and only the rounded
        // rectangle is painted, so the corner areas outside the arcs receive no source pixels.
        // Anti-aliasing smooths the arc edges.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radius,
                radius, paint);
        return result;
    }

    /**
     * 由类名和圆角半径组成的标识
     *
     * @return String
     */
    @Override
    public String getId() {
        // The radius is rounded to whole pixels, so an 8.0 px radius yields the class name
        // followed by 8, and two instances with equal rounded radii share an id.
        return this.getClass().getName() + Math.round(radius);
    }
}
