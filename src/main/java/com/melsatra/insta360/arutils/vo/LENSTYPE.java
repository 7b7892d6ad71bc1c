package com.melsatra.insta360.arutils.vo;

/**
 * Lens model, which tells the stitcher the lens projection.
 */
public enum LENSTYPE {
    AIR,
    AIR2
}
