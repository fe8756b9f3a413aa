/*
 * Paints a layer background onto a canvas: a solid color when no bitmap is set, otherwise the
 * bitmap either repeated across the area or drawn unscaled from its top-left corner. Width and
 * height must both be positive before draw does anything, and the setters only ever raise maxWidth
 * and maxHeight.
 */
package com.zalvilor.android.hicamera.view.snap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * 背景色 or 图片填充 - 绘制背景
 */

public class BitmapBackground {

    /**
     * ARGB color passed to Canvas.drawColor, which fills the whole canvas rather than just the
     * width by height area.
     */
    public int color;
    private Paint paint;
    /**
     * Assigned directly by callers; null selects the color path in draw.
     */
    public Bitmap bitmap;

    private int width;
    private int height;
    /**
     * Starts at 640 and is raised by setWidth to any larger width, never lowered.
     */
    private int maxWidth = 640;
    private int maxHeight = 640;
    private int rotation;
    private boolean tiled = false;

    /**
     * Creates a new bitmap background
     */
    public BitmapBackground(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void draw(Canvas canvas) {
        // Nothing is drawn until both sizes are positive, which also keeps the aspect calculation
        // below from dividing by zero.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Float division keeps the aspect ratio: width 320, height 480 and maxWidth 640 give
        // maxHeight 960, replacing whatever setHeight stored.
        maxHeight = (int) ((float) height / width * maxWidth);
        if (bitmap == null) {
            canvas.drawColor(color);
        } else {
            if (tiled) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                drawable.setDither(true);
                drawable.setBounds(new Rect(0, 0, width, height));
                drawable.draw(canvas);
            } else {
                // Source and destination rectangles match, so the bitmap's top-left width by
                // height region is copied at 1:1 scale through the filtering paint.
                Rect src = new Rect(0, 0, width, height);
                Rect dst = new Rect(0, 0, width, height);
                canvas.drawBitmap(bitmap, src, dst, paint);
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        if (this.width > maxWidth) {
            maxWidth = this.width;
        }
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
        if (this.height > maxHeight) {
            maxHeight = this.height;
        }
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }


    public boolean isTiled() {
        return tiled;
    }

    public void setTiled(boolean tiled) {
        this.tiled = tiled;
    }
}
