/*
 * Builds a tab in code: a vertical column with a 22dp square mark above a 12sp label, centered in
 * the frame, and an 8dp oval dot laid over it near the top. setEnable recolors the mark and the
 * label together with the selected or normal tab color and mirrors that state in setSelected. The
 * constructor calls it with false, so each tab starts unselected. setRedDotVisible only toggles
 * the dot, which starts gone.
 */
package com.melsatra.elecom.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsatra.elecom.R;

/**
 * One tab of the main screen's bottom bar: a mark and the label (android:text in the layout).
 * setEnable marks the tab that is showing; the red dot tells of something new behind the tab.
 */
public class MainTabItem extends FrameLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final View mMark;
    private final TextView mLabel;
    private final View mRedDot;

    public MainTabItem(Context context) {
        this(context, null);
    }

    public MainTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);

        mMark = new View(context);
        column.addView(mMark, new LinearLayout.LayoutParams((int) (22 * density), (int) (22 * density)));

        mLabel = new TextView(context);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLabel.setGravity(Gravity.CENTER);
        // Only a resource reference is read here; a literal android:text leaves the label empty.
        if (attrs != null) {
            int textRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (textRes != 0) mLabel.setText(textRes);
        }
        column.addView(mLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mRedDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(getResources().getColor(R.color.core_red_dot));
        mRedDot.setBackground(dot);
        mRedDot.setVisibility(GONE);
        // The dot is top-centered, then the 16dp left margin shifts it right of center and the 4dp
        // top margin moves it down, so it sits beside the mark's upper edge.
        LayoutParams dotLp = new LayoutParams((int) (8 * density), (int) (8 * density), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dotLp.leftMargin = (int) (16 * density);
        dotLp.topMargin = (int) (4 * density);
        addView(mRedDot, dotLp);

        // This must run after mMark and mLabel exist, since setEnable writes to both.
        setEnable(false);
    }

    public void setEnable(boolean enable) {
        int color = getResources().getColor(enable ? R.color.core_tab_selected : R.color.core_tab_normal);
        // A new drawable with 4dp corners is made on each call, so the mark and the label always
        // get the same color from this one lookup.
        GradientDrawable mark = new GradientDrawable();
        mark.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        mark.setColor(color);
        mMark.setBackground(mark);
        mLabel.setTextColor(color);
        // Keeps the view's selected state in step with the colors, so state-list drawables and
        // isSelected reflect the same choice.
        setSelected(enable);
    }

    public void setRedDotVisible(boolean visible) {
        mRedDot.setVisibility(visible ? VISIBLE : GONE);
    }
}
