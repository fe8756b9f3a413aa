package com.zalvilor.android.sense.glutils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Pictures as the SenseTime engines take them: BGR888 bytes, three a pixel (their format 5).
 */
public class ImageConverter {

    /**
     * Nothing to set up: the conversions are plain Java.
     */
    public static void init(Context context) {
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] bytes = new byte[w * h * 3];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            bytes[i * 3] = (byte) c;
            bytes[i * 3 + 1] = (byte) (c >> 8);
            bytes[i * 3 + 2] = (byte) (c >> 16);
        }
        return bytes;
    }

    public static Bitmap bytesToBitmap(byte[] bytes, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | (bytes[i * 3 + 2] & 0xff) << 16 | (bytes[i * 3 + 1] & 0xff) << 8
                    | (bytes[i * 3] & 0xff);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
