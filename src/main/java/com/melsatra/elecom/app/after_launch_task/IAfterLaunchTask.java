/*
 * A launch task's work, its start delay in seconds, and whether it runs.
 */
package com.melsatra.elecom.app.after_launch_task;

public interface IAfterLaunchTask {
    void doExecute();
    int getWaitSeconds();
    boolean isEnabled();
}
