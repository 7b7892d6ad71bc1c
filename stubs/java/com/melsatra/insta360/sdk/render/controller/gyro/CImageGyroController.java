// Stand-in for com.melsatra.insta360.sdk.render.controller.gyro.CImageGyroController (panorama renderer SDK): levels a
// photo from the phone's sensor reading stored with it ({ax, ay, az, gx, gy, gz}; a* is the measured gravity
// direction). The rotation turns that direction onto straight down.
package com.melsatra.insta360.sdk.render.controller.gyro;

import org.rajawali3d.math.Quaternion;

public class CImageGyroController {

    private final float[] mGyro;

    public CImageGyroController(float[] gyro) {
        mGyro = gyro;
    }

    /** The shortest rotation taking the stored gravity direction to (0, -1, 0); none without a reading. */
    public Quaternion getGyroQuaternion() {
        if (mGyro == null || mGyro.length < 3) return new Quaternion();
        double ax = mGyro[0], ay = mGyro[1], az = mGyro[2];
        double len = Math.sqrt(ax * ax + ay * ay + az * az);
        if (len == 0) return new Quaternion();
        ax /= len;
        ay /= len;
        az /= len;
        // from a to d = (0, -1, 0): axis a x d, cos = a . d
        double cx = az, cy = 0, cz = -ax;
        double dot = -ay;
        if (dot < -0.999999) {
            // opposite: half a turn about X
            return new Quaternion(0, 1, 0, 0);
        }
        double w = 1 + dot;
        double n = Math.sqrt(w * w + cx * cx + cy * cy + cz * cz);
        return new Quaternion(w / n, cx / n, cy / n, cz / n);
    }
}
