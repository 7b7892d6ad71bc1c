/*
 * Shows the thumbnail of the newest capture and turns a tap on it into navigation. loadThumb
 * (animated) and initThumb (first gallery work, not animated) load an image through
 * LocalWorkThumbLoader. onThumbnailFinish then replaces any running ThumbnailPerformer, starts a
 * new one when animation is wanted and stores the path in AppValue. A performer thread enlarges
 * the view to 1.5x, holds it for up to five seconds and shrinks it, while ThumbProgressThread
 * fills the sector view. While a performer is live, a tap plays the newest work; otherwise the tap
 * opens the gallery.
 */
package com.melsatra.elecom.ui.capture.components;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melsatra.elecom.R;
import com.melsatra.elecom.analytics.ARVAnalytics;
import com.melsatra.elecom.analytics.AnalyticsEvent;
import com.melsatra.elecom.app.AirApplication;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.event.SwitchToGalleryEvent;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.display.PlayerManager;
import com.melsatra.elecom.service.work.GalleryManager;
import com.melsatra.elecom.service.work.LocalWorkThumbLoader;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.base.LayoutInjector;
import com.melsatra.elecom.ui.capture.CaptureActivity;
import com.melsatra.elecom.ui.display.PlayerActivity;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.ClosableThread;
import com.melsatra.elecom.util.ThreadKit;
import com.melsatra.elecom.widget.RoundedImageView;
import com.melsatra.elecom.widget.SectorProgressView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@LayoutId(R.layout.widget_capture_thumb)
public class CaptureThumb extends FrameLayout implements RoundedImageView.ThumbnailListener {

    @Bind(R.id.thumbnailImageView)
    RoundedImageView thumbnailImageView;
    @Bind(R.id.spv)
    SectorProgressView spv;

    /**
     * Non-null only while an enlarge-and-hold cycle is live; onClick uses it to choose between the
     * player and the gallery.
     */
    private ThumbnailPerformer thumbnailPerformer;
    /**
     * Path of the thumbnail most recently requested; onThumbnailFinish stores it in AppValue as
     * the last work.
     */
    private String originFilePath;
    /**
     * False makes the next onThumbnailFinish skip the enlarge animation and then reset this to
     * true, so the skip covers one load.
     */
    private boolean isNeedAnim = true;
    /**
     * Scale endpoints the performer animates between: 1.0 is normal size and 1.5 is the enlarged
     * size.
     */
    private final float ENLARGE = 1.5f;
    private final float NARROW = 1.0f;

