// Stand-in for com.megvii.facepp.sdk.Facepp (Megvii face SDK): only the detected-face record.
package com.megvii.facepp.sdk;

import android.graphics.Rect;

public class Facepp {

    public static class Face {
        public float confidence;
        public Rect rect = new Rect();
        public float roll;
        public float pitch;
        public float yaw;
    }
}
