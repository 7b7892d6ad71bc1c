/*
 * Builds a small rounded message box and lays it over the activity's content frame, at the gravity
 * and margin each show variant picks, then removes it after mSeconds through a shared main-thread
 * handler. Every show variant funnels into show(int, int), which first calls teardown so the
 * previous tagged box is dropped, and tags the new box with the class object so teardown can find
 * it again. When the context is not an Activity there is no content frame to draw into, so a
 * system Toast is used instead.
 */
package com.melsatra.elecom.widget.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A message laid over the activity's content for a few seconds. show() puts it at the bottom,
 * showCentered() and show5() in the middle, showAboveBottom() above the bottom bar, showOnTop() at the top. A
 * message with an error code shows the code after the text. withOperation adds a tappable action.
 * Only one InstaToast is shown per activity; teardown removes it.
 */
public class InstaToast {

    /**
     * One handler on the main looper, shared by all instances, so every removal timer runs on the
     * UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final String mText;
    private final int mSeconds;
    private String mOperationLabel;
    private Runnable mOperation;
    private View mView;

    private InstaToast(Context context, Integer errorCode, String msg, int seconds) {
        mContext = context;
        String text = msg == null ? "" : msg;
        if (errorCode != null) {
            // Example: errorCode 503 with "Failed" gives "Failed (503)"; a null message with the
            // same code gives " (503)".
            text = text + " (" + errorCode + ")";
        }
        mText = text;
        // Toast.LENGTH_SHORT / LENGTH_LONG passed as seconds mean a short message.
        mSeconds = seconds <= 1 ? 2 : seconds;
    }

    public static InstaToast makeText(Context context, Integer errorCode, String msg, int seconds) {
        return new InstaToast(context, errorCode, msg, seconds);
    }

    public static InstaToast makeText(Context context, String msg, int seconds) {
        return new InstaToast(context, null, msg, seconds);
    }

    /**
     * Returns this so it can be chained before a show call; the label alone decides whether the
     * action view is added.
     */
    public InstaToast withOperation(String label, Runnable operation) {
        mOperationLabel = label;
        mOperation = operation;
        return this;
    }

    public void show() {
        show(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 64);
    }

    public void showCentered() {
        show(Gravity.CENTER, 0);
    }

    public void showAboveBottom() {
        show(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 120);
    }

    public void show5() {
        show(Gravity.CENTER, 0);
    }

    public void showOnTop() {
        show(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 64);
    }

    /**
     * Removes the message shown in this activity, if any.
     */
    public static void teardown(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        // Matches any view in the content tree whose tag equals the class object, which is the tag
        // show puts on each box.
        View old = content.findViewWithTag(InstaToast.class);
        if (old != null) content.removeView(old);
    }

    private void show(int gravity, int marginDp) {
        // In this fallback an mSeconds of 2 maps to LENGTH_SHORT and 3 or more to LENGTH_LONG, and
        // no operation label is shown.
        if (!(mContext instanceof Activity)) {
            Toast.makeText(mContext, mText, mSeconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            return;
        }
        final Activity activity = (Activity) mContext;
        // A finishing activity gets nothing added, so no box is attached to a window that is going
        // away.
        if (activity.isFinishing()) return;
        // Removing the old box before adding keeps at most one tagged box in the content.
        teardown(activity);
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;

        LinearLayout box = new LinearLayout(activity);
        box.setTag(InstaToast.class);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        // Vertical padding is half the horizontal: at 12dp the sides get 12dp and the top and
        // bottom 6dp.
        box.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#DD333333"));
        bg.setCornerRadius(dp(6));
        box.setBackground(bg);

        TextView text = new TextView(activity);
        text.setText(mText);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        box.addView(text);

        if (mOperationLabel != null) {
            TextView op = new TextView(activity);
            op.setText(mOperationLabel);
            op.setTextColor(Color.parseColor("#FFD54F"));
            op.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            op.setPadding(dp(16), 0, 0, 0);
            op.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box is removed before the operation runs; mOperation is checked again
                    // because withOperation accepts a label with a null runnable.
                    teardown(activity);
                    if (mOperation != null) mOperation.run();
                }
            });
            box.addView(op);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        // Both vertical margins get the same value; with BOTTOM or TOP gravity the frame uses the
        // one on that side, and the centered variants pass 0.
        lp.topMargin = lp.bottomMargin = dp(marginDp);
        lp.leftMargin = lp.rightMargin = dp(24);
        content.addView(box, lp);
        mView = box;
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The parent check skips removal when teardown or a tap already took this box out,
                // so a timer never removes a box that another instance added.
                if (mView.getParent() == content) content.removeView(mView);
            }
        }, mSeconds * 1000L);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 2.75, dp(12) is 12 × 2.75 + 0.5 = 33.5, cast
        // down to 33.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
