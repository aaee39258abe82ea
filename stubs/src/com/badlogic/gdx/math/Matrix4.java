// Stand-in for libgdx: a 4x4 matrix stored column by column, with what the camera needs.
package com.badlogic.gdx.math;

public class Matrix4 {
	public static final int M00 = 0, M10 = 1, M20 = 2, M30 = 3;
	public static final int M01 = 4, M11 = 5, M21 = 6, M31 = 7;
	public static final int M02 = 8, M12 = 9, M22 = 10, M32 = 11;
	public static final int M03 = 12, M13 = 13, M23 = 14, M33 = 15;

	public final float[] val = new float[16];

	public Matrix4() {
		idt();
	}

	public Matrix4(Matrix4 matrix) {
		set(matrix);
	}

	public Matrix4 set(Matrix4 matrix) {
		System.arraycopy(matrix.val, 0, val, 0, 16);
		return this;
	}

	public Matrix4 idt() {
		java.util.Arrays.fill(val, 0);
		val[M00] = val[M11] = val[M22] = val[M33] = 1;
		return this;
	}

	public Matrix4 setToOrtho(float left, float right, float bottom, float top, float near, float far) {
		idt();
		val[M00] = 2 / (right - left);
		val[M11] = 2 / (top - bottom);
		val[M22] = -2 / (far - near);
		val[M03] = -(right + left) / (right - left);
		val[M13] = -(top + bottom) / (top - bottom);
		val[M23] = -(far + near) / (far - near);
		return this;
	}

	/** A view matrix looking from position towards target, with the given up direction. */
	public Matrix4 setToLookAt(Vector3 position, Vector3 target, Vector3 up) {
		Vector3 f = new Vector3(target.x - position.x, target.y - position.y, target.z - position.z).nor();
		Vector3 s = new Vector3(f).crs(up).nor();
		Vector3 u = new Vector3(s).crs(f).nor();
		idt();
		val[M00] = s.x; val[M01] = s.y; val[M02] = s.z;
		val[M10] = u.x; val[M11] = u.y; val[M12] = u.z;
		val[M20] = -f.x; val[M21] = -f.y; val[M22] = -f.z;
		Matrix4 translation = new Matrix4();
		translation.val[M03] = -position.x;
		translation.val[M13] = -position.y;
		translation.val[M23] = -position.z;
		return mul(translation);
	}

	/** this = this * matrix. */
	public Matrix4 mul(Matrix4 matrix) {
		float[] r = new float[16];
		for (int col = 0; col < 4; col++)
			for (int row = 0; row < 4; row++) {
				float sum = 0;
				for (int k = 0; k < 4; k++)
					sum += val[k * 4 + row] * matrix.val[col * 4 + k];
				r[col * 4 + row] = sum;
			}
		System.arraycopy(r, 0, val, 0, 16);
		return this;
	}

	/** Inverts this matrix by Gauss-Jordan elimination. */
	public Matrix4 inv() {
		// This stub inverts in double precision by Gauss-Jordan elimination with row pivoting, so
		// results can differ in the last float bits from the determinant-based inverse in libgdx.
		double[][] a = new double[4][8];
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++)
				a[row][col] = val[col * 4 + row];
			a[row][4 + row] = 1;
		}
		for (int c = 0; c < 4; c++) {
			int pivot = c;
			for (int row = c + 1; row < 4; row++)
				if (Math.abs(a[row][c]) > Math.abs(a[pivot][c]))
					pivot = row;
			if (a[pivot][c] == 0)
				throw new RuntimeException("non-invertible matrix");
			double[] t = a[c]; a[c] = a[pivot]; a[pivot] = t;
			double p = a[c][c];
			for (int k = 0; k < 8; k++)
				a[c][k] /= p;
			for (int row = 0; row < 4; row++) {
				if (row == c)
					continue;
				double f = a[row][c];
				for (int k = 0; k < 8; k++)
					a[row][k] -= f * a[c][k];
			}
		}
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				val[col * 4 + row] = (float) a[row][4 + col];
		return this;
	}
}
