/*
 * Row-major float matrix used for 4x1 mask corner vectors and small square transforms. Instances
 * come from the constructors, the identityWithColumn and diagonal factories, or parse for
 * space-separated text. multiply returns a new matrix, while fillRange, addToLastColumn and
 * addToDiagonal change values in place. toString writes column by column, so a 4x1 vector prints
 * as its four values in order, the same form parse reads back.
 */
package jp.co.cyberagent.android.gpuimage.mask.controller;

/**
 * Small float matrix backed by a two-dimensional array, used for
 * manipulating coordinates.
 */
public final class Matrix2 {
	private final int rows;
	private final int cols;
	public float[][] values;

	Matrix2(int rowSize, int colSize) {
		this.rows = rowSize;
		this.cols = colSize;
		values = new float[rowSize][colSize];
	}

	/**
	 * input is read row by row: for a 2x3 matrix, input[4] goes to values[1][1]. A length other
	 * than rows*cols throws.
	 */
	Matrix2(int rowSize, int colSize, float[] input) {
		this.rows = rowSize;
		this.cols = colSize;
		values = new float[rows][cols];
		if (input.length != rows * cols) {
			throw new IllegalArgumentException();
		}
		for (int i = 0; i < input.length; i++) {
			values[i / cols][i % cols] = input[i];
		}
	}

	public static Matrix2 identityWithColumn(int unit, int value) {
		Matrix2 out = new Matrix2(unit, unit);
		for (int i = 0; i < unit; i++) {
			out.values[i][i] = 1f;
			// The last column is written after the diagonal, so the bottom-right entry ends up as
			// value: unit 3 with value 5 gives rows 1 0 5, 0 1 5, 0 0 5.
			out.values[i][unit-1] = value;//last column
		}
		return out;
	}


	/**
	 * Copies input[start..end) into the matching row-major slots and leaves the other entries
	 * unchanged; end must not exceed rows*cols.
	 */
	public void fillRange(float[] input, int start, int end) {
		for (int i = start; i < end; i++) {
			values[i / cols][i % cols] = input[i];
		}
	}
	/**
	 * Adds the value to every entry of the last column.
	 * */
	public void addToLastColumn(int value) {
		if (rows != cols) {
			throw new IllegalArgumentException();
		}
		for (int i = 0; i < rows; i++) {
			values[i][rows - 1] += value;//last column
		}

	}
	public static Matrix2 diagonal(int unit, float diag) {
		// A non-positive diag is replaced by 0.10, so the diagonal always comes out positive.
		if (diag <= 0) {
			diag = 0.10f;
		}
		Matrix2 out = new Matrix2(unit, unit);
		for (int i = 0; i < unit; i++) {
			out.values[i][i] = diag;
		}
		return out;
	}

	public void addToDiagonal(float diag) {
		if (rows != cols) {
			throw new IllegalArgumentException();
		}
		for (int i = 0; i < rows; i++) {
			values[i][i] += diag;
			// An entry pushed to zero or below is reset to 0.10, which keeps the diagonal
			// positive.
			if (values[i][i] <= 0) {
				values[i][i] = 0.10f;
			}
		}
	}
	
	public static Matrix2 parse(String vectors, int rows, int cols){
		Matrix2 mat=null;
		if(vectors!=null){
			// Tokens must be separated by single spaces. A null string, or a token count other
			// than rows*cols, returns null.
			String[] floatStrs=vectors.trim().split(" ");
			if(floatStrs.length==rows*cols){
				mat=new Matrix2(rows,cols);
				for(int i=0;i<floatStrs.length;i++){
					mat.values[i%rows][0]=Float.valueOf(floatStrs[i]);
				}
			}
		}
		return mat;
	}

	public Matrix2 multiply(Matrix2 rhs) {
		if (cols != rhs.rows) {
			throw new RuntimeException("Illegal matrix dimensions.");
		}
		// The new matrix starts zero-filled, which the += accumulation below relies on.
		Matrix2 out = new Matrix2(rows, rhs.cols);
		for (int i = 0; i < out.rows; i++)
			for (int j = 0; j < out.cols; j++)
				for (int k = 0; k < cols; k++)
					out.values[i][j] += values[i][k] * rhs.values[k][j];

		return out;
	}

	/**
	 * Flattens the matrix into an array.
	 * @param wannaZ pass true to divide the first two entries of a
	 *               three-element vector by its third
	 * */
	public float[] toFloatArray(boolean wannaZ) {
		float[] 	out;
		if (wannaZ) {
			if (cols * rows != 3) {
				throw new IllegalArgumentException();
			}
			out = new float[2];
			float z = values[2][0];
			out[0] = values[0][0] / z;
			out[1] = values[1][0] / z;
		} else {
			out = new float[cols * rows];
			if (cols == 1) {
				for (int i = 0; i < out.length; i++) {
					out[i] = values[i][0];
				}
			} else if (rows == 1) {
				for (int i = 0; i < out.length; i++) {
					out[i] = values[0][i];
				}
			} else {
				for (int i = 0; i < out.length; i++) {
					out[i] = values[i/ cols][i % rows];
				}
			}
		}
		return out;
	}

	public boolean isZero() {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				if (values[i][j] != 0f) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < cols; i++) {
			for (int j = 0; j < rows; j++) {
				out.append(values[j][i] + " ");
			}
		}
		return out.toString();
	}
}
