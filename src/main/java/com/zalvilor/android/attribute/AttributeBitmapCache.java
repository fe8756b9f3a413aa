package com.zalvilor.android.attribute;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;

/**
 * The pictures of the face attribute overlay, drawn once and kept: a digit (0..9) of the age or
 * of the beauty score, and the backdrop the two digits sit on.
 */
public class AttributeBitmapCache {

    private static final int DIGIT_WIDTH = 64;
    private static final int DIGIT_HEIGHT = 96;
    private static final int BACKDROP_WIDTH = 256;
    private static final int BACKDROP_HEIGHT = 128;

    private final float density;
    private final SparseArray<Bitmap> digits = new SparseArray<>();
    private final SparseArray<Bitmap> backdrops = new SparseArray<>();

    public AttributeBitmapCache(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public Bitmap getDigitBitmap(int digit, AttributeRenderer.AttributeType type, boolean refresh) {
        int key = type.ordinal() * 10 + digit;
        Bitmap bitmap = digits.get(key);
        if (bitmap == null || bitmap.isRecycled() || refresh) {
            bitmap = Bitmap.createBitmap(DIGIT_WIDTH, DIGIT_HEIGHT, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(type == AttributeRenderer.AttributeType.Age ? Color.WHITE : Color.YELLOW);
            paint.setTextSize(DIGIT_HEIGHT * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = (DIGIT_HEIGHT - metrics.ascent - metrics.descent) / 2f;
            new Canvas(bitmap).drawText(String.valueOf(digit), DIGIT_WIDTH / 2f, baseline, paint);
            digits.put(key, bitmap);
        }
        return bitmap;
    }

    public Bitmap getBackdropBitmap(AttributeRenderer.AttributeType type) {
        Bitmap bitmap = backdrops.get(type.ordinal());
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(BACKDROP_WIDTH, BACKDROP_HEIGHT, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(type == AttributeRenderer.AttributeType.Age ? 0x99000000 : 0x99ff4081);
            float corner = 12 * density;
            new Canvas(bitmap).drawRoundRect(new RectF(0, 0, BACKDROP_WIDTH, BACKDROP_HEIGHT), corner, corner, paint);
            backdrops.put(type.ordinal(), bitmap);
        }
        return bitmap;
    }

    public void release() {
        recycle(digits);
        recycle(backdrops);
    }

    private static void recycle(SparseArray<Bitmap> bitmaps) {
        for (int i = 0; i < bitmaps.size(); i++) {
            bitmaps.valueAt(i).recycle();
        }
        bitmaps.clear();
    }
}
