/*
 * Image view that freezes the current panorama render. keepLastFrame shows this view and asks the
 * renderer to capture a screen region of this view's position and size, passing itself as
 * callback. onCapture puts the resulting bitmap on screen and saves it through Utils.
 */
package com.melsatra.elecom.ui.capture.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melsatra.elecom.util.Utils;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.util.CaptureConfig;
import com.melsatra.insta360.sdk.render.util.CaptureScreenCallback;

public class CaptureLastFrame extends ImageView implements CaptureScreenCallback {

    public CaptureLastFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    private void initUI() {
        setVisibility(GONE);
    }

    public void keepLastFrame(Insta360PanoRenderer panoRenderer) {
        setVisibility(VISIBLE);

        // The rectangle comes from this view's position and measured size, so the view needs to
        // have been laid out; before measuring, width and height are 0.
        CaptureConfig captureConfig = new CaptureConfig((int) getX(), (int) getY(), getMeasuredWidth(), getMeasuredHeight(),
                Bitmap.Config.ARGB_8888, 10, true, 10, this);
        panoRenderer.captureScreen(captureConfig);
    }

    @Override
    public void onCapture(final Bitmap bitmap) {
        // post queues the image update and the save on the view's UI thread, whichever thread
        // delivers the bitmap.
        post(new Runnable() {
            @Override
            public void run() {
                setImageBitmap(bitmap);
                Utils.saveLastFrameBitmap(getContext(), bitmap);
            }
        });
    }
}
