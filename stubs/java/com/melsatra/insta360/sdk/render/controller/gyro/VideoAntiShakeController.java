// Stand-in for com.melsatra.insta360.sdk.render.controller.gyro.VideoAntiShakeController (panorama renderer SDK): anti-shake
// from gyro data. No frames are drawn, so the app's getter is never asked; the per-file gyro track of a video is not
// decoded by the stand-in.
package com.melsatra.insta360.sdk.render.controller.gyro;

import org.rajawali3d.materials.textures.ISurfacePlayer;
import org.rajawali3d.math.Quaternion;

public class VideoAntiShakeController extends com.melsatra.insta360.sdk.render.controller.BaseController {

    private String mUrl;
    private ISurfacePlayer mPlayer;

    public VideoAntiShakeController(OnGyroDecodeGetter getter) {
    }

    public VideoAntiShakeController(String url, ISurfacePlayer player) {
        mUrl = url;
        mPlayer = player;
    }

    /**
     * The inverse of the rotation in a gyro matrix (4x4 column-major, or 3x3), which turns the
     * picture back against the camera's motion. Null or short input gives no rotation.
     */
    public static Quaternion transformGyroToVertexMatrix(float[] matrix) {
        if (matrix == null || (matrix.length != 16 && matrix.length != 9)) {
            return new Quaternion();
        }
        int s = matrix.length == 16 ? 4 : 3;
        // element (row r, column c) of a column-major matrix
        double m00 = matrix[0], m10 = matrix[1], m20 = matrix[2];
        double m01 = matrix[s], m11 = matrix[s + 1], m21 = matrix[s + 2];
        double m02 = matrix[2 * s], m12 = matrix[2 * s + 1], m22 = matrix[2 * s + 2];
        double w, x, y, z;
        double trace = m00 + m11 + m22;
        if (trace > 0) {
            double t = Math.sqrt(trace + 1) * 2;
            w = 0.25 * t;
            x = (m21 - m12) / t;
            y = (m02 - m20) / t;
            z = (m10 - m01) / t;
        } else if (m00 > m11 && m00 > m22) {
            double t = Math.sqrt(1 + m00 - m11 - m22) * 2;
            w = (m21 - m12) / t;
            x = 0.25 * t;
            y = (m01 + m10) / t;
            z = (m02 + m20) / t;
        } else if (m11 > m22) {
            double t = Math.sqrt(1 + m11 - m00 - m22) * 2;
            w = (m02 - m20) / t;
            x = (m01 + m10) / t;
            y = 0.25 * t;
            z = (m12 + m21) / t;
        } else {
            double t = Math.sqrt(1 + m22 - m00 - m11) * 2;
            w = (m10 - m01) / t;
            x = (m02 + m20) / t;
            y = (m12 + m21) / t;
            z = 0.25 * t;
        }
        // the conjugate undoes the rotation
        return new Quaternion(w, -x, -y, -z);
    }
}
