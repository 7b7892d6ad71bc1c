/*
 * Inflates the shared dialog_common layout, finds its views into protected fields, wires the
 * close, cancel and confirm buttons, then calls the subclass's bindViews to fill them. Cancel and
 * confirm first dismiss the dialog and then call onCancelClicked or onConfirmClicked, which do
 * nothing unless overridden; the close view only dismisses. Subclasses keep their texts in their
 * own fields, set before show, because bindViews reads them when the view is created. onStart then
 * fixes the window at 300dp wide.
 */
package com.melsatra.elecom.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsatra.elecom.R;

/**
 * The plain dialog the app's dialogs share (layout dialog_common): icon, title, text, an optional
 * link line and checkbox, and a cancel and a confirm button. Subclasses fill it in bindViews.
 */
public abstract class BaseDialog extends DialogFragment {

    protected TextView mClose;
    protected ImageView mIcon;
    protected TextView mTitle;
    protected TextView mDesc;
    protected TextView mClickHere;
    protected CheckBox mCheckBox;
    protected Button mCancel;
    protected Button mConfirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Removes the window's title bar. A window feature must be requested before content is
            // added, so this call comes before the view is returned.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        mClose = view.findViewById(R.id.dialog_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the dismiss go through even after the host's state has
                // been saved, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        mIcon = view.findViewById(R.id.dialog_icon);
        mTitle = view.findViewById(R.id.dialog_title);
        mDesc = view.findViewById(R.id.dialog_desc);
        mClickHere = view.findViewById(R.id.dialog_click_here);
        mCheckBox = view.findViewById(R.id.dialog_checkbox);
        mCancel = view.findViewById(R.id.dialog_cancel);
        mConfirm = view.findViewById(R.id.dialog_confirm);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                onCancelClicked();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                onConfirmClicked();
            }
        });
        // Runs last so that every field above is set when the subclass reads it.
        bindViews();
        return view;
    }

    /**
     * A dialog window wraps its content; it is given the layout's width (300dp).
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            int width = (int) (300 * getResources().getDisplayMetrics().density);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected abstract void bindViews();

    protected void onConfirmClicked() {
    }

    protected void onCancelClicked() {
    }

    /**
     * Null or empty text hides the view, so unused lines take no space.
     */
    protected static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * A value that is no resource id (0, or e.g. View.GONE) leaves the icon out.
     */
    protected void showIcon(int iconRes) {
        // Tests the top byte of the value. App resource ids carry a nonzero package byte there,
        // while 0 or a small value such as 8 gives 0.
        if ((iconRes >>> 24) != 0) {
            mIcon.setImageResource(iconRes);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
    }

    public void show(FragmentManager manager) {
        // Tags the fragment with the subclass's simple name, for example "CommonTipDialog".
        show(manager, getClass().getSimpleName());
    }
}
