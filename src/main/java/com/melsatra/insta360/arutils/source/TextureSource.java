package com.melsatra.insta360.arutils.source;

import android.text.TextUtils;

/**
 * A GL texture of a given size used as the source (the texture id is set on the renderer side).
 */
public class TextureSource extends Source<int[]> {
    private static final long serialVersionUID = 1L;
    private boolean isOESTexture;

    public TextureSource(int width, int height) {
        this.data = new int[]{width, height};
    }

    @Override
    public SOURCE_TYPE getType() {
        return SOURCE_TYPE.TEXTURE;
    }

    @Override
    public boolean hasOffset() {
        return !TextUtils.isEmpty(offset);
    }

    public void setIsOESTexture(boolean isOESTexture) {
        this.isOESTexture = isOESTexture;
    }

    public boolean isOESTexture() {
        return isOESTexture;
    }

    public int getWidth() {
        return data[0];
    }

    public int getHeight() {
        return data[1];
    }
}
