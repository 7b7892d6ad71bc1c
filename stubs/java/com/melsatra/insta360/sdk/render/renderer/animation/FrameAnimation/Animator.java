// Stand-in for com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.Animator (panorama renderer SDK): runs
// its frame animations over a duration on the main thread (about 60 frames a second), once, a number of times, or
// for ever (-1). update(fraction) drives it by hand, as an offscreen capture does.
package com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class Animator {

    public interface AnimationListener {
        void onAnimationStart(Animator animator);

        void onAnimationProgress(Animator animator, double progress);

        void onAnimationEnd(Animator animator, boolean userStop);
    }

    private static final long FRAME_MS = 16;

    private final long mDuration;
    private final List<IFrameAnimation> mAnimations = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AnimationListener mListener;
    private boolean mRunning;
    private int mRepeat;
    private int mRound;
    private long mRoundStart;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) return;
            long elapsed = SystemClock.uptimeMillis() - mRoundStart;
            if (elapsed >= mDuration) {
                update(1);
                mRound++;
                if (mRepeat < 0 || mRound < mRepeat) {
                    mRoundStart = SystemClock.uptimeMillis();
                    mHandler.postDelayed(this, FRAME_MS);
                } else {
                    mRunning = false;
                    if (mListener != null) mListener.onAnimationEnd(Animator.this, false);
                }
                return;
            }
            update(mDuration > 0 ? (double) elapsed / mDuration : 1);
            mHandler.postDelayed(this, FRAME_MS);
        }
    };

    public Animator(long durationMs) {
        mDuration = durationMs;
    }

    public long getDuration() {
        return mDuration;
    }

    public void addFrameAnimation(IFrameAnimation animation) {
        mAnimations.add(animation);
    }

    public void setAnimationListener(AnimationListener listener) {
        mListener = listener;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void start() {
        start(1);
    }

    /** Runs the animation repeat times; -1 repeats until stop(). */
    public void start(int repeat) {
        if (mRunning) return;
        mRunning = true;
        mRepeat = repeat;
        mRound = 0;
        mRoundStart = SystemClock.uptimeMillis();
        if (mListener != null) mListener.onAnimationStart(this);
        update(0);
        mHandler.postDelayed(mTick, FRAME_MS);
    }

    /** Stops a running animation; the listener hears a user stop. */
    public void stop() {
        if (!mRunning) return;
        mRunning = false;
        mHandler.removeCallbacks(mTick);
        if (mListener != null) mListener.onAnimationEnd(this, true);
    }

    /** Sets every animation to the given fraction (0..1) of the duration. */
    public void update(double fraction) {
        for (IFrameAnimation animation : mAnimations) {
            animation.onFrame(fraction);
        }
        if (mListener != null) mListener.onAnimationProgress(this, fraction);
    }
}
