/*
 * Counts down whole seconds as text and calls a listener when the count reaches zero. startCount
 * cancels any running count, shows the view and posts a runnable. The runnable decrements the
 * count, shows the new value and reposts itself every second. At zero it notifies the listener,
 * and stopCount hides the view and removes pending runs.
 */
package com.melsatra.elecom.ui.capture.components;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class CaptureCountDownView extends TextView {

    private IOnCaptureCountDownListener mOnCaptureCountDownListener;

    private Handler mHandler = new Handler();
    private int mTime;
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            mTime--;
            if (mTime <= 0) {
                if (mOnCaptureCountDownListener != null) {
                    mOnCaptureCountDownListener.onCaptureCountDownOver();
                }
                stopCount();

            } else {
                setText("" + mTime);
                mHandler.postDelayed(mCountDownRunnable, 1000);
            }
        }
    };

    public CaptureCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCount(int time) {
        mHandler.removeCallbacks(mCountDownRunnable);
        // The count is offset by one because the first run decrements at once. startCount(3)
        // stores 4; the first run shows 3, then 2 and 1 follow a second apart, and the listener
        // fires on the run after 1. A time of 0 or less fires the listener on the first run.
        mTime = time + 1;
        setText("");
        setVisibility(VISIBLE);
        mHandler.post(mCountDownRunnable);
    }

    public void stopCount() {
        setVisibility(GONE);
        mHandler.removeCallbacks(mCountDownRunnable);
    }

    public void setOnCaptureCountDownListener(IOnCaptureCountDownListener onCaptureCountDownListener) {
        mOnCaptureCountDownListener = onCaptureCountDownListener;
    }

    public interface IOnCaptureCountDownListener {
        void onCaptureCountDownOver();
    }
}
