/*
 * Requests web page data from the meta API and passes its refresh code and page list to
 * WebPageManager. It is enabled with zero wait, so the first scheduler pass starts it.
 */
package com.melsatra.elecom.app.after_launch_task;

import com.melsatra.elecom.api.apiresult.meta.UpdateWebPagesResultData;
import com.melsatra.elecom.api.packapi.MetaApi;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.service.meta.WebPageManager;

public class UpdateWebPage implements IAfterLaunchTask {
    @Override
    public void doExecute() {
        MetaApi.updateWebPages().subscribe(new InstaApiSubscriber<UpdateWebPagesResultData>() {
            @Override
            public void onApiSuccess(UpdateWebPagesResultData updateWebPagesResultData) {
                // Unlike the splash and sample tasks, the result is passed on without any id
                // check.
                WebPageManager.getInstance().updateWebPages(updateWebPagesResultData.refresh_code, updateWebPagesResultData.pages);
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
