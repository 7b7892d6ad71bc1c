/*
 * Firmware row whose value is the connected camera's firmware version, or a not-connected string.
 * Its tip appears when the application knows of a later firmware. getValueText also sets hasAction
 * from the camera's readiness, so doAction depends on the last value computation: the firmware
 * dialog opens only if the camera was ready at that time.
 */
package com.melsatra.elecom.service.setting.about_items;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.Singleton;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.ui.setting.AboutActivity;
import com.melsatra.elecom.util.StrKit;

public class AboutItem_firmware extends AboutItem {
    public AboutItem_firmware() {
        id = 1;
    }

    @Override
    public String getPrimaryText() {
        return StrKit.getString(R.string.firmware_update);
    }

    @Override
    public String getValueText() {
        final AirCamera airCamera = AirCamera.getInstance();
        String valueText;
        if (!airCamera.isReady()) {
            hasAction = false;
            valueText = StrKit.getString(R.string.connet_left_text);
        } else {
            hasAction = true;
            // A ready camera can still lack info. In that case the row shows the not-connected
            // text but stays actionable.
            if (null != airCamera.getCameraInfo()) {
                valueText = airCamera.getCameraInfo().mFirmwareVersionName;
            } else {
                valueText = StrKit.getString(R.string.connet_left_text);
            }
        }
        return valueText;
    }

    @Override
    public String getTip() {
        return AirApplication.getInstance().hasLaterFirmwareVersion() ? StrKit.getString(R.string.enable_update) : null;
    }

    @Override
    public void doAction(AboutActivity activity) {
        checkFwVersion(activity);
    }

    private void checkFwVersion(AboutActivity activity) {
        // Reads the flag last written by getValueText. Before any getValueText call, the base
        // default of true lets the action proceed.
        if (hasAction) {
            activity.showFirmwareUpdateDialog(2);
            AirApplication airApplication = (AirApplication) Singleton.get(AirApplication.class);
            ARVAnalytics.count(airApplication, AnalyticsEvent.SETTING_PAGE_ENTER_FIRMWARE_UPGRADE_PAGE);
        }
    }
}
