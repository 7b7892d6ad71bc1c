/*
 * Requests splash data from the meta API and, when the returned id is positive, hands that id and
 * URL to SplashManager. It is enabled with zero wait.
 */
package com.melsatra.elecom.app.after_launch_task;

import com.melsatra.elecom.api.apiresult.meta.UpdateSplashResultData;
import com.melsatra.elecom.api.packapi.MetaApi;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.service.meta.SplashManager;

public class UpdateSplash implements IAfterLaunchTask {
    @Override
    public void doExecute() {
        MetaApi.updateSplash().subscribe(new InstaApiSubscriber<UpdateSplashResultData>() {
            @Override
            public void onApiSuccess(UpdateSplashResultData updateSplashResultData) {
                // An id of zero or less leaves the current splash untouched; only positive ids
                // reach SplashManager.
                if (updateSplashResultData.id > 0) {
                    SplashManager.getInstance().updateSplash(updateSplashResultData.id, updateSplashResultData.url);
                }
            }
        });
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
