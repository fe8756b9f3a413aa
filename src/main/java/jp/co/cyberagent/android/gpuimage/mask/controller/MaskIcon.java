package jp.co.cyberagent.android.gpuimage.mask.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Round icons of mask pictures.
 */
public class MaskIcon {

	/**
	 * Scales the picture to cover a size x size square (centred) and cuts it to a circle.
	 */
	public static Bitmap createRoundIcon(int size, Bitmap source) {
		if (source == null || size <= 0) {
			return null;
		}
		Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		float scale = Math.max((float) size / source.getWidth(), (float) size / source.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((size - source.getWidth() * scale) / 2f, (size - source.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		new Canvas(icon).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return icon;
	}
}
