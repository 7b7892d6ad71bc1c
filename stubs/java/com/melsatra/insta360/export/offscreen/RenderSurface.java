// Stand-in for the offscreen GL surface of the export library (an EGL pbuffer with its own GL
// thread), which can't be had here: it keeps the size and the renderer, counts rendered frames and
// gives a Handler on a thread of its own as the "GL" handler.
package com.melsatra.insta360.export.offscreen;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;

public class RenderSurface {
    private final int width;
    private final int height;
    private Insta360PanoRenderer renderer;
    private HandlerThread glThread;
    private Handler glHandler;
    private int renderedFrames;

    public RenderSurface(Surface surface, int width, int height) {
        this.width = width;
        this.height = height;
        glThread = new HandlerThread("RenderSurface-GL");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
    }

    public void setRenderer(Insta360PanoRenderer renderer) {
        this.renderer = renderer;
    }

    public void render() {
        if (renderer != null) {
            renderedFrames++;
        }
    }

    public Handler getGLHandler() {
        return glHandler;
    }

    public int getRenderedFrames() {
        return renderedFrames;
    }

    public void destroy() {
        if (glThread != null) {
            glThread.quitSafely();
            glThread = null;
        }
        renderer = null;
    }
}
