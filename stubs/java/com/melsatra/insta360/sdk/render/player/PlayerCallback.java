// Stand-in for com.melsatra.insta360.sdk.render.player.PlayerCallback (panorama renderer SDK): how a player tells the
// renderer's player delegate about its state.
package com.melsatra.insta360.sdk.render.player;

public interface PlayerCallback {
    void onPlaying();

    void onPaused();

    void onStopped();

    void onPositionChanged(long position, long duration);
}
