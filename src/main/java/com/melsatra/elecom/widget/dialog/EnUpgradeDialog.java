package com.melsatra.elecom.widget.dialog;

import android.net.Uri;

/**
 * The upgrade dialog of the store build: the update goes through the Play store page.
 */
public class EnUpgradeDialog extends UpgradeDialog {

    @Override
    protected Uri getDownloadUri() {
        return Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
    }
}
