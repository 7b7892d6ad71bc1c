/*
 * Runs a fixed sequence of checks one at a time, firmware first and then app upgrade. Each check
 * reports back through onApplicationCheckSuccess or onApplicationCheckFail. Success posts a status
 * event naming the finished check and starts the next one; failure records error codes and stops
 * the sequence. The current position lives in mApplicationCheckIndex, which returns to 0 after the
 * last check so the sequence can be run again.
 */
package com.melsatra.elecom.check;

import com.melsatra.elecom.event.AirAppCheckStatusChangeEvent;
import com.melsatra.elecom.util.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AirApplicationCheck implements BaseApplicationCheck.IAirApplicationCheckResult {

    private List<BaseApplicationCheck> mApplicationCheckList = new ArrayList<>();
    private int mApplicationCheckIndex;
    public int mApplicationCheckErrorCode;
    public int mApplicationCheckSubErrorCode;
    private ApplicationCheckStatus mApplicationCheckStatus;

    public AirApplicationCheck() {
        List<BaseApplicationCheck> afterFilterList = Arrays.asList(new AirFirmwareCheck(this),
                new AirAppUpgradeCheck(this));
        this.mApplicationCheckList = afterFilterList;
    }

    public void doApplicationCheck() {
        if (mApplicationCheckIndex < mApplicationCheckList.size()) {
            mApplicationCheckList.get(mApplicationCheckIndex).startCheck();
        }
    }

    @Override
    public void onApplicationCheckSuccess() {
        mApplicationCheckErrorCode = 0;
        mApplicationCheckSubErrorCode = 0;
        // Posted before the index advances, so the event names the check that just passed.
        sendApplicationCheckStatusChangeEvent();
        // With two checks: index 0 passes and becomes 1, and the app check starts; index 1 passes
        // and becomes 2, which ends the run as OK and resets the index to 0.
        mApplicationCheckIndex += 1;
        if (mApplicationCheckIndex >= mApplicationCheckList.size()) {
            mApplicationCheckStatus = ApplicationCheckStatus.OK;
            mApplicationCheckIndex = 0;
        } else {
            doApplicationCheck();
        }
    }

    @Override
    public void onApplicationCheckFail(int errorCode,int subErrorCode) {
        mApplicationCheckErrorCode = errorCode;
        mApplicationCheckSubErrorCode = subErrorCode;
        sendApplicationCheckStatusChangeEvent();
        // The index is left unchanged, so a later doApplicationCheck retries the check that
        // failed.
        mApplicationCheckStatus = ApplicationCheckStatus.ERROR;
    }

    private void sendApplicationCheckStatusChangeEvent() {
        AirAppCheckStatusChangeEvent event = new AirAppCheckStatusChangeEvent(AppConstants.Constants.EVENT_ID_APPLICATION_CHECK_STATUS_CHANGE);
        event.setErrorCode(0);
        event.setmApplicationCheck(mApplicationCheckList.get(mApplicationCheckIndex));
        EventBus.getDefault().post(event);
    }

    public enum ApplicationCheckStatus {
        OK, ERROR
    }

}
