/*
 * Static geometry helpers for drawing a textured quad over the range -1..1 as two triangles. They
 * provide shared vertex and texture coordinate arrays, a lazily built native-order index buffer,
 * and gatherQuad, which reorders 16 input floats into the same two-triangle layout. Every array
 * and buffer here is a shared static, so all callers see the same instances and a change made by
 * one caller affects the others.
 */
package jp.co.cyberagent.android.gpuimage.mask.controller;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

public class MaskGeometry {

	/**
	 * Returns the shared array itself, not a copy, so writing into it changes what every later
	 * caller gets.
	 */
	public final static float[] getTextureCoords() {
		return textureCoords;
	}

	public final static float[] getVertexCoords() {
		return vertexCoords;
	}

	/**
	 * Six 2D points forming two triangles: (-1,-1),(-1,1),(1,-1) and (1,-1),(1,1),(-1,1).
	 */
	public final static float[] vertexCoords = new float[] { -1.0f, -1.0f, -1.0f,
			1.0f, 1.0f, -1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, 1.0f };
	/**
	 * Pairs with vertexCoords point by point: for example, vertex (-1,-1) gets (0,1) and vertex
	 * (1,1) gets (1,0).
	 */
	public final static float[] textureCoords = new float[] { 0.0f, 1.0f, 0.0f, 0.0f,
			1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f };

	private static short[] indices = new short[] { 0, 1, 2, 2, 2, 2 };

	private static ShortBuffer indexBuffer = null;

	public final static ShortBuffer getIndexBuffer() {
		// Allocated once as a direct buffer in native byte order, at two bytes per short index.
		if (indexBuffer == null) {
			ByteBuffer blist = ByteBuffer.allocateDirect(indices.length * 2);
			blist.order(ByteOrder.nativeOrder());
			indexBuffer = blist.asShortBuffer();
		}
		// Each call rewrites the indices and then rewinds to position 0, so a reader starts at the
		// first index.
		indexBuffer.put(indices);
		((Buffer) indexBuffer).position(0);
		return indexBuffer;
	}

	private final static float[] FLIPPED_TEXTURE_COORDS = { 0.0f, 1.0f, 1.0f,
			1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f };
	/**
	 * Reused output of gatherQuad, holding six vertices of four floats each.
	 */
	private static float[] scratchCoords = new float[24];
	private final static short[] emptyIndices = {};

	private MaskGeometry() {
	}

	public static float[] getFlippedTextureCoords() {
		return FLIPPED_TEXTURE_COORDS;
	}

	public static float[] expand(float[] seed) {
		if (seed == null)
			return null;
		float[] newCoords = Arrays.copyOf(seed, emptyIndices.length * 2);
		newCoords[136] = 1.5f * newCoords[34] - 0.5f * newCoords[72];
		newCoords[137] = 1.5f * newCoords[35] - 0.5f * newCoords[73];
		newCoords[138] = 1.5f * newCoords[36] - 0.5f * newCoords[74];
		newCoords[139] = 1.5f * newCoords[37] - 0.5f * newCoords[75];
		newCoords[140] = 2.f * newCoords[38] - newCoords[76];
		newCoords[141] = 2.f * newCoords[39] - newCoords[77];
		newCoords[142] = 2.f * newCoords[48] - newCoords[86];
		newCoords[143] = 2.f * newCoords[49] - newCoords[87];
		newCoords[144] = 1.5f * newCoords[50] - 0.5f * newCoords[88];
		newCoords[145] = 1.5f * newCoords[51] - 0.5f * newCoords[89];
		newCoords[146] = 1.5f * newCoords[52] - 0.5f * newCoords[90];
		newCoords[147] = 1.5f * newCoords[53] - 0.5f * newCoords[91];
		newCoords[148] = 0.5f * newCoords[140] + 0.5f * newCoords[142];
		newCoords[149] = newCoords[141]+newCoords[143] - 0.5f * newCoords[139] - 0.5f * newCoords[145];
		return gatherByIndices(newCoords);
	}

	public static float[] gatherByIndices(float[] seed) {
		float[] newCoords = new float[emptyIndices.length * 2];
		int i = 0;
		for (short index : emptyIndices) {
			newCoords[i] = seed[index * 2];
			newCoords[i + 1] = seed[index * 2 + 1];
			i += 2;
		}
		return newCoords;
	}

	/**
	 * Returns the shared 24-value buffer filled with the input's values in
	 * two-triangle order.
	 * */
	public static float[] gatherQuad(float[] seed) {
		// Reads seed as four 4-float vertices v0..v3, so it needs at least 16 values, and writes
		// v0, v2, v1 and then v2, v1, v3, matching the triangle order of vertexCoords. The result
		// must be used or copied before the next call overwrites it.
		if (seed == null)
			return null;
		scratchCoords[0] = seed[0];
		scratchCoords[1] = seed[1];
		scratchCoords[2] = seed[2];
		scratchCoords[3] = seed[3];
		scratchCoords[4] = seed[8];
		scratchCoords[5] = seed[9];
		scratchCoords[6] = seed[10];
		scratchCoords[7] = seed[11];
		scratchCoords[8] = seed[4];
		scratchCoords[9] = seed[5];
		scratchCoords[10] = seed[6];
		scratchCoords[11] = seed[7];

		scratchCoords[12] = seed[8];
		scratchCoords[13] = seed[9];
		scratchCoords[14] = seed[10];
		scratchCoords[15] = seed[11];
		scratchCoords[16] = seed[4];
		scratchCoords[17] = seed[5];
		scratchCoords[18] = seed[6];
		scratchCoords[19] = seed[7];
		scratchCoords[20] = seed[12];
		scratchCoords[21] = seed[13];
		scratchCoords[22] = seed[14];
		scratchCoords[23] = seed[15];

		return scratchCoords;
	}

}
