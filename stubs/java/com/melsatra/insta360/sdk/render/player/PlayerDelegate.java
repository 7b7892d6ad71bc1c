// Stand-in for com.melsatra.insta360.sdk.render.player.PlayerDelegate (panorama renderer SDK): the app's handle on the
// current source's player (none for images), forwarding its state to the app's listeners.
package com.melsatra.insta360.sdk.render.player;

import android.view.Surface;

import org.rajawali3d.materials.textures.ISurfacePlayer;

public class PlayerDelegate implements PlayerCallback {

    private ISurfacePlayer mPlayer;
    private Surface mSurface;
    private ISurfacePlayer.OnPreparedListener mOnPreparedListener;
    private ISurfacePlayer.OnStateChangedListener mOnStateChangedListener;
    private ISurfacePlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private long mPosition;
    private long mDuration;

    /** Replaces the player (null for none), releasing the old one's surface. */
    public void setPlayer(ISurfacePlayer player, Surface surface) {
        if (mPlayer != null) {
            mPlayer.onReleaseSurface(mSurface);
        }
        if (mSurface != null) {
            mSurface.release();
        }
        mPlayer = player;
        mSurface = surface;
        mPosition = 0;
        if (mPlayer != null) {
            mPlayer.onCreateSurface(surface);
        }
    }

    /** Tells the prepared listener that the player is ready. */
    public void notifyPrepared() {
        if (mPlayer != null && mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mPlayer);
        }
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public ISurfacePlayer getPlayer() {
        return mPlayer;
    }

    public void setOnPreparedListener(ISurfacePlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnStateChangedListener(ISurfacePlayer.OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    public void setOnSeekCompleteListener(ISurfacePlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void pause() {
        if (mPlayer != null) mPlayer.pause();
    }

    public void resume() {
        if (mPlayer != null) mPlayer.start();
    }

    /**
     * The player is never asked to seek here: the stub only records the clamped position and fires
     * the listeners at once. With duration 5000, seekTo(7000) reports 5000 and seekTo(-200)
     * reports 0; with no duration set, there is no upper bound.
     */
    public void seekTo(int position) {
        if (mPlayer == null) return;
        mPosition = Math.max(0, mDuration > 0 ? Math.min(position, mDuration) : position);
        onPositionChanged(mPosition, mDuration);
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(mPlayer);
        }
    }

    public void release() {
        setPlayer(null, null);
    }

    @Override
    public void onPlaying() {
        if (mOnStateChangedListener != null) mOnStateChangedListener.onPlaying();
    }

    @Override
    public void onPaused() {
        if (mOnStateChangedListener != null) mOnStateChangedListener.onPaused();
    }

    @Override
    public void onStopped() {
        if (mOnStateChangedListener != null) mOnStateChangedListener.onStopped();
    }

    @Override
    public void onPositionChanged(long position, long duration) {
        if (mOnStateChangedListener != null) mOnStateChangedListener.onPositionChanged(position, duration);
    }
}
