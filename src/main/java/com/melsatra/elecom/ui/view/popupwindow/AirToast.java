/*
 * Shows a banner with a background, info text, and optional close and operation buttons as a popup
 * at the top of an activity's content view, and hides it on its own after a set time. The setters
 * only store values and return this for chaining. showAtLocation copies those values onto the
 * views each time it shows, so a change made while the toast is visible takes effect at the next
 * show. Every show variant ends in showAtLocation, which posts a DismissRunnable on mHandler; that
 * runnable counts elapsed time in steps and calls dismiss, and dismiss also cancels the pending
 * step.
 */
package com.melsatra.elecom.ui.view.popupwindow;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.util.SystemUtils;

public class AirToast extends PopupWindow {

    private Handler mHandler;
    private LinearLayout mContentView;
    private ImageView mClose;
    private TextView mInfo;
    private TextView mOperation;
    private int mBackgroundResId;
    private int mCloseVisibility;
    private int mInfoResId;
    private int mOperationResId;
    private IOnOperationClickedListener mOnOperationClickedListener;
    private int mOperationVisibility;

    /**
     * The default display time and the counting step, both in milliseconds. The real delay is
     * rounded up to whole steps: 3000 ends after six ticks, while 1200 takes three ticks, about
     * 1500 ms.
     */
    private static final int DISMISS_DURATION_DEFAULT = 3000;
    private static final int TIME_COUNTER_INTERVAL = 500;
    /**
     * The countdown currently posted on mHandler, kept so that a new show or a dismiss can cancel
     * it. It stays null until the first show.
     */
    private DismissRunnable mDismissRunnable;

    public AirToast() {
        super(LayoutInflater.from(AirApplication.getInstance()).inflate(R.layout.popup_air_toast, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mHandler = new Handler();
        mContentView = (LinearLayout) getContentView();
        mClose = mContentView.findViewById(R.id.toast_close);
        mInfo = mContentView.findViewById(R.id.toast_info);
        mOperation = mContentView.findViewById(R.id.toast_operation);

        // The close button ends the toast early through the overridden dismiss, which also stops
        // the countdown.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBackgroundResId = R.color.yellow;
        mCloseVisibility = View.VISIBLE;
        mOperationVisibility = View.GONE;

        //设置一些属性让AirToast不因外面触摸消失
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(true);
    }

    public AirToast setBackgroundResource(int resId) {
        mBackgroundResId = resId;
        return this;
    }

    public AirToast setCloseButtonVisibility(int visibility) {
        mCloseVisibility = visibility;
        return this;
    }

    public AirToast setInfoText(int resId) {
        mInfoResId = resId;
        return this;
    }

    public AirToast setOperationText(int resId) {
        mOperationResId = resId;
        return this;
    }

    public AirToast setOnOperationClicked(IOnOperationClickedListener listener) {
        mOnOperationClickedListener = listener;
        return this;
    }

    public AirToast setOperationVisibility(int visibility) {
        mOperationVisibility = visibility;
        return this;
    }

    public interface IOnOperationClickedListener {
        public void onOperationClicked();
    }

    public AirToast showTop(BaseActivity activity) {
        showTop(activity, DISMISS_DURATION_DEFAULT);
        return this;
    }

    public AirToast showTop(BaseActivity activity, int dismissTime) {
        showAtLocation(activity, 0, 0, dismissTime);
        return this;
    }

    public AirToast showBelowHeaderBar(BaseActivity activity) {
        showBelowHeaderBar(activity, DISMISS_DURATION_DEFAULT);
        return this;
    }

    /**
     * The y offset is 56dp in pixels. Outside full screen the status bar height is added, so the
     * toast lands at the same spot under the bar in both modes.
     */
    public AirToast showBelowHeaderBar(BaseActivity activity, int dismissTime) {
        //全屏和非全屏下展示位置是不一样的，这个要注意下
        if (activity.isFullScreen()) {
            showAtLocation(activity, 0, SystemUtils.dp2px(56.0F), dismissTime);
        } else {
            showAtLocation(activity, 0, SystemUtils.dp2px(56.0F) + SystemUtils.getStatusBarHeight(), dismissTime);
        }
        return this;
    }

    /**
     * XtoLeft and YtoTop are pixel offsets from the top of the android.R.id.content view, using
     * Gravity.TOP. The stored settings are reapplied first, so one instance can be reconfigured
     * and shown again.
     */
    public AirToast showAtLocation(BaseActivity activity, int XtoLeft, int YtoTop, int dismissTime) {
        mContentView.setBackgroundResource(mBackgroundResId);
        mClose.setVisibility(mCloseVisibility);
        mInfo.setText(StrKit.getString(mInfoResId));
        mOperation.setText(StrKit.getString(mOperationResId));
        mOperation.setVisibility(mOperationVisibility);
        // The listener is read at click time, so setting it after showing still works, and with no
        // listener the button does nothing.
        mOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOperationClickedListener != null) {
                    mOnOperationClickedListener.onOperationClicked();
                }
            }
        });
        View decorView = activity.getWindow().getDecorView();
        View containerView = decorView.findViewById(android.R.id.content);
        showAtLocation(containerView, Gravity.TOP, XtoLeft, YtoTop);
        // Cancelling the old countdown means a repeated show restarts the timer rather than
        // leaving an older timer to dismiss early.
        mHandler.removeCallbacks(mDismissRunnable);
        mDismissRunnable = new DismissRunnable(dismissTime);
        // The first tick comes one step later, so even a dismissTime of zero keeps the toast up
        // for about 500 ms.
        mHandler.postDelayed(mDismissRunnable, TIME_COUNTER_INTERVAL);
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (mDismissRunnable != null) {
            mHandler.removeCallbacks(mDismissRunnable);
        }
    }

    private class DismissRunnable implements Runnable {
        private int mCurrentDuration;
        private int mTotalDuration;

        public DismissRunnable(int duration) {
            mTotalDuration = duration;
        }

        @Override
        public void run() {
            // Each tick adds one step and then either dismisses or reposts itself on mHandler, so
            // only one tick is pending at a time.
            mCurrentDuration += TIME_COUNTER_INTERVAL;
            if (mCurrentDuration >= mTotalDuration) {
                dismiss();
                return;
            }
            mHandler.postDelayed(this, TIME_COUNTER_INTERVAL);
        }
    }
}
