// Stand-in for org.rajawali3d.math.vector.Vector3 (the app's modified Rajawali copy): real math for the members the app calls.
package org.rajawali3d.math.vector;

import java.io.Serializable;

public class Vector3 implements Serializable {

    public enum Axis {
        X, Y, Z
    }

    public static final Vector3 NEG_Y = new Vector3(0, -1, 0);

    public double x;
    public double y;
    public double z;

    public Vector3() {
    }

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3 setAll(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /** Scales to unit length in place and returns the length it had. */
    public double normalize() {
        double len = length();
        if (len != 0 && len != 1) {
            x /= len;
            y /= len;
            z /= len;
        }
        return len;
    }

    @Override
    public Vector3 clone() {
        return new Vector3(x, y, z);
    }

    @Override
    public String toString() {
        return "<" + x + ", " + y + ", " + z + ">";
    }
}
