package com.melsatra.elecom.app.after_launch_task;

import com.melsatra.elecom.service.AirShareManager;

/**
 * Builds the share target lists in the background; AirShareManager posts
 * AirShareTargetsReadyEvent when they are ready.
 */
public class InitShareTargets implements IAfterLaunchTask {
    @Override
    public void doExecute() {
        AirShareManager.getInstance().prepareShareTargets();
    }

    @Override
    public int getWaitSeconds() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
