/*
 * Overlay that flashes once over the capture view. LayoutInjector inflates the layout named by the
 * LayoutId annotation, and the view starts hidden. doFlash fades alpha from 0 up to 0.8 and back
 * to 0 over 120 ms, and the view is visible only while that animation runs.
 */
package com.melsatra.elecom.ui.capture.components;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.base.LayoutInjector;

/**
 * Flash effect
 */
@LayoutId(R.layout.widget_capture_flash)
public class CaptureFlash extends FrameLayout {

    public CaptureFlash(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInjector.injectView(this);

        initUI();
    }

    private void initUI() {
        setVisibility(GONE);
    }

    public void doFlash() {
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 0.8f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, pvhAlpha).setDuration(120);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is switched in the listener so the overlay shows only during the fade
                // and is gone again once the 120 ms end.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
    }
}
