// Stand-in for com.melsatra.insta360.sdk.render.util.QuaternionUtils (panorama renderer SDK): conversions between a
// quaternion and angles (radians) about X, Y and Z, applied in the order Y, X, Z.
package com.melsatra.insta360.sdk.render.util;

import org.rajawali3d.math.Quaternion;

public class QuaternionUtils {

    private QuaternionUtils() {
    }

    /** The rotation by angleX about X, angleY about Y and angleZ about Z (radians). */
    public static Quaternion angleQuaternion(double angleX, double angleY, double angleZ) {
        return new Quaternion().fromEuler(Math.toDegrees(angleY), Math.toDegrees(angleX), Math.toDegrees(angleZ));
    }

    /**
     * The angles of q in radians as {about Y, about Z, about X}, so that
     * angleQuaternion(e[2], e[0], e[1]) gives q back.
     */
    public static double[] quaternion2euler(Quaternion q) {
        double w = q.w, x = q.x, y = q.y, z = q.z;
        double n = Math.sqrt(w * w + x * x + y * y + z * z);
        if (n > 0) {
            w /= n;
            x /= n;
            y /= n;
            z /= n;
        }
        double aboutX = Math.asin(Math.max(-1, Math.min(1, 2 * (w * x - z * y))));
        double aboutY = Math.atan2(2 * (y * w + x * z), 1 - 2 * (y * y + x * x));
        double aboutZ = Math.atan2(2 * (w * z + y * x), 1 - 2 * (x * x + z * z));
        return new double[]{aboutY, aboutZ, aboutX};
    }
}
