/*
 * Static helpers. One shows the live-exit confirmation fragment; the other builds a plain status
 * dialog in code, shows it and hands it back to the caller.
 */
package com.melsatra.elecom.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsatra.elecom.R;

/**
 * Small status dialogs, and the live flow's dialogs.
 */
public class DialogUtil {

    private static final String TAG_LIVE_SURE = "dialog_live_sure";

    public static void showLiveSureDailog(Activity activity, String title, String content) {
        // The activity must be a FragmentActivity, or the cast throws. The fixed tag names the
        // fragment in the manager.
        LiveSureDialogFragment.newInstance(title, content)
                .show(((FragmentActivity) activity).getSupportFragmentManager(), TAG_LIVE_SURE);
    }

    /**
     * The unbind status: state 0 in progress (with a spinner, not cancelable), 1 success, 2
     * failure. The caller dismisses it.
     */
    public static Dialog showUnbindAlertView(Context context, String message, int state) {
        Dialog dialog = new Dialog(context, R.style.progress_loading);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundResource(R.color.core_dialog_bg);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        // Any state other than 0 and 2 looks and behaves like 1: no spinner, dark text, and
        // dismissable by Back.
        if (state == 0) {
            box.addView(new ProgressBar(context));
        }
        TextView text = new TextView(context);
        text.setText(message);
        // Only failure (state 2) shows the message in the red-dot color.
        text.setTextColor(context.getResources().getColor(state == 2 ? R.color.core_red_dot : R.color.core_text_dark));
        text.setGravity(Gravity.CENTER);
        box.addView(text);
        dialog.setContentView(box);
        dialog.setCancelable(state != 0);
        // Shown at once. The returned Dialog is the caller's only handle for dismissing it, which
        // matters for state 0 because Back cannot close it.
        dialog.show();
        return dialog;
    }
}
