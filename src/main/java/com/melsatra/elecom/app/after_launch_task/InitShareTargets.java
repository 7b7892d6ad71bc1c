package com.melsatra.elecom.app.after_launch_task;

/**
 * Does nothing; its thread ends as soon as it starts.
 */
public class InitShareTargets implements IAfterLaunchTask {
    @Override
    public void doExecute() {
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
