package com.melsatra.insta360.arutils.source;

/**
 * What a source delivers: a still image, a video file, or a stream (camera or remote).
 */
public enum SOURCE_TYPE {
    IMAGE,
    VIDEO,
    LIVE_STREAM,
    TEXTURE
}
