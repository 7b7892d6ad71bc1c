// Stand-in for com.melsatra.android.gpuimage.extra.impl.FWSutroFilter (GPU image filter library: the "Sutro" colour
// style); it draws nothing.
package com.melsatra.android.gpuimage.extra.impl;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;

public class FWSutroFilter extends GPUImageFilter {

    public FWSutroFilter(Context context) {
    }
}
