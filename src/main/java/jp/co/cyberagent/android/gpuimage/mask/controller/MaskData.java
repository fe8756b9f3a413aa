/*
 * Plain holder for one mask's settings: name, type, four corner matrices, animation flag and frame
 * count, plus a preallocated 150-float vertex array.
 */
package jp.co.cyberagent.android.gpuimage.mask.controller;

public class MaskData {
	public String name;
	public String location;
	public MaskType type;
	public Matrix2 upLeft;
	public Matrix2 upRight;
	public Matrix2 downLeft;
	public Matrix2 downRight;
	public boolean animated;
	public int frames;
	public int alpha;
	public float[] vertices = new float[150];

	public MaskData() {
	}

	/**
	 * Leaves location and alpha at null and 0, and vertices at the zero-filled default array;
	 * callers assign those fields directly.
	 */
	public MaskData(String maskName, MaskType type, boolean animation,
			Matrix2 upLeft, Matrix2 upRight, Matrix2 downLeft,
			Matrix2 downRight, int frames) {
		super();
		this.name = maskName;
		this.type = type;
		this.animated = animation;
		this.upLeft = upLeft;
		this.upRight = upRight;
		this.downLeft = downLeft;
		this.downRight = downRight;
		this.frames = frames;
	}

}
