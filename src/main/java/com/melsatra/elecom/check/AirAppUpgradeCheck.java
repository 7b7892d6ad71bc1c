/*
 * Runs the app-version step of the check sequence. When the application's isAppUpgradeNeedCheck
 * flag is set, it fetches upgrade data from the server and compares the installed version with the
 * server's. If the server's version is newer, it marks isNeedAppUpgrade and posts red-dot and
 * settings refresh events. The result is then kept on the application, and the owning
 * AirApplicationCheck is told the step succeeded so the next step can start.
 */
package com.melsatra.elecom.check;

import com.melsatra.elecom.api.AirApi;
import com.melsatra.elecom.api.AirRxNetworkHelper;
import com.melsatra.elecom.api.airresult.UpgradeResultData;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.event.RefreshRedDotEvent;
import com.melsatra.elecom.event.RefreshSettingsEvent;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.meta.upgrade.AppVersionComparator;
import com.melsatra.elecom.util.Applicationkit;

import org.greenrobot.eventbus.EventBus;

public class AirAppUpgradeCheck extends BaseApplicationCheck {

    private Logger sLogger = Logger.getLogger(AirAppUpgradeCheck.class);
    /**
     * Coordinator that is told when this step finishes; only the success callback calls it.
     */
    private AirApplicationCheck mAirApplicationCheck;

    public AirAppUpgradeCheck(AirApplicationCheck mAirApplicationCheck) {
        this.mAirApplicationCheck = mAirApplicationCheck;
    }

    @Override
    public void startCheck() {
        final AirApplication airApplication = AirApplication.getInstance();
        // With the flag clear, no request is made and the coordinator is not called back from this
        // method.
        if (airApplication.isAppUpgradeNeedCheck) {
            AirRxNetworkHelper.pack(AirApi.upgrade(), UpgradeResultData.class)
                    .subscribe(new InstaApiSubscriber<UpgradeResultData>() {
                        @Override
                        public void onApiSuccess(UpgradeResultData resultData) {
                            sLogger.d("upgrade onApiSuccess: " + resultData.toString());
                            String localVersion = Applicationkit.getVersion(airApplication);
                            String serverVersion = resultData.version;
                            Logger.getLogger("appCheck").d("localVersion",localVersion);
                            Logger.getLogger("appCheck").d("serverVersion",serverVersion);
                            // A negative result means the local version ranks below the server's:
                            // a compare result of -1 sets the flag, while 0 or above leaves
                            // isNeedAppUpgrade untouched.
                            if (new AppVersionComparator().compare(localVersion, serverVersion) < 0) {
                                airApplication.isNeedAppUpgrade = true;
                                // 需要更新应用信息时，刷新界面红点显示
                                EventBus.getDefault().post(new RefreshRedDotEvent());
                                EventBus.getDefault().post(new RefreshSettingsEvent());
                            }
                            // Stored whether or not an upgrade is needed, so readers of
                            // mUpgradeResultData see the last successful reply.
                            airApplication.mUpgradeResultData = resultData;
                            // isAppUpgradeNeedCheck stays set here: MainActivity's tryUpgrade,
                            // reached through the event below, reads it and clears it.
                            mAirApplicationCheck.onApplicationCheckSuccess();
                            Logger.getLogger("appCheck").d("AirAppUpgradeCheck---------startCheck");
                        }

                        @Override
                        public void onApiError(InstaApiError instaApiError) {
                            sLogger.d("upgrade onApiError: " + instaApiError.toString());
                        }

                        @Override
                        public void onPlainError(Throwable throwable) {
                            throwable.printStackTrace();
                            sLogger.d("upgrade onPlainError");
                        }
                    });
        }
    }
}
