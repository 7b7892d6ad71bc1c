/*
 * A BaseDialog filled from UpgradeResultData passed to setUpgradeResultData before show. Without a
 * checkbox the upgrade is forced: the dialog is not cancelable, and cancel and the checkbox are
 * hidden, though confirm still dismisses it as every BaseDialog button does. Both buttons first
 * record a ticked checkbox; confirm then opens getDownloadUri in an app that can view it.
 */
package com.melsatra.elecom.widget.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melsatra.elecom.R;
import com.melsatra.elecom.api.airresult.UpgradeResultData;
import com.melsatra.elecom.app.AppValue;

/**
 * Tells of a new app version. Update opens the download address the server gave. A forced upgrade
 * (no checkbox) cannot be dismissed; otherwise the checkbox "don't remind me again" sets
 * APP_UPDATE_PROMPT, which keeps the dialog from showing for this version.
 */
public class UpgradeDialog extends BaseDialog {

    protected UpgradeResultData mData;
    protected boolean mHasCheckbox;

    public void setUpgradeResultData(UpgradeResultData data, boolean hasCheckbox) {
        mData = data;
        mHasCheckbox = hasCheckbox;
        setCancelable(hasCheckbox);
    }

    @Override
    protected void bindViews() {
        setText(mTitle, getString(R.string.app_update));
        String desc = null;
        if (mData != null) {
            // Prefers versionName and falls back to version. The description, when present, goes
            // on a new line.
            desc = getString(R.string.app_update_desc, mData.versionName != null ? mData.versionName : mData.version);
            if (mData.description != null) desc = desc + "\n" + mData.description;
        }
        setText(mDesc, desc);
        mConfirm.setText(R.string.app_update_now);
        mCheckBox.setVisibility(mHasCheckbox ? View.VISIBLE : View.GONE);
        mCancel.setVisibility(mHasCheckbox ? View.VISIBLE : View.GONE);
    }

    protected Uri getDownloadUri() {
        // Falls back to the store's market link for this package when the server gave no address.
        // EnUpgradeDialog overrides this method.
        if (mData != null && mData.url != null) return Uri.parse(mData.url);
        return Uri.parse("market://details?id=" + getActivity().getPackageName());
    }

    @Override
    protected void onConfirmClicked() {
        rememberChoice();
        Intent intent = new Intent(Intent.ACTION_VIEW, getDownloadUri());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app can handle the address, nothing opens, instead of startActivity throwing.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCancelClicked() {
        rememberChoice();
    }

    private void rememberChoice() {
        // Ignored in a forced upgrade, where the checkbox is hidden.
        if (mHasCheckbox && mCheckBox.isChecked()) {
            AppValue.setAsBoolean(AppValue.KEY.APP_UPDATE_PROMPT, true);
        }
    }
}
