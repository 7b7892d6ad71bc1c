/*
 * Row that opens StitchActivity from the settings fragment. Apart from its label and its tap, it
 * keeps the SettingItem defaults: no value, no switch and no dot.
 */
package com.melsatra.elecom.service.setting.setting_items;

import android.content.Intent;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.setting.StitchActivity;
import com.melsatra.elecom.ui.setting.SettingFragment;

public class Item_stitching_problem extends SettingItem {

    public Item_stitching_problem() {
        primaryTextResId = R.string.setting_stitching_problem;
    }

    @Override
    public void doAction(SettingFragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), StitchActivity.class));
    }
}
