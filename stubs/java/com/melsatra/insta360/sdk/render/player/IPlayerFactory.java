// Stand-in for com.melsatra.insta360.sdk.render.player.IPlayerFactory (panorama renderer SDK): makes the player for a
// video or stream source.
package com.melsatra.insta360.sdk.render.player;

import org.rajawali3d.materials.textures.ISurfacePlayer;

public interface IPlayerFactory {

    ISurfacePlayer makePlayer(PlayerCallback playerCallback);

    class DefaultPlayerFactory implements IPlayerFactory {
        @Override
        public ISurfacePlayer makePlayer(PlayerCallback playerCallback) {
            return new DefaultSurfacePlayer(playerCallback);
        }
    }
}
