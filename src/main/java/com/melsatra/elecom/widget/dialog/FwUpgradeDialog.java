package com.melsatra.elecom.widget.dialog;

import android.content.Intent;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.service.meta.WebPageKey;
import com.melsatra.elecom.service.meta.WebPageManager;
import com.melsatra.elecom.ui.common.WebPageActivity;
import com.melsatra.elecom.util.AppConstants;

/**
 * Tells of a newer camera firmware (AirApplication.mFwUpgradeResultData) and opens the firmware
 * update page. Argument "firmware_update_dialog_from": 1 from the main screen, 2 from About, 3 from
 * the capture screen's 3K resolution and 4 from its Steady switch; 3 and 4 first say what needs the
 * newer firmware.
 */
public class FwUpgradeDialog extends BaseDialog {

    @Override
    protected void bindViews() {
        setText(mTitle, getString(R.string.firmware_update));
        AirApplication app = AirApplication.getInstance();
        String version = app.mFwUpgradeResultData != null ? app.mFwUpgradeResultData.version : null;
        String desc = version != null ? getString(R.string.firmware_update_desc, version) : null;
        int from = getArguments().getInt(AppConstants.Key.FIRMWARE_UPDATE_DIALOG_FROM);
        if (from == 3 || from == 4) {
            String need = getString(from == 3 ? R.string.firmware_update_for_3k : R.string.firmware_update_for_steady);
            desc = desc != null ? need + "\n" + desc : need;
        }
        setText(mDesc, desc);
        mConfirm.setText(R.string.firmware_update_howto);
    }

    @Override
    protected void onConfirmClicked() {
        Intent intent = new Intent(getActivity(), WebPageActivity.class);
        intent.putExtra("title", getString(R.string.firmware_update));
        intent.putExtra("url", WebPageManager.getInstance().getWebPage(WebPageKey.firmware_upgrade));
        startActivity(intent);
    }
}
