package com.melsatra.insta360.arutils.protobuf;

import java.io.Serializable;

/**
 * The camera's recording data of a video: its gyro samples and whether anti-shake is applied.
 */
public class PBExtraData implements Serializable {
    private static final long serialVersionUID = 1L;

    public GyroData gyrodata = new GyroData();

    public static class GyroData implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean isApply;
        /**
         * Samples of timestamp (ms) then x, y, z angular rates, four values per sample.
         */
        public float[] samples;
    }
}
