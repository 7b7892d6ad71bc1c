// Stand-in for com.melsatra.android.gpuimage.extra.base.GPUImageMultiInputFilter (GPU image filter library): a filter
// with extra input textures; only their sources are kept.
package com.melsatra.android.gpuimage.extra.base;

import android.content.res.Resources;

import com.melsatra.android.gpuimage.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

public class GPUImageMultiInputFilter extends GPUImageFilter {

    private final List<TextureInput> mTextureInputs = new ArrayList<>();

    public List<TextureInput> getTextureInputList() {
        return mTextureInputs;
    }

    public void setBitmapByIndex(Resources resources, int resId, int index) {
        setSource("res_" + resId, index);
    }

    public void setBitmapByIndex(String path, int index) {
        setSource(path, index);
    }

    private void setSource(String source, int index) {
        while (mTextureInputs.size() <= index) {
            mTextureInputs.add(new TextureInput(null));
        }
        mTextureInputs.get(index).setSource(source);
    }
}
