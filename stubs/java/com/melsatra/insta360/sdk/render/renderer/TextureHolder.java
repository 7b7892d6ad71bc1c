// Stand-in for the renderer SDK's texture holder (panorama renderer SDK): the source texture and the player delegate.
package com.melsatra.insta360.sdk.render.renderer;

import com.melsatra.insta360.sdk.render.player.PlayerDelegate;

import org.rajawali3d.math.Matrix4;

public class TextureHolder {

    /** The texture the source is drawn from: an outside texture id and its transform. */
    public static class PanoTexture {
        private int mTextureId;
        private Matrix4 mTextureMatrix = new Matrix4();

        public void setTextureId(int textureId) {
            mTextureId = textureId;
        }

        public void setTextureMatrix(Matrix4 matrix) {
            mTextureMatrix = matrix != null ? matrix.clone() : new Matrix4();
        }
    }

    private final PlayerDelegate mPlayerDelegate = new PlayerDelegate();
    private final PanoTexture mTexture = new PanoTexture();

    public PlayerDelegate getPlayerDelegate() {
        return mPlayerDelegate;
    }

    public PanoTexture getTexture() {
        return mTexture;
    }
}
