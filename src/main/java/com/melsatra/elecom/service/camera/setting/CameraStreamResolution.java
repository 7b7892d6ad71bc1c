package com.melsatra.elecom.service.camera.setting;

/**
 * Sizes of the preview stream the camera can open, in ascending height: CaptureActivity takes the
 * first whose height covers the capture resolution.
 */
public enum CameraStreamResolution {

    CAMERA_STREAM_960P(1920, 960),
    CAMERA_STREAM_1440P(2880, 1440),
    CAMERA_STREAM_3K(3008, 1504),
    ;

    public int mWidth;
    public int mHeight;

    CameraStreamResolution(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