    public CaptureThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInjector.injectView(this);
        ButterKnife.bind(this);
    }

    public void loadThumb(String url) {
        this.isNeedAnim = true;
        originFilePath = url;
        thumbnailImageView.setThumbnailListener(this);
        LocalWorkThumbLoader.getInstance().loadThumb(url, thumbnailImageView);
    }

    public void initThumb() {
        this.isNeedAnim = false;
        // Only the first gallery work is used; the thumbnail stays unchanged when the list is
        // empty or that work is a sample.
        List<LocalWork> allMediaList = GalleryManager.getInstance().getDirectory().getWorks();
        if (allMediaList.size() > 0) {
            LocalWork first = allMediaList.get(0);
            if (!first.isSample()) {
                thumbnailImageView.setThumbnailListener(this);
                originFilePath = first.getUrl();
                LocalWorkThumbLoader.getInstance().loadThumb(first.getUrl(), thumbnailImageView);
            }
        }
    }

    @Override
    public void onThumbnailFinish() {
        thumbnailImageView.setVisibility(VISIBLE);
        // A new thumbnail replaces the running performer, which is closed and shrunk at once so
        // its own delayed shrink is skipped.
        if (thumbnailPerformer != null) {
            thumbnailPerformer.close();
            thumbnailPerformer.thumbnailNarrow();
            thumbnailPerformer = null;
        }
        if (isNeedAnim) {
            thumbnailPerformer = new ThumbnailPerformer();
            thumbnailPerformer.start();
        }else {
            isNeedAnim = true;
        }
        AppValue.set(AppValue.KEY.LASTWORKS, originFilePath);
    }

    @OnClick(R.id.thumbnailImageView)
    public void onClick() {
        // The context is cast here, so this view must live inside a CaptureActivity.
        CaptureActivity captureActivity = (CaptureActivity) getContext();
        // No live performer means the hold window is over or never began, so the tap goes to the
        // gallery instead of the player.
        if (thumbnailPerformer == null) {
            EventBus.getDefault().post(new SwitchToGalleryEvent());
            captureActivity.onCaptureBackClicked();
        } else {
            // The whole gallery becomes the playlist, with the newest work at index 0 set as
            // playing.
            List<LocalWork> allMediaList = GalleryManager.getInstance().getDirectory().getWorks();
            PlayerManager.getInstance().setPlaylist(allMediaList);
            PlayerManager.getInstance().setPlayingWork(allMediaList.get(0));

            Intent intent = new Intent(captureActivity, PlayerActivity.class);
            intent.putExtra(AppConstants.Key.PLAYER_ACTIVITY_FROM, 1);
            captureActivity.startActivity(intent);

            // The thumbnail is shrunk and the field cleared before the callback, so the thumbnail
            // is back at normal size and a later tap takes the gallery path.
            thumbnailPerformer.close();
            thumbnailPerformer.thumbnailNarrow();
            thumbnailPerformer = null;
            if (onEnterThumbCallback != null) {
                onEnterThumbCallback.onEnterThumb();
            }
            if (allMediaList.get(0).isPhoto()) {
                ARVAnalytics.count(AirApplication.getInstance(),AnalyticsEvent.CAMERA_PAGE_ENTER_ALBUM_PAGE_VIA_THUMBNAIL_AFTER_TAKE_PHOTO);
            } else {
                ARVAnalytics.count(AirApplication.getInstance(),AnalyticsEvent.CAMERA_PAGE_ENTER_ALBUM_PAGE_VIA_THUMBNAIL_AFTER_RECORD);
            }
        }
    }

    /**
     * Requires an Activity context; the performer and progress threads use this to touch views
     * from the UI thread.
     */
    private void runOnUiThread(Runnable runnable) {
        Activity activity = (Activity) getContext();
        activity.runOnUiThread(runnable);
    }

    /**
     * Runs one enlarge-hold-shrink cycle on a background thread: it starts the enlarge animation,
     * sleeps in one-second steps up to five while running stays true, then posts the shrink.
     */
    private class ThumbnailPerformer extends ClosableThread {

        private static final int ANIMATION_TIME_MILLIS = 300;
        private static final int THUMBNAIL_TIME_SECONDS = 5;

        @Override
        public void run() {
            thumbnailEnlarge();
            // Checking running each second lets close() end the hold within about a second instead
            // of the full five.
            for (int i = 0; i < THUMBNAIL_TIME_SECONDS && running; i++) {
                ThreadKit.sleepOneSecond();
            }
            // Skipped after close() or once replaced, because the closer has already shrunk the
            // view and cleared the field.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (running && thumbnailPerformer == ThumbnailPerformer.this) {
                        thumbnailNarrow();
                        thumbnailPerformer = null;
                    }
                }
            });
        }

        /**
         * The animator is built on the calling thread and started through runAnimation on the UI
         * thread, so both the performer thread and the UI thread can call this.
         */
        public void thumbnailNarrow() {
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", ENLARGE, NARROW);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", ENLARGE, NARROW);
            ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator = ObjectAnimator.ofPropertyValuesHolder(CaptureThumb.this, pvhX, pvhY);
            objectAnimator.setDuration(ANIMATION_TIME_MILLIS);
            runAnimation(objectAnimator);
        }

        public void thumbnailEnlarge() {
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", NARROW, ENLARGE);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", NARROW, ENLARGE);
            ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator = ObjectAnimator.ofPropertyValuesHolder(CaptureThumb.this, pvhX, pvhY);
            objectAnimator.setDuration(ANIMATION_TIME_MILLIS);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    spv.setVisibility(VISIBLE);
                    // The progress thread gets the same 300 ms, so the sector fills during the
                    // second half of the enlarge animation.
                    new ThumbProgressThread(ANIMATION_TIME_MILLIS).start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    thumbnailImageView.clearAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            runAnimation(objectAnimator);
        }

        private void runAnimation(final ObjectAnimator objectAnimator) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    objectAnimator.start();
                }
            });
        }
    }

    /**
     * Drives the sector progress view. With 300 ms it waits 150 ms, sets 0, 10, …, 90 percent
     * every 15 ms, then sends 100, which hides the view and resets it.
     */
    private class ThumbProgressThread extends Thread {

        private int timeMillis;

        public ThumbProgressThread(int timeMillis) {
            this.timeMillis = timeMillis;
        }

        @Override
        public void run() {
            int halfTimeMillis = timeMillis / 2;
            int progressCount = 10;
            // Integer division gives 100 / 10 = 10 percent per step and 150 / 10 = 15 ms per step;
            // a count that doesn't divide evenly truncates both.
            int progressPercentSpan = 100 / progressCount;
            int progressTime = halfTimeMillis / progressCount;

            ThreadKit.sleep(halfTimeMillis);
            for (int i = 0; i < progressCount; i++) {
                final int percent = i * progressPercentSpan;
                setThumbProgressPercent(percent);
                ThreadKit.sleep(progressTime);
            }
            setThumbProgressPercent(100);
        }

        private void setThumbProgressPercent(final int percent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 100 works as the end signal rather than a value to draw, and the reset to 0
                    // leaves the view ready for the next cycle.
                    if (percent < 100) {
                        spv.setPercent(percent);
                    } else {
                        spv.setVisibility(GONE);
                        spv.setPercent(0);
                    }
                }
            });
        }
    }

    /**
     * Called after a tap opens the player from the enlarged thumbnail; the gallery path doesn't
     * call it.
     */
    private OnEnterThumbCallback onEnterThumbCallback;

    public void setOnEnterThumbCallback(OnEnterThumbCallback onEnterThumbCallback) {
        this.onEnterThumbCallback = onEnterThumbCallback;
    }

    public interface OnEnterThumbCallback {
        void onEnterThumb();
    }
}
