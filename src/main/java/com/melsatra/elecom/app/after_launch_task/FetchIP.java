/*
 * Requests an IP address from the API. On success it stores the address as the statistics
 * configuration's default IP and in the application's mIP field. Because isEnabled returns false,
 * the scheduler removes this task without running it.
 */
package com.melsatra.elecom.app.after_launch_task;

import com.melsatra.elecom.analytics.statistics.ARVStatisticsUtil;
import com.melsatra.elecom.api.AirApi;
import com.melsatra.elecom.api.AirRxNetworkHelper;
import com.melsatra.elecom.api.apiresult.meta.FetchIPResultData;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.log.Logger;

public class FetchIP implements IAfterLaunchTask {
    public static final Logger logger = Logger.getLogger(FetchIP.class);

    @Override
    public void doExecute() {
        AirRxNetworkHelper.pack(AirApi.fetchIP(), FetchIPResultData.class).subscribe(new InstaApiSubscriber<FetchIPResultData>() {
            @Override
            public void onApiSuccess(FetchIPResultData fetchIPResultData) {
                logger.d("ip get" + fetchIPResultData.ip);
                String ip = fetchIPResultData.ip;
                // The same string goes to both places, so the two fields agree after a successful
                // fetch.
                ARVStatisticsUtil.getConfiguration().defaultIp =ip;
                AirApplication.getInstance().mIP = ip;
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
