package com.melsatra.elecom.camera;

import android.text.TextUtils;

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
            mAirCamera.onCheckFail(-14004, -9999);
        } else {
            mAirCamera.onCheckSuccess();
        }
    }
}
