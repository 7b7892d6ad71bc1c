/*
 * Shows a live-exit question built from a title and content passed through newInstance. Cancel
 * only dismisses. Confirm dismisses and then posts a LiveSureEvent, with exit set and network loss
 * unset, on the default EventBus, where subscribers decide how to end the live. The dialog holds
 * no reference to whoever listens.
 */
package com.melsatra.elecom.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsatra.elecom.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks whether to end the running live. Confirming posts a LiveSureEvent asking to exit the live.
 */
public class LiveSureDialogFragment extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    public static LiveSureDialogFragment newInstance(String title, String content) {
        LiveSureDialogFragment fragment = new LiveSureDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        // The texts are kept in the arguments bundle, which the fragment manager restores with the
        // fragment, so they survive recreation.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_capture_info, container, false);
        TextView title = view.findViewById(R.id.capture_dialog_title);
        title.setText(getArguments().getString(KEY_TITLE));
        title.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.capture_dialog_text)).setText(getArguments().getString(KEY_CONTENT));
        view.findViewById(R.id.capture_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.capture_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // exitLive is true and netDisconnect is false: this is the user's choice, not a
                // dropped connection.
                EventBus.getDefault().post(new LiveSureEvent(true, false));
            }
        });
        return view;
    }

    /**
     * Ends a live: either the user confirmed the exit, or the network went away.
     */
    public static class LiveSureEvent {
        /**
         * Both flags are set once in the constructor; the event carries no other state.
         */
        private final boolean mExitLive;
        private final boolean mNetDisconnect;

        public LiveSureEvent(boolean exitLive, boolean netDisconnect) {
            mExitLive = exitLive;
            mNetDisconnect = netDisconnect;
        }

        public boolean isExitLive() {
            return mExitLive;
        }

        public boolean isNetDisconnect() {
            return mNetDisconnect;
        }
    }
}
