/*
 * Shows a notice whose confirm button stores true under AppConstants.Key.NEW_FEATURE_STICKER
 * through AppValue and then closes the dialog. The window built in onCreateDialog ignores touches
 * outside it and sends back-key releases to the listener. The listener can be set at any time
 * before the key arrives, because onKey reads the field on each event. Without a listener, the
 * back key falls through to the dialog's normal handling.
 */
package com.melsatra.elecom.ui.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.util.AppConstants;

/**
 * One-time notice of the sticker feature. Confirming marks it seen ("new_feature_sticker");
 * the back key is handed to the listener.
 */
public class AirNewFeatureStickerDialog extends DialogFragment {

    public interface IOnBackPressedListener {
        void onBackPressed();
    }

    private IOnBackPressedListener mOnBackPressedListener;

    public void setOnBackPressedListener(IOnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_new_feature_sticker, container, false);
        view.findViewById(R.id.dialog_new_feature_sticker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before dismiss, so it is stored even if the dialog is torn
                // down right after.
                AppValue.setAsBoolean(AppConstants.Key.NEW_FEATURE_STICKER, true);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A tap outside the dialog does not close it; only confirm or the back key can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Only the key release is consumed. The press returns false and passes on, and
                // consuming the release keeps the dialog's own back handling from acting on it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mOnBackPressedListener != null) {
                    mOnBackPressedListener.onBackPressed();
                    return true;
                }
                // Any other key, or back with no listener, goes to the default handling, which for
                // back cancels the dialog.
                return false;
            }
        });
        return dialog;
    }
}
