/*
 * A DialogFragment on the dialog_capture_info layout that shows a fixed title and the link given
 * by setUrl. Copy puts the link on the clipboard, tells the listener if one is set, then
 * dismisses; cancel only dismisses. The link is read once, when the view is created, so setUrl has
 * to be called before show.
 */
package com.melsatra.elecom.widget.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatra.elecom.R;

/**
 * Shows the watch link of the current live; its button copies the link to the clipboard.
 */
public class LiveInfoDialog extends DialogFragment {

    public interface onCopyListener {
        void onCopy();
    }

    /**
     * Empty rather than null, so the text view shows nothing if no link was set.
     */
    private String mUrl = "";
    private onCopyListener mListener;

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setListener(onCopyListener listener) {
        mListener = listener;
    }

    public void toast(String msg) {
        // The fragment must be attached, since the toast uses its activity.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void show(FragmentManager manager) {
        show(manager, "dialog_live_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_capture_info, container, false);
        TextView title = view.findViewById(R.id.capture_dialog_title);
        title.setText(R.string.live_info_title);
        title.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.capture_dialog_text)).setText(mUrl);
        view.findViewById(R.id.capture_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The confirm button is relabeled to act as the copy button.
        Button copy = view.findViewById(R.id.capture_dialog_confirm);
        copy.setText(R.string.live_info_copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is labeled "live"; the label only describes the clip, and the copied
                // text is the link.
                clipboard.setPrimaryClip(ClipData.newPlainText("live", mUrl));
                if (mListener != null) {
                    mListener.onCopy();
                }
                dismiss();
            }
        });
        return view;
    }
}
