/*
 * Requests country, province and city from the API and, when a country is present, sets them as
 * the current location in LocationManager. isEnabled returns false, so the scheduler drops this
 * task unrun.
 */
package com.melsatra.elecom.app.after_launch_task;

import com.melsatra.elecom.api.AirApi;
import com.melsatra.elecom.api.AirRxNetworkHelper;
import com.melsatra.elecom.api.apiresult.meta.FetchLocationResultData;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.Location;
import com.melsatra.elecom.service.meta.LocationManager;

public class FetchLocation implements IAfterLaunchTask {
    public static final Logger logger = Logger.getLogger(FetchLocation.class);

    @Override
    public void doExecute() {
        AirRxNetworkHelper.pack(AirApi.fetchLocation(), FetchLocationResultData.class).subscribe(new InstaApiSubscriber<FetchLocationResultData>() {
            @Override
            public void onApiSuccess(FetchLocationResultData fetchLocationResultData) {
                logger.d("FetchLocationResultData", fetchLocationResultData.getData().toJSONString());
                // Only country is checked. A response without a country leaves the stored location
                // unchanged, while province and city are passed on as returned.
                if (fetchLocationResultData.country != null) {
                    Location location = new Location(fetchLocationResultData.country, fetchLocationResultData.province, fetchLocationResultData.city);
                    LocationManager.getInstance().setLocation(location);
                }
            }

            @Override
            public void onApiError(InstaApiError instaError) {

            }

            @Override
            public void onPlainError(Throwable plainError) {
            }
        });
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
