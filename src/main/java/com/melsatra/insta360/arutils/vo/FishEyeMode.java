package com.melsatra.insta360.arutils.vo;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A parsed stitching offset. The offset is underscore-separated: the lens count n, then six values
 * per lens (centre x, centre y, radius, yaw, pitch, roll), then the source width and height, and
 * optionally more values that are kept in extras.
 * "2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440" gives two
 * lenses on a 2880x1440 frame.
 */
public class FishEyeMode implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class Lens implements Serializable {
        private static final long serialVersionUID = 1L;
        public float centerX;
        public float centerY;
        public float radius;
        public float yaw;
        public float pitch;
        public float roll;
    }

    public Lens[] lenses;
    public int width;
    public int height;
    public float[] extras;

    /**
     * Returns null for a null offset or one that does not hold all the values its lens count needs.
     */
    public static FishEyeMode parseOffset(String offset) {
        if (offset == null) {
            return null;
        }
        String[] parts = offset.trim().split("_");
        try {
            int count = (int) Float.parseFloat(parts[0]);
            if (count < 1 || parts.length < 1 + count * 6 + 2) {
                return null;
            }
            FishEyeMode mode = new FishEyeMode();
            mode.lenses = new Lens[count];
            int i = 1;
            for (int n = 0; n < count; n++) {
                Lens lens = new Lens();
                lens.centerX = Float.parseFloat(parts[i++]);
                lens.centerY = Float.parseFloat(parts[i++]);
                lens.radius = Float.parseFloat(parts[i++]);
                lens.yaw = Float.parseFloat(parts[i++]);
                lens.pitch = Float.parseFloat(parts[i++]);
                lens.roll = Float.parseFloat(parts[i++]);
                mode.lenses[n] = lens;
            }
            mode.width = (int) Float.parseFloat(parts[i++]);
            mode.height = (int) Float.parseFloat(parts[i++]);
            mode.extras = new float[parts.length - i];
            for (int n = 0; i < parts.length; n++, i++) {
                mode.extras[n] = Float.parseFloat(parts[i]);
            }
            return mode;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "FishEyeMode{lenses=" + (lenses == null ? 0 : lenses.length) + ", width=" + width + ", height=" + height
                + ", extras=" + Arrays.toString(extras) + '}';
    }
}
