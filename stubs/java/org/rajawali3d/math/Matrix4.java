// Stand-in for org.rajawali3d.math.Matrix4 (the app's modified Rajawali copy: Serializable, with dotMultiply):
// real math for the members the app calls. Values are stored column-major, as in Rajawali.
package org.rajawali3d.math;

import org.rajawali3d.math.vector.Vector3;

import java.io.Serializable;
import java.util.Arrays;

public class Matrix4 implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int M00 = 0, M01 = 4, M02 = 8, M03 = 12;
    public static final int M10 = 1, M11 = 5, M12 = 9, M13 = 13;
    public static final int M20 = 2, M21 = 6, M22 = 10, M23 = 14;
    public static final int M30 = 3, M31 = 7, M32 = 11, M33 = 15;

    private final double[] m = new double[16];

    /** The identity matrix. */
    public Matrix4() {
        identity();
    }

    public Matrix4(float[] values) {
        for (int i = 0; i < 16; i++) m[i] = values[i];
    }

    public Matrix4(double[] values) {
        System.arraycopy(values, 0, m, 0, 16);
    }

    public Matrix4(Matrix4 other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    public Matrix4 identity() {
        Arrays.fill(m, 0);
        m[M00] = m[M11] = m[M22] = m[M33] = 1;
        return this;
    }

    public double[] getDoubleValues() {
        return m;
    }

    /** this = this * other. */
    public Matrix4 multiply(Matrix4 other) {
        System.arraycopy(product(m, other.m), 0, m, 0, 16);
        return this;
    }

    /** this = other * this. */
    public Matrix4 leftMultiply(Matrix4 other) {
        System.arraycopy(product(other.m, m), 0, m, 0, 16);
        return this;
    }

    /** Element-wise product with other. */
    public Matrix4 dotMultiply(Matrix4 other) {
        for (int i = 0; i < 16; i++) m[i] *= other.m[i];
        return this;
    }

    public Matrix4 transpose() {
        double[] t = new double[16];
        for (int r = 0; r < 4; r++)
            for (int c = 0; c < 4; c++)
                t[c * 4 + r] = m[r * 4 + c];
        System.arraycopy(t, 0, m, 0, 16);
        return this;
    }

    /** Inverts in place; a singular matrix is left unchanged. */
    public Matrix4 inverse() {
        double[] inv = new double[16];
        inv[0] = m[5] * m[10] * m[15] - m[5] * m[11] * m[14] - m[9] * m[6] * m[15] + m[9] * m[7] * m[14] + m[13] * m[6] * m[11] - m[13] * m[7] * m[10];
        inv[4] = -m[4] * m[10] * m[15] + m[4] * m[11] * m[14] + m[8] * m[6] * m[15] - m[8] * m[7] * m[14] - m[12] * m[6] * m[11] + m[12] * m[7] * m[10];
        inv[8] = m[4] * m[9] * m[15] - m[4] * m[11] * m[13] - m[8] * m[5] * m[15] + m[8] * m[7] * m[13] + m[12] * m[5] * m[11] - m[12] * m[7] * m[9];
        inv[12] = -m[4] * m[9] * m[14] + m[4] * m[10] * m[13] + m[8] * m[5] * m[14] - m[8] * m[6] * m[13] - m[12] * m[5] * m[10] + m[12] * m[6] * m[9];
        inv[1] = -m[1] * m[10] * m[15] + m[1] * m[11] * m[14] + m[9] * m[2] * m[15] - m[9] * m[3] * m[14] - m[13] * m[2] * m[11] + m[13] * m[3] * m[10];
        inv[5] = m[0] * m[10] * m[15] - m[0] * m[11] * m[14] - m[8] * m[2] * m[15] + m[8] * m[3] * m[14] + m[12] * m[2] * m[11] - m[12] * m[3] * m[10];
        inv[9] = -m[0] * m[9] * m[15] + m[0] * m[11] * m[13] + m[8] * m[1] * m[15] - m[8] * m[3] * m[13] - m[12] * m[1] * m[11] + m[12] * m[3] * m[9];
        inv[13] = m[0] * m[9] * m[14] - m[0] * m[10] * m[13] - m[8] * m[1] * m[14] + m[8] * m[2] * m[13] + m[12] * m[1] * m[10] - m[12] * m[2] * m[9];
        inv[2] = m[1] * m[6] * m[15] - m[1] * m[7] * m[14] - m[5] * m[2] * m[15] + m[5] * m[3] * m[14] + m[13] * m[2] * m[7] - m[13] * m[3] * m[6];
        inv[6] = -m[0] * m[6] * m[15] + m[0] * m[7] * m[14] + m[4] * m[2] * m[15] - m[4] * m[3] * m[14] - m[12] * m[2] * m[7] + m[12] * m[3] * m[6];
        inv[10] = m[0] * m[5] * m[15] - m[0] * m[7] * m[13] - m[4] * m[1] * m[15] + m[4] * m[3] * m[13] + m[12] * m[1] * m[7] - m[12] * m[3] * m[5];
        inv[14] = -m[0] * m[5] * m[14] + m[0] * m[6] * m[13] + m[4] * m[1] * m[14] - m[4] * m[2] * m[13] - m[12] * m[1] * m[6] + m[12] * m[2] * m[5];
        inv[3] = -m[1] * m[6] * m[11] + m[1] * m[7] * m[10] + m[5] * m[2] * m[11] - m[5] * m[3] * m[10] - m[9] * m[2] * m[7] + m[9] * m[3] * m[6];
        inv[7] = m[0] * m[6] * m[11] - m[0] * m[7] * m[10] - m[4] * m[2] * m[11] + m[4] * m[3] * m[10] + m[8] * m[2] * m[7] - m[8] * m[3] * m[6];
        inv[11] = -m[0] * m[5] * m[11] + m[0] * m[7] * m[9] + m[4] * m[1] * m[11] - m[4] * m[3] * m[9] - m[8] * m[1] * m[7] + m[8] * m[3] * m[5];
        inv[15] = m[0] * m[5] * m[10] - m[0] * m[6] * m[9] - m[4] * m[1] * m[10] + m[4] * m[2] * m[9] + m[8] * m[1] * m[6] - m[8] * m[2] * m[5];
        double det = m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12];
        // A singular matrix (zero determinant) comes back unchanged in this stub, whereas
        // Rajawali's Matrix4.inverse throws an IllegalStateException for it.
        if (det == 0) return this;
        for (int i = 0; i < 16; i++) m[i] = inv[i] / det;
        return this;
    }

    /** Rotates vec in place by the upper 3x3 part of this matrix. */
    public Matrix4 rotateVector(Vector3 vec) {
        double x = vec.x * m[M00] + vec.y * m[M01] + vec.z * m[M02];
        double y = vec.x * m[M10] + vec.y * m[M11] + vec.z * m[M12];
        double z = vec.x * m[M20] + vec.y * m[M21] + vec.z * m[M22];
        vec.setAll(x, y, z);
        return this;
    }

    private static double[] product(double[] a, double[] b) {
        double[] r = new double[16];
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++) {
                double s = 0;
                for (int k = 0; k < 4; k++) s += a[k * 4 + row] * b[col * 4 + k];
                r[col * 4 + row] = s;
            }
        return r;
    }

    @Override
    public Matrix4 clone() {
        return new Matrix4(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Matrix4 && Arrays.equals(m, ((Matrix4) o).m);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(m);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < 4; r++) {
            sb.append("[");
            for (int c = 0; c < 4; c++) sb.append(m[c * 4 + r]).append(c < 3 ? "|" : "]\n");
        }
        return sb.toString();
    }
}
