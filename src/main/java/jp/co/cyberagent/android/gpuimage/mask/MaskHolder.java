package jp.co.cyberagent.android.gpuimage.mask;

import android.graphics.Bitmap;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.mask.controller.MaskData;

/**
 * One mask ready to draw: its data and its frame pictures.
 */
public class MaskHolder {
	public ArrayList<Bitmap> frames;
	public MaskData data;

	public MaskHolder() {
	}

	public MaskHolder(MaskData data, ArrayList<Bitmap> frames) {
		this.data = data;
		this.frames = frames;
	}
}
