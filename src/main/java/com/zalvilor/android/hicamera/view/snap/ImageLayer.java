/*
 * Holds one bitmap layer and paints it onto a caller's canvas through its public matrix and the
 * shared paint, whose alpha setAlpha controls. draw picks one of two paths from the selected flag.
 * When the flag is false, the bitmap may be recoloured on a temporary offscreen canvas by a tint
 * colour or a tiled overlay bitmap, clipped to the bitmap's own alpha. When it is true, draw adds
 * border lines around the boundWidth × boundHeight rectangle mapped through the matrix or, with
 * shadows on, draws a lazily built shadow bitmap kept in shadowCache. The shadow setters,
 * setBitmap and recycleShadow drop that cache so the next selected draw rebuilds it.
 */
package com.zalvilor.android.hicamera.view.snap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class ImageLayer {
    /**
     * Source image. The selected draw path synchronizes on this object, and shadowCache can be
     * this same object when createShadow returned it unchanged.
     */
    protected Bitmap bitmap;

    /**
     * When true, getWidth and getHeight report cropWidth/cropHeight instead of the bitmap's size,
     * and LayerManager.setLayerSize leaves the item's size alone.
     */
    protected boolean cropped = false;

    protected int alpha = 255;

    public Matrix matrix = new Matrix();

    protected Paint paint = new Paint();

    private int layerId;

    private boolean selected;

    /**
     * Bitmap tiled over the bitmap's opaque area in unselected draws. It takes priority over tint,
     * and setTint/setOverlay keep only one of the two active.
     */
    private Bitmap overlay;

    /**
     * Solid colour painted over the bitmap's opaque area in unselected draws. 0 means no tint, so
     * fully transparent black cannot be used as a tint.
     */
    private int tint;

    public int borderColor;

    private boolean borderVisible = true;

    private boolean shadowEnabled;

    private int shadowColor = Color.BLACK;

    public float borderWidth;

    /**
     * Width and height of the untransformed rectangle the border is drawn around; draw maps its
     * corners through the matrix into canvas coordinates.
     */
    public float boundWidth;

    public float boundHeight;

    Paint borderPaint = new Paint();

    /**
     * Outer blur with radius 10, applied by extractAlpha in createShadow; it matches the 10-pixel
     * margin createShadow adds on each side.
     */
    BlurMaskFilter shadowFilter = new BlurMaskFilter(10f, BlurMaskFilter.Blur.OUTER);

    Paint shadowPaint = new Paint();

    /**
     * Built on the first selected draw with shadows on and reused after that. Every release checks
     * that it is not the layer's own bitmap before recycling it.
     */
    Bitmap shadowCache;

    public float scaleX;

    public float scaleY;

    public float rotation;

    public int cropWidth;

    public int cropHeight;

    /**
     * Limit used by setBitmap to downscale unselected bitmaps. The first two constructors set both
     * sides to the same value, which gives a square frame.
     */
    protected int frameWidth;

    protected int frameHeight;

    public ImageLayer(int width) {
        super();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        frameWidth = width;
        frameHeight = width;
    }

    public ImageLayer(int width, int croppedWidth, int croppedHeight) {
        super();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        frameWidth = width;
        frameHeight = width;
        cropWidth = croppedWidth;
        cropHeight = croppedHeight;
    }

    public ImageLayer(int width, int height, boolean opened, int id) {
        super();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        frameWidth = width;
        frameHeight = height;

        selected = opened;
        borderVisible = true;
        layerId = id;
    }

    /**
     * Leaves the paint flags at their defaults and the frame size at 0, unlike the other
     * constructors.
     */
    public ImageLayer(boolean opened, int id) {
        super();

        selected = opened;
        borderVisible = true;
        layerId = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean opened) {
        this.selected = opened;
    }

    public void setBorderVisible(boolean borderVisible) {
        this.borderVisible = borderVisible;
    }

    public boolean isBorderVisible() {
        return borderVisible;
    }

    public void setShadowEnabled(boolean enable) {
        shadowEnabled = enable;

        if (!enable) {
            if (shadowCache != null && shadowCache != bitmap && !shadowCache.isRecycled()) {
                shadowCache.recycle();
            }
            shadowCache = null;
        }
    }

    public void setShadow(boolean enable, int shadowColor) {
        shadowEnabled = enable;

        // Disabling the shadow or changing its colour discards the cache, because the colour is
        // baked into the shadow bitmap; enabling with the same colour keeps an existing cache.
        if (!enable || (enable && this.shadowColor != shadowColor)) {
            if (shadowCache != null && shadowCache != bitmap && !shadowCache.isRecycled()) {
                shadowCache.recycle();
            }
            shadowCache = null;
        }

        this.shadowColor = shadowColor;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public int getLayerId() {
        return layerId;
    }

    public void setBitmap(Bitmap b) {
        if (b == null || b.isRecycled()) return;

        // Selected layers keep the bitmap as given but drop the shadow built from the old one. The
        // comparison with bitmap avoids recycling the image that is still in use.
        if (selected) {
            if (shadowCache != null && shadowCache != bitmap && !shadowCache.isRecycled()) {
                shadowCache.recycle();
                shadowCache = null;
            }
            this.bitmap = b;
        } else {
            // Bitmaps smaller than the frame in both dimensions are kept as they are. Otherwise
            // the larger of the two ratios sets a single scale, so the result fits the frame,
            // keeps its aspect ratio and is never enlarged. Example with a 1000×1000 frame:
            // 500×1200 gives ratios 0.5 and 1.2, so the bitmap becomes 416×1000.
            if (b.getWidth() < frameWidth && b.getHeight() < frameHeight) {
                this.bitmap = b;
                return;
            }

            float difW = (float) b.getWidth() / frameWidth;
            float difH = (float) b.getHeight() / frameHeight;

            float dif = difW > difH ? difW : difH;

            Bitmap c = Bitmap.createScaledBitmap(b, (int) (b.getWidth() / dif), (int) (b.getHeight() / dif), false);
            // Once a scaled copy exists, the caller's bitmap is recycled, so callers must not
            // reuse it. If createScaledBitmap hands back the same object, that object is kept.
            if (b != c) {
                b.recycle();
            }
            this.bitmap = c;
        }
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getWidth() {
        int width = 0;
        width = bitmap != null ? bitmap.getWidth() : 0;

        return cropped ? cropWidth : width;
    }

    public int getHeight() {
        int height = 0;
        height = bitmap != null ? bitmap.getHeight() : 0;

        return cropped ? cropHeight : height;
    }

    public void draw(Canvas canvas) {
        // The draw filter set here stays on the caller's canvas after this call returns.
        if (!selected) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            if (overlay != null && !overlay.isRecycled()) {
                // Offscreen pass. A default paint first fills the canvas opaque. SRC_IN then draws
                // the bitmap with its own alpha, and a second SRC_IN draw of the tiled overlay
                // replaces the colours while keeping that alpha, so the overlay shows only where
                // the bitmap is opaque.
                Bitmap canvasBitmap =
                        Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Rect bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

                Canvas c = new Canvas(canvasBitmap);
                c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                Paint newPaint = new Paint();
                newPaint.setAntiAlias(true);
                c.drawPaint(newPaint);

                // Important line..Set the resulting alpha to that of the mask
                newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                // Draw the bitmap that you want to mask
                c.drawBitmap(bitmap, bounds, bounds, newPaint);

                if (overlay != null) {
                    try {
                        BitmapShader bitmapShader =
                                new BitmapShader(overlay, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                        newPaint.setShader(bitmapShader);
                        c.translate(0, 0);
                        c.drawRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), newPaint);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The composed result goes through the layer's matrix and paint, so position and
                // alpha apply as they would for a plain draw.
                canvas.drawBitmap(canvasBitmap, matrix, paint);
            } else {
                // Same masking as the overlay path, with a solid tint colour in place of the tiled
                // overlay.
                if (tint != 0) {
                    Bitmap canvasBitmap =
                            Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    try {
                        Rect bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

                        Canvas c = new Canvas(canvasBitmap);
                        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                        Paint newPaint = new Paint();
                        newPaint.setAntiAlias(true);
                        c.drawPaint(newPaint);

                        // Important line..Set the resulting alpha to that of the
                        // mask
                        newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                        // Draw the bitmap that you want to mask
                        c.drawBitmap(bitmap, bounds, bounds, newPaint);

                        newPaint.setColor(tint);
                        c.translate(0, 0);
                        c.drawRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), newPaint);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    canvas.drawBitmap(canvasBitmap, matrix, paint);
                } else {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        canvas.drawBitmap(bitmap, matrix, paint);
                    }
                }
            }
        } else {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            // Border outline built from the bound rectangle's corners and transformed by the
            // matrix, so it follows any move, scale or rotation.
            Path borderPath = new Path();
            borderPath.moveTo(0, 0);
            borderPath.lineTo(boundWidth, 0);
            borderPath.lineTo(boundWidth, boundHeight);
            borderPath.lineTo(0, boundHeight);
            borderPath.close();

            borderPath.transform(matrix);

            borderPaint.setAntiAlias(true);
            borderPaint.setFilterBitmap(true);

            // Corner list as x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. mapPoints rewrites it in place into canvas coordinates for the line
            // draws below.
            float bounds[] = {
                    0, 0, boundWidth, 0, boundWidth, boundHeight, 0, boundHeight};

            matrix.mapPoints(bounds);

            if (bitmap == null) return;
            // Synchronizes on the bitmap object, so this draw never runs at the same time as other
            // code that locks on the same bitmap.
            synchronized (bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (!shadowEnabled) {
                        if (shadowCache != null && shadowCache != bitmap && !shadowCache.isRecycled()) {
                            shadowCache.recycle();
                            shadowCache = null;
                        }

                        borderPaint.setStyle(Paint.Style.STROKE);
                        // Stroke width is half the border width plus one; for example, borderWidth
                        // 6 gives 4. The path is stroked before the bitmap and the four edge lines
                        // after it, so the border shows both under and over the image edges.
                        borderPaint.setStrokeWidth(borderWidth / 2 + 1);
                        borderPaint.setColor(borderColor);
                        if (borderVisible) {
                            canvas.drawPath(borderPath, borderPaint);
                        }

                        canvas.drawBitmap(bitmap, matrix, paint);

                        if (borderVisible) {
                            borderPaint.setStyle(Paint.Style.STROKE);
                            borderPaint.setStrokeWidth(borderWidth / 2 + 1);
                            canvas.drawLine(bounds[0], bounds[1], bounds[2], bounds[3], borderPaint);
                            canvas.drawLine(bounds[2], bounds[3], bounds[4], bounds[5], borderPaint);
                            canvas.drawLine(bounds[0], bounds[1], bounds[6], bounds[7], borderPaint);
                            canvas.drawLine(bounds[6], bounds[7], bounds[4], bounds[5], borderPaint);
                        }
                    } else {
                        // The shadow image already contains the bitmap, so it replaces the plain
                        // draw, and no border is drawn while shadows are on.
                        if (shadowCache == null) {
                            shadowCache =
                                    createShadow(bitmap, bitmap.getWidth(), bitmap.getHeight(), shadowFilter);
                        }
                        canvas.drawBitmap(shadowCache, matrix, paint);
                    }
                }
            }
        }
    }

    /**
     * Returns the source unchanged when the layer reports a zero width or height, which is why
     * callers compare against bitmap before recycling. Otherwise the output is the source size
     * plus 10 pixels on each side; for example, 100×80 becomes 120×100.
     */
    public Bitmap createShadow(Bitmap bitmap, int width, int height, BlurMaskFilter shadowFilter) {
        if (getWidth() < 1 || getHeight() < 1) {
            return bitmap;
        }

        int shadowVerOffset = 1;
        float radius = 10;
        int shadowRadius = (int) radius;
        int shadowImageWidth = shadowRadius * 2 + width;
        int shadowImageHeight = shadowRadius * 2 + height;
        Bitmap output =
                Bitmap.createBitmap(shadowImageWidth, shadowImageHeight, Bitmap.Config.ARGB_8888);

        shadowPaint.setAntiAlias(true);
        shadowPaint.setFilterBitmap(true);
        shadowPaint.setMaskFilter(shadowFilter);
        shadowPaint.setColor(shadowColor);

        Canvas canvas = new Canvas(output);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        int[] offset = {bitmap.getWidth() / 2, bitmap.getHeight() / 2};
        // extractAlpha builds the blurred alpha mask using shadowPaint's mask filter and writes
        // the mask's offset into the offset array.
        Bitmap shadowBitmap = bitmap.extractAlpha(shadowPaint, offset);

        // Source bitmap still owned here, or null once it has been recycled
        Bitmap retained;
        if (bitmap.isRecycled()) {
            retained = null;
        } else {
            retained = bitmap;
        }

        // The mask filter is cleared so the extracted mask is not blurred a second time when it is
        // drawn below.
        shadowPaint.setMaskFilter(null);

        // The bitmap is placed at the 10-pixel margin, shifted up and left by shadowVerOffset,
        // into a rectangle one pixel larger than the source in each dimension. The mask is then
        // drawn at the origin on top of it in shadowColor.
        canvas.drawBitmap(bitmap, null, new RectF(shadowRadius - shadowVerOffset, shadowRadius
                - shadowVerOffset, width + shadowRadius, shadowRadius + height), paint);
        canvas.drawBitmap(shadowBitmap, 0, 0, shadowPaint);

        if (shadowBitmap != bitmap) {
            shadowBitmap.recycle();
        }

        if (retained != bitmap && retained != null && !retained.isRecycled()) {
            retained.recycle();
        }

        return output;
    }

    /**
     * The paint's alpha applies to every bitmap draw of this layer, including shadows and tinted
     * results.
     */
    public void setAlpha(int a) {
        this.alpha = a;
        paint.setAlpha(a);
    }

    public int getAlpha() {
        return this.alpha;
    }

    /**
     * Tint and overlay are exclusive: setting a tint recycles and drops the overlay, and
     * setOverlay resets tint to 0.
     */
    public void setTint(int c) {
        try {
            if (overlay != null && !overlay.isRecycled()) overlay.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        overlay = null;
        this.tint = c;
    }

    public int getTint() {
        return this.tint;
    }

    public void setOverlay(Bitmap b) {
        this.tint = 0;
        this.overlay = b;
    }

    public boolean isCropped() {
        return cropped;
    }

    /**
     * Same guarded release as in the shadow setters, but it leaves shadowEnabled unchanged, so the
     * next selected draw rebuilds the cache if shadows are still on.
     */
    public void recycleShadow() {
        if (shadowCache != null && shadowCache != bitmap && !shadowCache.isRecycled()) {
            shadowCache.recycle();
            shadowCache = null;
        }
    }
}
