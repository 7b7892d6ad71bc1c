/*
 * About row: doAction opens AboutActivity, and hasUpdate combines two flags from the application
 * object to decide whether to show the red dot.
 */
package com.melsatra.elecom.service.setting.setting_items;

import android.content.Intent;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.ui.setting.AboutActivity;
import com.melsatra.elecom.ui.setting.SettingFragment;

/**
 * Opens the About screen; its red dot shows a newer app or firmware version.
 */
public class Item_about extends SettingItem {

    public Item_about() {
        primaryTextResId = R.string.setting_about;
    }

    @Override
    public boolean hasUpdate() {
        AirApplication app = AirApplication.getInstance();
        // True when an app upgrade is flagged or a later firmware version is known. Both are read
        // again each time the row asks.
        return app.isNeedAppUpgrade || app.hasLaterFirmwareVersion();
    }

    @Override
    public void doAction(SettingFragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), AboutActivity.class));
    }
}
