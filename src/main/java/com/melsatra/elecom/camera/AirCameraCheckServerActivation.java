/*
 * Asks the server whether the camera's serial is activated and, when the reply says it is not,
 * clears the stored activation info by setting it to an empty string. An activated reply and both
 * error paths leave the stored info unchanged and only log.
 */
package com.melsatra.elecom.camera;

import com.melsatra.elecom.api.AirApi;
import com.melsatra.elecom.api.AirRxNetworkHelper;
import com.melsatra.elecom.api.airresult.IsActivatedResultData;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.log.Logger;

public class AirCameraCheckServerActivation extends AirCameraCheck {
    private Logger sLogger = Logger.getLogger(AirCameraCheckServerActivation.class);

    private AirCameraInfo mAirCameraInfo;
    private AirCamera mAirCamera;

    public AirCameraCheckServerActivation(AirCamera camera) {
        this.mAirCamera = camera;
        this.mAirCameraInfo = camera.getCameraInfo();
    }

    @Override
    public void startCheck(boolean isForegroundCheck) {
        AirRxNetworkHelper.pack(
                AirApi.isActivate(mAirCameraInfo.mSerial),
                IsActivatedResultData.class)
                .subscribe(new InstaApiSubscriber<IsActivatedResultData>() {
            @Override
            public void onApiSuccess(IsActivatedResultData data) {
                sLogger.i("isActivate onApiSuccess: " + data.toString());
                // Only a negative reply changes state; this cleared value is the empty form that
                // the activation check treats as missing.
                if (!data.activated) {
                    mAirCamera.updateActivationInfo("");
                }
            }

            @Override
            public void onApiError(InstaApiError e) {
                super.onApiError(e);
                sLogger.i("isActivate onApiError: " + e.toString());
            }

            @Override
            public void onPlainError(Throwable t) {
                super.onPlainError(t);
                t.printStackTrace();
                sLogger.i("isActivate onPlainError: ");
            }
        });
        // the check succeeds without waiting for the server result
        mAirCamera.onCheckSuccess();
    }
}
