// Stand-in for org.rajawali3d.renderer.Renderer (the app's modified Rajawali copy): the surface lifecycle
// calls, kept as state; there is no GL work.
package org.rajawali3d.renderer;

import android.content.Context;
import android.graphics.SurfaceTexture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class Renderer {

    protected Context mContext;
    protected int mViewportWidth;
    protected int mViewportHeight;
    protected boolean mSurfaceCreated;
    protected boolean mPaused = true;

    public Renderer(Context context) {
        mContext = context;
    }

    public void onResume() {
        mPaused = false;
    }

    public void onPause() {
        mPaused = true;
    }

    public void onRenderSurfaceCreated(EGLConfig config, GL10 gl, int width, int height) {
        mSurfaceCreated = true;
        if (width > 0 && height > 0) {
            onRenderSurfaceSizeChanged(gl, width, height);
        }
    }

    public void onRenderSurfaceSizeChanged(GL10 gl, int width, int height) {
        mViewportWidth = width;
        mViewportHeight = height;
    }

    /**
     * The body is empty here, so no frame is drawn; Rajawali's Renderer renders the current scene
     * in this call.
     */
    public void onRenderFrame(GL10 gl) {
    }

    public void onRenderSurfaceDestroyed(SurfaceTexture surface) {
        mSurfaceCreated = false;
    }
}
