/*
 * Prepares sample content along one of three paths. If no INIT_SAMPLE value is stored, samples are
 * initialized. Otherwise, if the photo-update flag is set, sample photos are updated. Failing
 * both, new sample data is requested from the API. isEnabled returns false, so the scheduler
 * discards this task unstarted.
 */
package com.melsatra.elecom.app.after_launch_task;

import com.melsatra.elecom.api.apiresult.meta.UpdateSampleResultData;
import com.melsatra.elecom.api.packapi.MetaApi;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.meta.SampleManager;
import com.melsatra.elecom.util.AppConstants;

public class UpdateSample implements IAfterLaunchTask {
    public static final Logger logger = Logger.getLogger(UpdateSample.class);

    @Override
    public void doExecute() {
        if (AppValue.isEmpty(AppValue.KEY.INIT_SAMPLE)) {
            logger.d("doExecute init sample");
            SampleManager.getInstance().initSample();
        } else {
            // An unset flag counts as true, so a missing key takes the photo-update path rather
            // than the API call.
            if (AppValue.getAsBoolean(AppConstants.Key.NEED_UPDATE_SAMPLE_PHOTO, true)) {
                SampleManager.getInstance().updateSamplePhoto();
            } else {
                MetaApi.updateSample().subscribe(new InstaApiSubscriber<UpdateSampleResultData>() {
                    @Override
                    public void onApiSuccess(UpdateSampleResultData updateSampleResultData) {
                        logger.d("doExecute update sample thumb");
                        // A result id of zero or below is treated as no new sample, and nothing is
                        // updated.
                        if (updateSampleResultData.id > 0) {
                            SampleManager.getInstance().updateSample(updateSampleResultData);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getWaitSeconds() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
