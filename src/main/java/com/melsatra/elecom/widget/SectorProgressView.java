/*
 * Draws a semi-transparent black pie over its bounds. The pie shrinks clockwise from twelve
 * o'clock as the percent set by setPercent rises, leaving a clear sector behind it.
 */
package com.melsatra.elecom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dimmed circle with a clear sector that grows with the percentage (0-100).
 */
public class SectorProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mPercent;

    public SectorProgressView(Context context) {
        this(context, null);
    }

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.argb(0x99, 0, 0, 0));
    }

    public void setPercent(int percent) {
        // Clamped to 0-100: for example, 130 becomes 100 and -5 becomes 0. The invalidate call
        // then redraws the view.
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        // At 25 percent, the dim arc starts at 0 degrees (three o'clock) and sweeps 270, leaving
        // the top-right quarter clear. At 100 percent, the sweep is 0 and nothing is dimmed.
        float start = -90 + 360f * mPercent / 100f;
        canvas.drawArc(mRect, start, 360f - 360f * mPercent / 100f, true, mPaint);
    }
}
