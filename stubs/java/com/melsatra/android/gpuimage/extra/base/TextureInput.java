// Stand-in for com.melsatra.android.gpuimage.extra.base.TextureInput (GPU image filter library): one extra texture of
// a multi-input filter; its source is a file path or "res_<id>" for a resource.
package com.melsatra.android.gpuimage.extra.base;

public class TextureInput {

    private String mSource;

    public TextureInput(String source) {
        mSource = source;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }
}
