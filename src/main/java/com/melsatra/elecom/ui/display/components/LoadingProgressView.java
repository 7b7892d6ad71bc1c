/*
 * A thin progress bar that eases toward its target value: setProgress stores the target and,
 * unless a step loop is already running, starts one that advances the drawn value every 16 ms and
 * asks the handler to redraw. The handler, tied to the thread that created the view, invalidates
 * and hides the view once the drawn value reaches 1 while hideOnComplete is set.
 */
package com.melsatra.elecom.ui.display.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melsatra.elecom.R;

public class LoadingProgressView extends View {
    private Paint mPaint;
    private float progress = 0;
    private float currentProgress = 0;
    /**
     * True while the step loop is scheduled, so repeated setProgress calls only move the target
     * instead of starting parallel loops.
     */
    private boolean updating = false;
    private boolean hideOnComplete = true;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
            if (currentProgress >= 1 && hideOnComplete) {
                setVisibility(GONE);
            }
        }
    };

    public LoadingProgressView(Context context) {
        super(context);
    }

    public LoadingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isHideOnComplete() {
        return hideOnComplete;
    }

    public void setHideOnComplete(boolean hideOnComplete) {
        this.hideOnComplete = hideOnComplete;
    }

    protected void update() {
        updating = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentProgress < progress) {
                    // Steps are at most 0.01, so going from 0 to 0.5 takes 50 steps, about 800 ms,
                    // and the last step is shortened to land on the target. A lower target never
                    // moves the bar back; it just ends the loop.
                    currentProgress += Math.min((progress - currentProgress), 0.01);
                    handler.sendEmptyMessage(0);
                    handler.postDelayed(this, 16);
                } else {
                    updating = false;
                }
            }
        }, 16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.dsb_progress_color));
            // The paint is built on first draw, so the stroke width stays the height the view had
            // then; the line spans currentProgress times the width.
            mPaint.setStrokeWidth(getHeight());
        }
        canvas.drawLine(0, getHeight() / 2f, currentProgress * getWidth(), getHeight() / 2f, mPaint);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        if (!updating) {
            update();
        }
    }
}
