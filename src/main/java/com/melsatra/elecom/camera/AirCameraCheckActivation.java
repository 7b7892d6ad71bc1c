/*
 * Makes sure the camera holds activation info, activating it on the server when the info is
 * missing. If mActivationInfo is non-empty the check passes at once. When it is missing, a
 * foreground check sends an activate request for the camera's serial, and a background check fails
 * at once. The request's three outcomes come back as messages to mHandler, which stores the
 * returned create_timestamp as the activation info and reports success or failure to the
 * AirCamera.
 */
package com.melsatra.elecom.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melsatra.elecom.api.AirApi;
import com.melsatra.elecom.api.AirRxNetworkHelper;
import com.melsatra.elecom.api.airresult.ActivateResultData;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.log.Logger;

public class AirCameraCheckActivation extends AirCameraCheck {
    private static Logger sLogger = Logger.getLogger(AirCameraCheckActivation.class);

    private AirCameraInfo mAirCameraInfo;
    private AirCamera mAirCamera;

    /**
     * Message what codes for the three outcomes of the activate request, set by the subscriber in
     * onLostActivationInfo and dispatched in handleMessage.
     */
    private static final int ACTIVATION_SUCCESS = 0xff01;
    private static final int ACTIVATION_INSTA_ERROR = 0xff02;
    private static final int ACTIVATION_PLAIN_ERROR = 0xff03;

    /**
     * Bound to the main looper, so updateActivationInfo and the onCheckSuccess/onCheckFail
     * callbacks for the activate request run on the main thread whatever thread the subscriber
     * callbacks arrive on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTIVATION_SUCCESS:
                    sLogger.i("ACTIVATION_SUCCESS:");
                    ActivateResultData result = (ActivateResultData) msg.obj;
                    // The numeric timestamp becomes the activation string by concatenation, e.g.
                    // 12345 becomes "12345".
                    mAirCamera.updateActivationInfo(result.create_timestamp + "");
                    mAirCamera.onCheckSuccess();
                    break;
                case ACTIVATION_INSTA_ERROR:
                    sLogger.i("ACTIVATION_INSTA_ERROR:");
                    InstaApiError apiError = (InstaApiError) msg.obj;
                    // error 3002 that carries activation data is treated as success
                    if (apiError.errorCode == 3002
                            && apiError.errorData != null) {
                        // Builds the result from the error payload so it follows the same
                        // timestamp path as a normal success.
                        ActivateResultData data = new ActivateResultData(apiError.errorData);
                        mAirCamera.updateActivationInfo(data.create_timestamp + "");
                        mAirCamera.onCheckSuccess();
                    } else {
                        // Any other API error fails the check with -14003 and passes the server's
                        // error code as the detail.
                        mAirCamera.onCheckFail(-14003, apiError.errorCode);
                    }
                    break;
                case ACTIVATION_PLAIN_ERROR:
                    sLogger.i("ACTIVATION_PLAIN_ERROR:");
                    // No error object travels with this message, so the detail is the fixed -9998
                    // used for every failure outside the API error path.
                    mAirCamera.onCheckFail(-14003, -9998);
                    break;
                default:
                    break;
            }
        }
    };

    public AirCameraCheckActivation(AirCamera camera) {
        this.mAirCamera = camera;
        this.mAirCameraInfo = camera.getCameraInfo();
    }

    @Override
    public void startCheck(boolean isForegroundCheck) {
        // TextUtils.isEmpty treats null (the read from the camera failed) and "" alike, so both
        // count as missing activation info.
        if (TextUtils.isEmpty(mAirCameraInfo.mActivationInfo)) {
            // Only a foreground check contacts the server; a background check with no activation
            // info fails at once with the -9999 detail.
            if (isForegroundCheck) {
                onLostActivationInfo();
            } else {
                mAirCamera.onCheckFail(-14003, -9999);
            }
        } else {
            mAirCamera.onCheckSuccess();
        }
    }

    /**
     * Returns as soon as the request is subscribed; the check's result is reported later, when
     * mHandler handles one of the three messages.
     */
    private void onLostActivationInfo() {
        AirRxNetworkHelper.pack(
                AirApi.activate(mAirCamera.getCameraInfo().mSerial, "air"),
                ActivateResultData.class)
                .subscribe(new InstaApiSubscriber<ActivateResultData>() {
            @Override
            public void onApiSuccess(ActivateResultData data) {
                sLogger.i("activate onApiSuccess: " + data.toString());
                Message message = new Message();
                message.what = ACTIVATION_SUCCESS;
                message.obj = data;
                mHandler.sendMessage(message);
            }

            @Override
            public void onApiError(InstaApiError e) {
                sLogger.i("activate onApiError: " + e.toString());
                Message message = new Message();
                message.what = ACTIVATION_INSTA_ERROR;
                message.obj = e;
                mHandler.sendMessage(message);
            }

            @Override
            public void onPlainError(Throwable t) {
                sLogger.i("activate onPlainError");
                t.printStackTrace();
                Message message = new Message();
                // obj is left unset because the ACTIVATION_PLAIN_ERROR case never reads it.
                message.what = ACTIVATION_PLAIN_ERROR;
                mHandler.sendMessage(message);
            }
        });
    }
}
