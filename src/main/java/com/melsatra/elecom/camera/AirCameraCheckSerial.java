/*
 * Ensures the camera has a serial, recovering it from the server when it is missing, and fills in
 * a missing UUID afterwards. With neither serial nor UUID it requests a backup serial, and with
 * only a UUID it looks the serial up by UUID. A known serial passes at once. Once a serial is
 * known, whether stored or from a backup-serial reply, a missing UUID triggers a lookup by serial
 * whose outcome never changes the check's result. Serial failures carry -14001 for the backup
 * request or -14002 for the lookup by UUID, with the API error code or -9998 as the detail.
 */
package com.melsatra.elecom.camera;

import android.text.TextUtils;

import com.melsatra.elecom.api.AirApi;
import com.melsatra.elecom.api.AirRxNetworkHelper;
import com.melsatra.elecom.api.airresult.FindSerialByUUIDResultData;
import com.melsatra.elecom.api.airresult.FindUUIDBySerialResultData;
import com.melsatra.elecom.api.airresult.RequestBackupSerialResultData;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.log.Logger;

public class AirCameraCheckSerial extends AirCameraCheck {
    private static Logger sLogger = Logger.getLogger(AirCameraCheckSerial.class);

    private AirCameraInfo mAirCameraInfo;
    private AirCamera mAirCamera;

    public AirCameraCheckSerial(AirCamera camera) {
        this.mAirCamera = camera;
        this.mAirCameraInfo = camera.getCameraInfo();
    }

    @Override
    public void startCheck(boolean isForegroundCheck) {
        if (TextUtils.isEmpty(mAirCameraInfo.mSerial)) {
            if (TextUtils.isEmpty(mAirCameraInfo.mUuid)) {
                onLostSerialAndUuid();
            } else {
                onLostSerial(mAirCameraInfo.mUuid);
            }
        } else {
            // Success is reported before the UUID lookup starts, so that lookup can neither delay
            // nor fail the check.
            mAirCamera.onCheckSuccess();
            if (TextUtils.isEmpty(mAirCameraInfo.mUuid)) {
                onLostUUID(mAirCameraInfo.mSerial);
            }
        }
    }

    private void onLostSerialAndUuid() {
        AirRxNetworkHelper.pack(
                AirApi.requestBackupSerial("air"),
                RequestBackupSerialResultData.class)
                .subscribe(new InstaApiSubscriber<RequestBackupSerialResultData>() {
            @Override
            public void onApiSuccess(RequestBackupSerialResultData data) {
                sLogger.i("requestBackupSerial onApiSuccess" + data.toString());
                // The new serial is stored before success is reported and before it is used for
                // the UUID lookup below.
                mAirCamera.updateSerial(data.serial);
                mAirCamera.onCheckSuccess();
                // The UUID is known to be empty on this path, so the lookup by the new serial is
                // started with no further test.
                onLostUUID(data.serial);
            }

            @Override
            public void onApiError(InstaApiError e) {
                super.onApiError(e);
                sLogger.i("requestBackupSerial onApiError" + e.toString());
                mAirCamera.onCheckFail(-14001, e.errorCode);
            }

            @Override
            public void onPlainError(Throwable t) {
                super.onPlainError(t);
                t.printStackTrace();
                sLogger.i("requestBackupSerial onPlainError");
                mAirCamera.onCheckFail(-14001, -9998);
            }
        });
    }

    /**
     * Reached only when the serial is empty and the UUID is not; a successful reply stores the
     * serial and passes the check.
     */
    private void onLostSerial(String uuid) {
        AirRxNetworkHelper.pack(
                AirApi.findSerialByUUID("air", uuid),
                FindSerialByUUIDResultData.class)
                .subscribe(new InstaApiSubscriber<FindSerialByUUIDResultData>() {
            @Override
            public void onApiSuccess(FindSerialByUUIDResultData data) {
                sLogger.i("findSerialByUUID onApiSuccess: " + data.toString());
                mAirCamera.updateSerial(data.serial);
                mAirCamera.onCheckSuccess();
            }

            @Override
            public void onApiError(InstaApiError e) {
                super.onApiError(e);
                sLogger.i("findSerialByUUID onApiError: " + e.toString());
                mAirCamera.onCheckFail(-14002, e.errorCode);
            }

            @Override
            public void onPlainError(Throwable t) {
                super.onPlainError(t);
                t.printStackTrace();
                sLogger.i("findSerialByUUID onPlainError: ");
                mAirCamera.onCheckFail(-14002, -9998);
            }
        });
    }

    /**
     * Runs after the check has already passed, so both error callbacks only log, and a failed
     * lookup leaves the UUID unset.
     */
    private void onLostUUID(String serial) {
        AirRxNetworkHelper.pack(
                AirApi.findUUIDBySerial("air", serial),
                FindUUIDBySerialResultData.class)
                .subscribe(new InstaApiSubscriber<FindUUIDBySerialResultData>() {
            @Override
            public void onApiSuccess(FindUUIDBySerialResultData data) {
                sLogger.i("findUUIDBySerial onApiSuccess: " + data);
                // A reply without a uuid leaves the stored UUID unchanged.
                if (data.uuid != null) {
                    mAirCamera.updateUUID(data.uuid);
                }
            }

            @Override
            public void onApiError(InstaApiError e) {
                super.onApiError(e);
                sLogger.i("findUUIDBySerial onApiError: " + e.toString());
            }

            @Override
            public void onPlainError(Throwable t) {
                super.onPlainError(t);
                sLogger.i("findUUIDBySerial onPlainError: ");
            }
        });
    }
}
