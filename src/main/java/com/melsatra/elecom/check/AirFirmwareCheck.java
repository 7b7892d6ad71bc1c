/*
 * Runs the firmware step. When the camera is ready, it asks AirNetworkManager for server firmware
 * info and waits on the main thread for a GetServerFirmwareVersionEvent. On that event it reports
 * success to the coordinator and unregisters from EventBus. If the camera is not ready, it reports
 * success at once so the sequence moves on.
 */
package com.melsatra.elecom.check;

import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.event.GetServerFirmwareVersionEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.AirNetworkManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AirFirmwareCheck extends BaseApplicationCheck {
    private AirCamera mAirCamera = AirCamera.getInstance();
    private AirApplicationCheck mAirApplicationCheck;
    public AirFirmwareCheck(AirApplicationCheck mAirApplicationCheck) {
        this.mAirApplicationCheck = mAirApplicationCheck;
        EventBus.getDefault().register(this);
    }

    @Override
    public void startCheck() {
        Logger.getLogger("appCheck").d("AirFirmwareCheck---------startCheck");
        if (mAirCamera.getCameraStatus() == AirCamera.CameraStatus.READY) {
            // Needed on reruns, since the event handler unregisters this object after each reply.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            AirNetworkManager.getInstance().getServerFirmwareInfo(mAirCamera.getCameraInfo().mFirmwareVersionName);
        } else {
            // 如果相机未准备就绪执行下一项
            mAirApplicationCheck.onApplicationCheckSuccess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerFirmwareVersionEvent(GetServerFirmwareVersionEvent event) {
        Logger.getLogger("appCheck").d("AirFirmwareCheck---------onServerFirmwareVersionEvent");
        mAirApplicationCheck.onApplicationCheckSuccess();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
