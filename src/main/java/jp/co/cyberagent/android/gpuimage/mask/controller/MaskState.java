/*
 * Mutable bundle of what is needed to draw one mask: its type, MaskHouse, bitmap, point and
 * texture-coordinate arrays, and a start/end index pair. Fields start as null or -1 and can be set
 * one at a time or all together through setAll. isIncomplete reports whether any of them is still
 * unset.
 */
package jp.co.cyberagent.android.gpuimage.mask.controller;

import android.graphics.Bitmap;

public class MaskState {
	private MaskType type = null;
	private MaskHouse house = null;
	private Bitmap bitmap = null;
	private float[] points = null;
	private float[] texCoords = null;
	/**
	 * -1 marks an unset index, and isIncomplete treats it as missing, so -1 cannot serve as a real
	 * index.
	 */
	private int startIndex = -1;
	private int endIndex = -1;

	public MaskState() {
		super();
	}

	public MaskState(MaskType type, MaskHouse house, Bitmap bitmap,
			float[] points, float[] texCoords, int startIndex, int endIndex) {
		super();
		this.type = type;
		this.house = house;
		this.bitmap = bitmap;
		this.points = points;
		this.texCoords = texCoords;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	/**
	 * Stores the given references without copying, so later changes to the arrays or bitmap show
	 * through.
	 */
	public void setAll(MaskType type, MaskHouse house, Bitmap bitmap,
			float[] points, float[] texCoords, int startIndex, int endIndex) {
		this.type = type;
		this.house = house;
		this.bitmap = bitmap;
		this.points = points;
		this.texCoords = texCoords;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	/**
	 * Checks only for unset values; it does not check that startIndex is below endIndex or that
	 * the arrays contain anything.
	 */
	public boolean isIncomplete() {
		return type == null || house == null || bitmap == null
				|| points == null || texCoords == null || startIndex == -1
				|| endIndex == -1;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public MaskType getType() {
		return type;
	}

	public void setType(MaskType type) {
		this.type = type;
	}

	public MaskHouse getHouse() {
		return house;
	}

	public void setHouse(MaskHouse house) {
		this.house = house;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public float[] getPoints() {
		return points;
	}

	public void setPoints(float[] points) {
		this.points = points;
	}

	public float[] getTexCoords() {
		return texCoords;
	}

	public void setTexCoords(float[] texCoords) {
		this.texCoords = texCoords;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	
}
