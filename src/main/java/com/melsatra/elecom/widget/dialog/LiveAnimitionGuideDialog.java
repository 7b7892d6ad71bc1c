/*
 * A DialogFragment on the shared dialog_capture_info layout that shows a fixed guide title and
 * text with a single confirm button. Confirm dismisses the dialog and then tells the listener.
 * Dismissing it any other way, such as with Back, gives no callback.
 */
package com.melsatra.elecom.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsatra.elecom.R;

/**
 * Introduces the live-animation mode once; the listener hears when the user confirms it.
 */
public class LiveAnimitionGuideDialog extends DialogFragment {

    public interface LiveAnimitionGuideDialogListener {
        void onLiveAnimitionGuideDialogConfirm();
    }

    private LiveAnimitionGuideDialogListener mListener;

    public void setLiveAnimitionGuideDialogListener(LiveAnimitionGuideDialogListener listener) {
        mListener = listener;
    }

    public void show(FragmentManager manager) {
        // Uses a fixed tag, so the fragment can be found in the manager under this name.
        show(manager, "dialog_live_animation_guide");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_capture_info, container, false);
        TextView title = view.findViewById(R.id.capture_dialog_title);
        title.setText(R.string.live_animation_guide_title);
        // Made visible in code, so the title shows whatever the shared layout's default visibility
        // is.
        title.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.capture_dialog_text)).setText(R.string.live_animation_guide_desc);
        // Hiding cancel leaves confirm as the only button.
        view.findViewById(R.id.capture_dialog_cancel).setVisibility(View.GONE);
        view.findViewById(R.id.capture_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onLiveAnimitionGuideDialogConfirm();
                }
            }
        });
        return view;
    }
}
