package com.melsatra.insta360.export.exporter;

/**
 * Export type codes of the composer: 100 stitched image, 101 little-star image, 103 magic-ball
 * image, 102 stitched video, 104 little-star video.
 */
public class ARComposerConfig {
    public static final int TYPE_STITCH_IMAGE = 100;
    public static final int TYPE_LITTLE_STAR_IMAGE = 101;
    public static final int TYPE_STITCH_VIDEO = 102;
    public static final int TYPE_MAGIC_BALL_IMAGE = 103;
    public static final int TYPE_LITTLE_STAR_VIDEO = 104;

    public static boolean isVideoType(int type) {
        return type == TYPE_STITCH_VIDEO || type == TYPE_LITTLE_STAR_VIDEO;
    }

    public static boolean isImageType(int type) {
        return type == TYPE_STITCH_IMAGE || type == TYPE_LITTLE_STAR_IMAGE || type == TYPE_MAGIC_BALL_IMAGE;
    }
}
