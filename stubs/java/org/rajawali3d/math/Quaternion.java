// Stand-in for org.rajawali3d.math.Quaternion (the app's modified Rajawali copy, Serializable): real math for the members the app calls.
package org.rajawali3d.math;

import java.io.Serializable;

public class Quaternion implements Serializable {

    private static final long serialVersionUID = 1L;

    public double w;
    public double x;
    public double y;
    public double z;

    /** The identity rotation. */
    public Quaternion() {
        w = 1;
    }

    public Quaternion(double w, double x, double y, double z) {
        setAll(w, x, y, z);
    }

    public Quaternion setAll(double w, double x, double y, double z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Quaternion setAll(Quaternion q) {
        return setAll(q.w, q.x, q.y, q.z);
    }

    public Quaternion identity() {
        return setAll(1, 0, 0, 0);
    }

    /** Hamilton product this = this * q. */
    public Quaternion multiply(Quaternion q) {
        double nw = w * q.w - x * q.x - y * q.y - z * q.z;
        double nx = w * q.x + x * q.w + y * q.z - z * q.y;
        double ny = w * q.y + y * q.w + z * q.x - x * q.z;
        double nz = w * q.z + z * q.w + x * q.y - y * q.x;
        return setAll(nw, nx, ny, nz);
    }

    /** Sets this from Euler angles in degrees: yaw about Y, pitch about X, roll about Z. */
    public Quaternion fromEuler(double yaw, double pitch, double roll) {
        yaw = Math.toRadians(yaw);
        pitch = Math.toRadians(pitch);
        roll = Math.toRadians(roll);
        double hr = roll * 0.5, shr = Math.sin(hr), chr = Math.cos(hr);
        double hp = pitch * 0.5, shp = Math.sin(hp), chp = Math.cos(hp);
        double hy = yaw * 0.5, shy = Math.sin(hy), chy = Math.cos(hy);
        double chyShp = chy * shp, shyChp = shy * chp, chyChp = chy * chp, shyShp = shy * shp;
        x = chyShp * chr + shyChp * shr;
        y = shyChp * chr - chyShp * shr;
        z = chyChp * shr - shyShp * chr;
        w = chyChp * chr + shyShp * shr;
        return this;
    }

    /** The rotation matrix of this (unit) quaternion. */
    public Matrix4 toRotationMatrix() {
        double x2 = x * x, y2 = y * y, z2 = z * z;
        double xy = x * y, xz = x * z, yz = y * z;
        double wx = w * x, wy = w * y, wz = w * z;
        double[] m = new double[16];
        m[Matrix4.M00] = 1 - 2 * (y2 + z2);
        m[Matrix4.M01] = 2 * (xy - wz);
        m[Matrix4.M02] = 2 * (xz + wy);
        m[Matrix4.M10] = 2 * (xy + wz);
        m[Matrix4.M11] = 1 - 2 * (x2 + z2);
        m[Matrix4.M12] = 2 * (yz - wx);
        m[Matrix4.M20] = 2 * (xz - wy);
        m[Matrix4.M21] = 2 * (yz + wx);
        m[Matrix4.M22] = 1 - 2 * (x2 + y2);
        m[Matrix4.M33] = 1;
        return new Matrix4(m);
    }

    @Override
    public Quaternion clone() {
        return new Quaternion(w, x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Quaternion)) return false;
        Quaternion q = (Quaternion) o;
        return q.w == w && q.x == x && q.y == y && q.z == z;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[]{w, x, y, z});
    }

    @Override
    public String toString() {
        return "Quaternion <w, x, y, z>: <" + w + ", " + x + ", " + y + ", " + z + ">";
    }
}
