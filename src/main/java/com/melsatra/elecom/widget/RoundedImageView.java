/*
 * Clips its drawn image to a rounded rectangle with 6dp corners, rebuilding the path from the
 * current size on every draw. Setting a non-null drawable through setImageDrawable notifies the
 * listener, so the listener must be set before the image to hear of it.
 */
package com.melsatra.elecom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners (6dp). A listener is told each time an image is set.
 */
public class RoundedImageView extends ImageView {

    public interface ThumbnailListener {
        void onThumbnailFinish();
    }

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;
    private ThumbnailListener mThumbnailListener;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setThumbnailListener(ThumbnailListener listener) {
        mThumbnailListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A null drawable, which clears the image, is not reported.
        if (drawable != null && mThumbnailListener != null) {
            mThumbnailListener.onThumbnailFinish();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving before the clip and restoring after it keeps the clip from affecting anything
        // drawn after the image.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
