package com.melsatra.elecom.ui.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsatra.elecom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing lines of text (one per addText), with an optional icon and a confirm and a
 * cancel button. Setters return the dialog so calls can be chained before show.
 */
public class AirInfoDialog extends DialogFragment {

    public interface AirInfoDialogButtonClickListener {
        void onConfirmClicked();

        void onCancelClicked();
    }

    private final List<String> mTexts = new ArrayList<String>();
    private boolean mCancelBtnVisible = true;
    private int mIcon;
    private AirInfoDialogButtonClickListener mListener;

    public AirInfoDialog addText(String text) {
        mTexts.add(text);
        return this;
    }

    public AirInfoDialog setCancelBtnVisible(boolean visible) {
        mCancelBtnVisible = visible;
        return this;
    }

    public AirInfoDialog setIcon(int icon) {
        mIcon = icon;
        return this;
    }

    public AirInfoDialog setAirInfoButtonClickListener(AirInfoDialogButtonClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog passes no container, so the layout goes into a frame of its own to keep its
        // width (300dp); without it the window wraps the text and cuts the lines.
        View view = inflater.inflate(R.layout.dialog_capture_info, new FrameLayout(inflater.getContext()), true);
        ImageView icon = view.findViewById(R.id.capture_dialog_icon);
        if (mIcon != 0) {
            icon.setImageResource(mIcon);
            icon.setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.capture_dialog_text)).setText(TextUtils.join("\n", mTexts));
        View cancel = view.findViewById(R.id.capture_dialog_cancel);
        cancel.setVisibility(mCancelBtnVisible ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancelClicked();
                }
            }
        });
        view.findViewById(R.id.capture_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onConfirmClicked();
                }
            }
        });
        return view;
    }
}
