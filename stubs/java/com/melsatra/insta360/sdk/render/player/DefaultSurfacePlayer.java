// Stand-in for the renderer SDK's default video player (panorama renderer SDK): keeps play/pause/loop state and reports
// it; it decodes no video.
package com.melsatra.insta360.sdk.render.player;

import android.view.Surface;

import org.rajawali3d.materials.textures.ISurfacePlayer;

public class DefaultSurfacePlayer implements ISurfacePlayer {

    private final PlayerCallback mCallback;
    private boolean mPlaying;
    private boolean mLooping;

    public DefaultSurfacePlayer(PlayerCallback callback) {
        mCallback = callback;
    }

    @Override
    public void start() {
        if (mPlaying) return;
        mPlaying = true;
        if (mCallback != null) mCallback.onPlaying();
    }

    @Override
    public void pause() {
        if (!mPlaying) return;
        mPlaying = false;
        if (mCallback != null) mCallback.onPaused();
    }

    @Override
    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * Ignores the surface; a real player would render decoded frames onto it.
     */
    @Override
    public void onCreateSurface(Surface surface) {
    }

    @Override
    public void onReleaseSurface(Surface surface) {
        if (mPlaying) {
            mPlaying = false;
            if (mCallback != null) mCallback.onStopped();
        }
    }
}
