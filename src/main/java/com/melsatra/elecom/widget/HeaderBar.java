/*
 * Builds a horizontal header in code: a back text view on the left and a single-line title that
 * fills the rest of the width. The title comes from the layout's android:text at inflation, or
 * later from setTitle. A back click goes to the listener set by setOnBackPressedListener when
 * there is one, and otherwise finishes the hosting activity, so a listener replaces the default
 * instead of adding to it.
 */
package com.melsatra.elecom.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsatra.elecom.R;

/**
 * The bar at the top of a screen: a back button and the title (android:text in the layout, or
 * setTitle). Back calls the listener when one is set, otherwise it finishes the activity.
 */
public class HeaderBar extends LinearLayout {

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    /**
     * Namespace used to read android:text straight from the AttributeSet.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView mBack;
    private final TextView mTitle;
    /**
     * Null until set. It is read at click time, so it can be set or cleared at any moment.
     */
    private OnBackPressedListener mOnBackPressedListener;

    public HeaderBar(Context context) {
        this(context, null);
    }

    public HeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.core_header_bg);

        mBack = new TextView(context);
        mBack.setText(R.string.header_back);
        mBack.setTextColor(getResources().getColor(R.color.core_text_light));
        mBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // 12dp converted to pixels; at density 2.0 this gives 24 px on each side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mBack.setPadding(pad, 0, pad, 0);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the context is not an Activity, a click with no listener does nothing.
                if (mOnBackPressedListener != null) {
                    mOnBackPressedListener.onBackPressed();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(mBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mTitle = new TextView(context);
        mTitle.setTextColor(getResources().getColor(R.color.core_text_light));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setSingleLine(true);
        if (attrs != null) {
            // A resource reference such as @string/... is tried first. A result of 0 means the
            // attribute is absent or is a literal, and then the literal string is used as it is.
            int textRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (textRes != 0) {
                mTitle.setText(textRes);
            } else if (attrs.getAttributeValue(ANDROID_NS, "text") != null) {
                mTitle.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
            }
        }
        // Width 0 with weight 1 makes the title take all the width left after the back button.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }
}
