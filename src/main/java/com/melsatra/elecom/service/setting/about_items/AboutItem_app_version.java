/*
 * Shows the installed app version. When the application has flagged that an upgrade is needed, the
 * row marks itself actionable and shows an update tip. Using the row asks the server for upgrade
 * info, compares the installed version with the returned one on the UI thread, and opens an
 * upgrade dialog only if the server version is newer. The application's isNeedAppUpgrade flag
 * drives showHasAction, isHasAction and getTip, so all three change together.
 */
package com.melsatra.elecom.service.setting.about_items;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.api.AirApi;
import com.melsatra.elecom.api.AirRxNetworkHelper;
import com.melsatra.elecom.api.airresult.UpgradeResultData;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiSubscriber;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.app.Singleton;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.meta.upgrade.AppVersionComparator;
import com.melsatra.elecom.ui.setting.AboutActivity;
import com.melsatra.elecom.util.Applicationkit;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.widget.dialog.EnUpgradeDialog;
import com.melsatra.elecom.widget.dialog.UpgradeDialog;

public class AboutItem_app_version extends AboutItem {

    private Logger sLogger = Logger.getLogger(AboutItem_app_version.class);

    public AboutItem_app_version() {
        // Matches Ids.app_version.
        id = 2;
    }

    private boolean isHasAction = false;

    @Override
    public String getPrimaryText() {
        return StrKit.getString(R.string.app_update);
    }

    @Override
    public String getValueText() {
        // The version is read from the application singleton on each call, so the inherited
        // valueText field is not used by this row.
        AirApplication airApplication = (AirApplication) Singleton.get(AirApplication.class);
        return Applicationkit.getVersion(airApplication);
    }

    @Override
    public boolean showHasAction() {
        return AirApplication.getInstance().isNeedAppUpgrade;
    }

    @Override
    public void doAction(final AboutActivity activity) {
        checkAPPVersion(activity);
    }

    @Override
    public boolean isHasAction() {
        if (AirApplication.getInstance().isNeedAppUpgrade) {
            return true;
        }
        return false;
    }

    @Override
    public String getTip() {
        return AirApplication.getInstance().isNeedAppUpgrade ? StrKit.getString(R.string.enable_update) : null;
    }


    /**
     * The request is asynchronous and its result arrives in the subscriber callbacks. Errors are
     * only logged, so a failed check shows the user nothing.
     */
    public void checkAPPVersion(final AboutActivity activity) {
        AirRxNetworkHelper.pack(AirApi.upgrade(), UpgradeResultData.class).subscribe(new
                                                                                             InstaApiSubscriber<UpgradeResultData>() {
            @Override
            public void onApiSuccess(final UpgradeResultData upgradeResultData) {
                sLogger.d("upgrade onApiSuccess: " + upgradeResultData.toString());
                if ("Official".equals("GooglePlay")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EnUpgradeDialog upgradeDialog = new EnUpgradeDialog();
                            upgradeDialog.setUpgradeResultData(upgradeResultData, false);
                            upgradeDialog.show(activity.getSupportFragmentManager());
                        }
                    });
                } else {
                    // The dialog touches the fragment manager, so this branch posts its work to
                    // the UI thread instead of running it in the callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String currentVer = Applicationkit.getVersion(activity);
                            AppVersionComparator appVersionComparator = new AppVersionComparator();
                            // Under the Comparator contract, a negative result means the installed
                            // version orders before the server's. A result of zero or above opens
                            // no dialog.
                            int updateFlag = appVersionComparator.compare(currentVer, upgradeResultData.version);
                            if (updateFlag < 0) {
                                updateAPP(upgradeResultData, activity);
                                // Cleared only after a dialog has been opened. A check that finds
                                // no newer version leaves the flag unchanged.
                                AirApplication.getInstance().isAppUpgradeNeedCheck = false;
                            }
                        }
                    });
                }
            }

            @Override
            public void onApiError(InstaApiError e) {
                sLogger.d("upgrade onApiError: " + e.toString());
            }

            @Override
            public void onPlainError(Throwable throwable) {
                throwable.printStackTrace();
                sLogger.d("upgrade onPlainError");
            }
        });

    }

    private void updateAPP(UpgradeResultData upgradeResultData, AboutActivity activity) {
        // For a forced upgrade, the stored update-prompt preference is set to false before the
        // dialog opens.
        if (upgradeResultData.forced) {
            AppValue.setAsBoolean(AppValue.KEY.APP_UPDATE_PROMPT, false);
        }
        UpgradeDialog upgradeDialog = new UpgradeDialog();
        upgradeDialog.setUpgradeResultData(upgradeResultData, false);
        upgradeDialog.show(activity.getSupportFragmentManager());
        AirApplication airApplication = (AirApplication) Singleton.get(AirApplication.class);
        // Counted each time the upgrade dialog is opened from this row.
        ARVAnalytics.count(airApplication, AnalyticsEvent.SETTING_PAGE_ENTER_SOFTWARE_UPGRADE_PAGE);
    }

}
