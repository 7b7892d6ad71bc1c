/*
 * Passes the camera check only when the panorama offset read from the camera is non-empty;
 * otherwise it reports CAMERA_OFFSET_NOT_FOUND. No network call is made, and the foreground flag
 * is ignored.
 */
package com.melsatra.elecom.camera;

import android.text.TextUtils;

import com.melsatra.elecom.util.AppConstants;

public class AirCameraCheckOffset extends AirCameraCheck {
    private AirCamera mAirCamera;
    private AirCameraInfo mAirCameraInfo;

    public AirCameraCheckOffset(AirCamera camera) {
        mAirCamera = camera;
        mAirCameraInfo = camera.getCameraInfo();
    }

    @Override
    public void startCheck(boolean isForegroundCheck) {
        if (TextUtils.isEmpty(mAirCameraInfo.mOffset)) {
            mAirCamera.onCheckFail(AppConstants.ErrorCode.CAMERA_OFFSET_NOT_FOUND, AppConstants.ErrorCode.ERROR);
        } else {
            mAirCamera.onCheckSuccess();
        }
    }
}
