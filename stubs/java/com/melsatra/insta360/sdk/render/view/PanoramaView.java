// Stand-in for com.melsatra.insta360.sdk.render.view.PanoramaView (panorama renderer SDK): the view the renderer draws
// in. It draws nothing (what lies behind it shows), gives the renderer its size, and takes the touches while it has a
// renderer and is enabled.
package com.melsatra.insta360.sdk.render.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;

public class PanoramaView extends View {

    private Insta360PanoRenderer mRenderer;
    private double mFrameRate = 60;
    private int mRenderMode = 1;

    public PanoramaView(Context context) {
        super(context);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrameRate(double frameRate) {
        mFrameRate = frameRate;
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }

    public void setRenderer(Insta360PanoRenderer renderer) {
        mRenderer = renderer;
        renderer.onRenderSurfaceCreated(null, null, getWidth(), getHeight());
        if (isAttachedToWindow()) {
            renderer.onResume();
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRenderer != null) mRenderer.onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRenderer != null) mRenderer.onPause();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mRenderer != null) mRenderer.onRenderSurfaceSizeChanged(null, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRenderer == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        return true;
    }
}
