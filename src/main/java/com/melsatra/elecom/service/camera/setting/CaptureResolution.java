/*
 * Lists the capture sizes a user can pick, each with a width, a height and a record bitrate value.
 * getName and toString give the two text forms of a size.
 */
package com.melsatra.elecom.service.camera.setting;

import com.melsatra.elecom.service.AirCaptureManager;

public enum CaptureResolution {

    /**
     * In every entry the width is exactly twice the height, e.g. 1440 = 2 × 720. This entry stores
     * -1 as its bitrate, while the others use multiples of 1024 * 1024, e.g. 8 * 1024 * 1024 =
     * 8388608.
     */
    CAPTURE_720P(1440, 720, -1),
    CAPTURE_960P(1920, 960, 8 * 1024 * 1024),
    CAPTURE_1080P(2160, 1080, 10 * 1024 * 1024),
    CAPTURE_1280P(2560, 1280, 15 * 1024 * 1024),
    CAPTURE_1440P(2880, 1440, 20 * 1024 * 1024),
    CAPTURE_3K(3008,1504,20*1024*1024),
    ;

    public int mWidth;
    public int mHeight;
    public int mRecordBitrate;

    CaptureResolution(int width, int heigth, int recordBitrate) {
        mWidth = width;
        mHeight = heigth;
        mRecordBitrate = recordBitrate;
    }

    /**
     * Removes the enum prefix, so CAPTURE_1080P yields "1080P".
     */
    public String getName() {
        return name().replaceFirst("CAPTURE_", "");
    }

    /**
     * Both arguments are ignored, so the result is always getName().
     */
    public String getCustomizedName(AirCaptureManager.CaptureMode captureMode, int platform) {
        return getName();
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
