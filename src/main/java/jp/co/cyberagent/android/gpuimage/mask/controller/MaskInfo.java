/*
 * Holds one mask entry as MaskJson writes and reads it: source location, name, type, four 4x1
 * corner matrices, animation flag, frame count and alpha. It also carries a 150-float vertex
 * array, which fromJson replaces for Cover masks.
 */
package jp.co.cyberagent.android.gpuimage.mask.controller;

public class MaskInfo {
	public MaskType type;
	public String name;
	public String location;
	public Matrix2 upLeft;
	public Matrix2 upRight;
	public Matrix2 downLeft;
	public Matrix2 downRight;
	public boolean animated;
	public int frames;
	public int alpha;
	public float[] vertices = new float[150];

	public MaskInfo(String location, String maskName, Matrix2 upLeft,
			Matrix2 upRight, Matrix2 downLeft, Matrix2 downRight, MaskType type,
			boolean animation, int frames, int alpha) {
		super();
		this.location = location;
		this.name = maskName;
		this.upLeft = upLeft;
		this.upRight = upRight;
		this.downLeft = downLeft;
		this.downRight = downRight;
		this.type = type;
		this.animated = animation;
		this.frames = frames;
		this.alpha = alpha;
	}

	public MaskInfo() {
	}

	@Override
	public String toString() {
		return "location: " + location + " name: " + name + " upleft: "
				+ upLeft + " upright: " + upRight + " downleft: " + downLeft
				+ " downright: " + downRight + " type: " + type
				+ " isAnimation: " + animated + " frames: " + frames
				+ " alpha: " + alpha;
	}
}
