/*
 * Reacts to a USB start: when CameraDetector reports a usable device it either starts the app
 * through SplashActivity, if the activity stack is empty, or initialises the camera for the app
 * already running. In every case it finishes at once.
 */
package com.melsatra.elecom.ui.entry;

import android.os.Bundle;

import com.melsatra.elecom.app.LaunchMode;
import com.melsatra.elecom.app.NoInsertToActivityStack;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.camera.CameraDetector;
import com.melsatra.elecom.event.DirectEnterCaptureEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

@NoInsertToActivityStack
public class EntryUsbActivity extends BaseActivity {

    public static final Logger logger = Logger.getLogger(EntryUsbActivity.class);

    @Override
    protected void initUI() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraDetector cameraDetector = new CameraDetector(this);
        if (cameraDetector.hasAvailableDevice()) {
            if (activityStack.isEmpty()) {
                application.setLaunchMode(LaunchMode.usbLaunch);
                // Posted sticky so a subscriber registered later, such as SplashActivity's
                // directEnterCaptureActivity, still receives it and initialises the camera.
                EventBus.getDefault().postSticky(new DirectEnterCaptureEvent());
                quickStartActivity(SplashActivity.class);
            } else {
                AirCamera.getInstance().init();
            }
        }
        finish();
    }
}
