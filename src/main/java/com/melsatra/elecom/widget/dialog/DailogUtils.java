package com.melsatra.elecom.widget.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

/**
 * Shows the dialogs of the live flow.
 */
public class DailogUtils {

    private static final String TAG_LIVE_SURE = "dialog_live_sure";

    public static void showLiveSureDailog(Activity activity, String title, String content) {
        LiveSureDialogFragment.newInstance(title, content)
                .show(((FragmentActivity) activity).getSupportFragmentManager(), TAG_LIVE_SURE);
    }
}
