// Stand-in for org.rajawali3d.materials.textures.ISurfacePlayer (the app's modified Rajawali copy): the video player
// that draws into the renderer's surface.
package org.rajawali3d.materials.textures;

import android.view.Surface;

public interface ISurfacePlayer {

    void start();

    void pause();

    void setLooping(boolean looping);

    boolean isPlaying();

    void onCreateSurface(Surface surface);

    void onReleaseSurface(Surface surface);

    interface OnPreparedListener {
        void onPrepared(ISurfacePlayer player);
    }

    interface OnStateChangedListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onPositionChanged(long position, long duration);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(ISurfacePlayer player);
    }
}
