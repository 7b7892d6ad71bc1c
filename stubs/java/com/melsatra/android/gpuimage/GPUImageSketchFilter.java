// Stand-in for com.melsatra.android.gpuimage.GPUImageSketchFilter (GPU image filter library): draws nothing.
package com.melsatra.android.gpuimage;

public class GPUImageSketchFilter extends GPUImageFilter {
}
