/*
 * Shows a panorama preview that plays a remote video or an image source, with camera animations
 * around each load. playVideoSource and playImageSource both stop any running animators and pass
 * the source to playSource. playSource replaces the render model when its class differs, then
 * starts the source manager and raises the loading flag. When loading finishes, a listener clears
 * that flag and starts one of two animators: an endless-style spin built by
 * createThumbnailAnimator, or a 3-second zoom built by createOriginAnimator. Player state changes,
 * taps and every write to the loading or animating flag are forwarded to an optional
 * DailyPlayerListener.
 */
package com.melsatra.elecom.ui.fragment;

import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.insta360.arutils.exception.SourceException;
import com.melsatra.insta360.arutils.source.ISource;
import com.melsatra.insta360.arutils.source.RemoteVideoSource;
import com.melsatra.insta360.arutils.source.SourceFactory;
import com.melsatra.insta360.arutils.utils.ACallback;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.player.PlayerDelegate;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.Animator;
import com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.FramePropertyAnimation;
import com.melsatra.insta360.sdk.render.renderer.animation.ease.QuadraticEaseOut;
import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;
import com.melsatra.insta360.sdk.render.renderer.screen.BaseScreen;
import com.melsatra.insta360.sdk.render.renderer.screen.DoubleScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.LittleStarStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.PerspectiveStrategy;
import com.melsatra.insta360.sdk.render.source.OnLoadSourceListener;
import com.melsatra.insta360.sdk.render.util.QuaternionUtils;

import org.rajawali3d.materials.textures.ISurfacePlayer;
import org.rajawali3d.math.Quaternion;

/**
 * Daily Page
 */
public class DailyFragment extends BasicPreviewFragment {

    /**
     * Remembered so that the end of the origin animation can switch VR mode back on.
     */
    private boolean isVREnabled;
    /**
     * Passed to enableVRMode, and restored on the head tracker when the origin animation ends
     * normally.
     */
    private boolean isHeadTrackerEnabled;

    /**
     * Taken from the renderer's texture holder in initPlayerDelegate and null before that, which
     * is why pause, resume, seekTo and switchVideoState all check for null.
     */
    private PlayerDelegate mPlayerDelegate;
    /**
     * Both animators are rebuilt on each use from the orientation at that moment; stopAllAnimators
     * halts whichever exist.
     */
    private Animator mThumbnailAnimator;
    private Animator mOriginAnimator;
    /**
     * Both flags are read through isLoadingSource and isAnimating, and each write also fires
     * onStatusChanged.
     */
    private boolean mIsLoadingSource = false;
    private boolean mIsAnimating = false;

    private DailyPlayerListener mDailyPlayerListener;

    @Override
    public void onPause() {
        super.onPause();
        // Halts both animators so that neither keeps driving the layer orientation while the
        // fragment is paused.
        stopAllAnimators();
    }

    @Override
    protected BaseScreen getRenderScreen(String id) {
        // The id is ignored; every renderer gets a DoubleScreen built with true.
        return new DoubleScreen(true);
    }

    @Override
    protected Insta360PanoRenderer createRenderer() {
        Insta360PanoRenderer renderer = new Insta360PanoRenderer(getActivity().getApplicationContext());
        // The seamless worker follows the saved setting and counts as enabled when that setting is
        // absent.
        renderer.getSeamlessWorker().setEnabled(AppValue.getAsBoolean(AppValue.KEY.SETTING_SEAMLESS, true));
        renderer.init(getRenderEffectStrategy(), new IPlayerFactory.DefaultPlayerFactory(), getRenderModel(renderer.getId()), getRenderScreen(renderer.getId()));
        // When mUrl yields a source, the placeholder image is hidden and the source starts at
        // once; otherwise the image stays visible and the renderer has no source yet.
        ISource source = SourceFactory.create(mUrl);
        if (source != null) {
            mImageView.setVisibility(View.GONE);
            renderer.getSourceManager().start(source);
        }
        return renderer;
    }

    @Override
    protected void onBeforeApplyRenderer() {
        super.onBeforeApplyRenderer();
        // Runs after the superclass step so that mRenderer is available to supply the player
        // delegate.
        initPlayerDelegate();
    }

    private void initPlayerDelegate() {
        mPlayerDelegate = mRenderer.getTextureHolder().getPlayerDelegate();
        mPlayerDelegate.setOnPreparedListener(new ISurfacePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(ISurfacePlayer player) {
                // Each prepared video loops and starts on its own, so callers never have to start
                // playback.
                player.setLooping(true);
                player.start();
            }
        });
        // Each state callback is forwarded only while a DailyPlayerListener is registered.
        mPlayerDelegate.setOnStateChangedListener(new ISurfacePlayer.OnStateChangedListener() {
            @Override
            public void onPlaying() {
                if(null != mDailyPlayerListener){
                	mDailyPlayerListener.onVideoPlaying();
                }
            }

            @Override
            public void onPaused() {
            	if(null != mDailyPlayerListener){
            		mDailyPlayerListener.onVideoPaused();
                }
            }

            @Override
            public void onStopped() {
            	if(null != mDailyPlayerListener){
            		mDailyPlayerListener.onVideoStopped();
                }
            }

			@Override
			public void onPositionChanged(long currentPosition, long totalDuration) {
				if(null != mDailyPlayerListener){
            		mDailyPlayerListener.onVideoProgressChanged(currentPosition, totalDuration);
                }
			}
        });
    }

    @Override
    protected GestureController createGestureController() {
        // The camera is null here; playSource binds the render model's camera once a source is
        // loaded.
        GestureController gestureController = new GestureController(getActivity(), null);
        gestureController.setEnabled(true);
        gestureController.setHolders(mRenderer.getRenderModel().getLayerAt(0));
        gestureController.setOnGestureListener(new GestureDetector.OnGestureListener(){
        	@Override
        	public boolean onDown(MotionEvent e) {
        		// Only a single tap is consumed (returning true after notifying onTapUp); every
        		// other gesture returns false or does nothing.
        		return false;
        	}

        	@Override
        	public void onShowPress(MotionEvent e) {
        	}

        	@Override
        	public boolean onSingleTapUp(MotionEvent e) {
        		if(null != mDailyPlayerListener){
        			mDailyPlayerListener.onTapUp();
        		}
        		return true;
        	}

        	@Override
        	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        		return false;
        	}

        	@Override
        	public void onLongPress(MotionEvent e) {
        	}

        	@Override
        	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        		return false;
        	}
        });
        return gestureController;
    }

    @Override
    protected void initHeadTrackerController() {
        super.initHeadTrackerController();
        mHeadTrackerController.setScreenOrientation(7);
    }

    @Override
    public void applyLogo() {
    }

    /**
     * Does nothing when setRoute is null or empty. The path is saved in the arguments, old
     * animators are stopped, the load starts, and the spin animation runs while the video loads.
     */
    public void playVideoSource(String filePath, String setRoute) {
        if (!TextUtils.isEmpty(setRoute)) {
            ISource<String> source = new RemoteVideoSource(setRoute, filePath);
            mUrl = filePath;
            getArguments().putString(AppConstants.Key.PANO_FRAGMENT_SOURCE_FILE_PATH, filePath);
            stopAllAnimators();
            playSource(source, new VideoAnimatorOnLoadSourceListener());
            // The view must be reset before the spin animator is built, because that animator
            // captures the layer's Euler angles when it is created.
            resetViewAngle();
            createThumbnailAnimator();
            // The head tracker stays off during the spin; the origin animation restores it when it
            // ends.
            mHeadTrackerController.setEnabled(false);
            mThumbnailAnimator.start(-1);
            setAnimating(true);
        }
    }

    /**
     * Does nothing when SourceFactory cannot create a source; isNeedZoomEffect reaches the
     * listener as its resetViewAngle flag.
     */
    public void playImageSource(String filePath, boolean isThumbnail, boolean isNeedZoomEffect) {
        ISource source = SourceFactory.create(filePath);
        if (source != null) {
            mUrl = filePath;
            getArguments().putString(AppConstants.Key.PANO_FRAGMENT_SOURCE_FILE_PATH, filePath);
            stopAllAnimators();
            playSource(source, new ImageAnimatorOnLoadSourceListener(isThumbnail, isNeedZoomEffect));
        }
    }

    public void setDailyPlayerListener(DailyPlayerListener l){
    	mDailyPlayerListener = l;
    }

    /**
     * 鱼眼渲染策略
     */
    public void setFishEyeEffectStrategy() {
        ApplyAttributeUtils.setEffectStrategy(mRenderer, new FishEyeStrategy());
    }

    /**
     * 小星球渲染策略
     */
    public void setLittleStarEffectStrategy() {
        ApplyAttributeUtils.setEffectStrategy(mRenderer, new LittleStarStrategy());
    }

    /**
     * 二维透视渲染策略
     */
    public void setPerspectiveEffectStrategy() {
        ApplyAttributeUtils.setEffectStrategy(mRenderer, new PerspectiveStrategy());
    }

    /**
     * VR 模式，双画面并陀螺仪/手势控制
     */
    public void setVREnabled(boolean enable) {
        // Stored first so that a later origin animation end can reapply VR mode.
        isVREnabled = enable;
        int defaultScreenRotation;
        // A non-empty screen-reverse setting selects rotation 9 instead of 1 for the VR mode call.
        if (AppValue.notEmpty(AppValue.KEY.SETTING_SCREEN_REVERSE)) {
            defaultScreenRotation = 9;
        } else {
            defaultScreenRotation = 1;
        }
        ApplyAttributeUtils.enableVRMode(enable, getActivity(), isHeadTrackerEnabled, mRenderer, mGestureController, mHeadTrackerController, defaultScreenRotation);
    }

    /**
     * 开启陀螺仪控制
     */
    public void setHeadTrackerEnabled(boolean enabled) {
        isHeadTrackerEnabled = enabled;
        ApplyAttributeUtils.enableHeadTracker(enabled, mGestureController, mHeadTrackerController);
    }
    
    /**
     * Toggles playback; only the pause branch marks isUserPaused, and resuming leaves that flag as
     * it is.
     */
    public void switchVideoState(){
    	if(null != mPlayerDelegate){
	    	if(mPlayerDelegate.isPlaying()){
	    		isUserPaused = true;
	    		mPlayerDelegate.pause();
	    	}else{
	    		mPlayerDelegate.resume();
	    	}
    	}
    }

    /**
     * 暂停播放视频源
     */
    public void pause() {
        if (mPlayerDelegate != null) {
            mPlayerDelegate.pause();
        }
    }

    /**
     * 恢复播放视频源
     */
    public void resume() {
        if (mPlayerDelegate != null) {
            mPlayerDelegate.resume();
        }
    }

    public void seekTo(int progress) {
        if (mPlayerDelegate != null) {
            mPlayerDelegate.seekTo(progress);
        }
    }

    private void setLoadingSource(boolean isLoading) {
        mIsLoadingSource = isLoading;
        if(null != mDailyPlayerListener){
        	mDailyPlayerListener.onStatusChanged();
        }
    }

    public boolean isLoadingSource() {
        return mIsLoadingSource;
    }

    private void setAnimating(boolean isAnimating) {
        mIsAnimating = isAnimating;
        if(null != mDailyPlayerListener){
        	mDailyPlayerListener.onStatusChanged();
        }
    }

    public boolean isAnimating() {
        return mIsAnimating;
    }

    private void stopAllAnimators() {
        if (mThumbnailAnimator != null) {
            mThumbnailAnimator.stop();
        }
        if (mOriginAnimator != null) {
            mOriginAnimator.stop();
        }
    }

    private void resetViewAngle() {
        // Sets the layer to -90°, 180° and 0 (in radians), then FOV 148 and Z 750, which are the
        // same end values the origin animation reaches (FOV 100→148, distance 650→750).
        mRenderer.getRenderModel().getLayerAt(0).setOrientation(QuaternionUtils.angleQuaternion(
                Math.toRadians(-90),
                Math.toRadians(180),
                0));
        mRenderer.getRenderModel().getCamera().setFieldOfView(148);
        mRenderer.getRenderModel().getCamera().setZ(750);
    }

    private void playSource(final ISource source, OnLoadSourceListener l) {
        // Gestures stay disabled from here until an origin animation ends without a user stop.
        mGestureController.setEnabled(false);
        mRenderer.getSourceManager().setOnLoadSourceListener(l);
        // Swap the render model first when its type differs, then start the source.
        RenderModel newRenderModel = getRenderModel(mRenderer.getId());
        if (!newRenderModel.getClass().equals(mRenderer.getRenderModel().getClass())) {
            // Rebinding the controller and starting the source both happen in the callback, so the
            // controller attaches to the replacement model's camera and layer rather than the old
            // one.
            mRenderer.replaceRenderModel(newRenderModel, new ACallback() {
                @Override
                public void callback() {
                    mGestureController.setCamera(mRenderer.getRenderModel().getCamera());
                    mGestureController.setHolders(mRenderer.getRenderModel().getLayerAt(0));
                    mRenderer.getSourceManager().start(source);
                    setLoadingSource(true);
                }
            });
        } else {
            // With the same model class, only the camera is rebound; the gesture holders set
            // earlier are kept.
            mGestureController.setCamera(mRenderer.getRenderModel().getCamera());
            mRenderer.getSourceManager().start(source);
            setLoadingSource(true);
        }
    }

    private void createThumbnailAnimator() {
        // The Euler array is remapped: index 2 is used as X, 0 as Y and 1 as Z; X and Z stay in
        // radians while Y is animated in degrees.
        double[] euler = QuaternionUtils.quaternion2euler(mRenderer.getRenderModel().getLayerAt(0).getOrientation());
        final double tempOriginalX = euler[2];
        final double tempOriginalY = euler[0];
        final double tempOriginalZ = euler[1];
        // Y runs one full turn that ends at the starting heading; for example, a start of 30°
        // animates from -330 to 30.
        FramePropertyAnimation axisYAnimation = new FramePropertyAnimation(Math.toDegrees(tempOriginalY) - 360, Math.toDegrees(tempOriginalY)) {
            @Override
            public void applyTransformation(double currentValue) {
                super.applyTransformation(currentValue);
                // The model orientation is reset to identity on every frame, so only layer 0
                // carries the rotation.
                mRenderer.getRenderModel().setOrientation(new Quaternion());
                Quaternion quaternion = QuaternionUtils.angleQuaternion(tempOriginalX, Math.toRadians(getCurrentValue()), tempOriginalZ);
                mRenderer.getRenderModel().getLayerAt(0).setOrientation(quaternion);
            }
        };
        // Each turn lasts 18000 ms; playVideoSource and the image listener start it with -1.
        mThumbnailAnimator = new Animator(18000); // 18s
        mThumbnailAnimator.addFrameAnimation(axisYAnimation);
        mThumbnailAnimator.setAnimationListener(new Animator.AnimationListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mRenderer.getRenderModel().setOrientation(new Quaternion());
                mRenderer.getControllerManager().setEnabled(false);
            }

            @Override
            public void onAnimationProgress(Animator animator, double progress) {

            }

            @Override
            public void onAnimationEnd(Animator animator, boolean isUserStop) {
                // Controllers are re-enabled and isAnimating cleared only on a natural end; a stop
                // from stopAllAnimators leaves both as they are for the next animation to handle.
                if (!isUserStop) {
                    mRenderer.getControllerManager().setEnabled(true);
                    setAnimating(false);
                }
            }
        });
    }

    private void createOriginAnimator() {
        // Captures the gesture holder's current orientation, for example the point where a spin
        // was interrupted, as the start of the zoom.
        double[] euler = QuaternionUtils.quaternion2euler(mGestureController.getHolder(0).getOrientation());
        final double tempOriginalX = euler[2];
        final double tempOriginalY = euler[0];
        final double tempOriginalZ = euler[1];
        // X and Y ease from 0 up to the captured angles, Z stays at its captured value, and
        // distance 650→750 and FOV 100→148 zoom out, all over 3000 ms with quadratic ease-out.
        final FramePropertyAnimation axisYAnimation = new FramePropertyAnimation(0, Math.toDegrees(tempOriginalY));
        axisYAnimation.setInterpolator(new QuadraticEaseOut());
        final FramePropertyAnimation axisXAnimation = new FramePropertyAnimation(0, Math.toDegrees(tempOriginalX));
        axisXAnimation.setInterpolator(new QuadraticEaseOut());
        final FramePropertyAnimation distanceAnimation = new FramePropertyAnimation(650, 750);
        distanceAnimation.setInterpolator(new QuadraticEaseOut());
        // Only this animation overrides applyTransformation, and it reads the current values of
        // the other three, so camera and orientation are written together in one place.
        FramePropertyAnimation FOVAnimation = new FramePropertyAnimation(100, 148) {
            @Override
            public void applyTransformation(double currentValue) {
                super.applyTransformation(currentValue);
                mRenderer.getRenderModel().setOrientation(new Quaternion());
                mRenderer.getRenderModel().getCamera().setFieldOfView(getCurrentValue());
                mRenderer.getRenderModel().getCamera().setZ(distanceAnimation.getCurrentValue());
                Quaternion quaternion = QuaternionUtils.angleQuaternion(Math.toRadians(axisXAnimation.getCurrentValue()),
                        Math.toRadians(axisYAnimation.getCurrentValue()), tempOriginalZ);
                mGestureController.getHolder(0).setOrientation(quaternion);
            }
        };
        FOVAnimation.setInterpolator(new QuadraticEaseOut());
        mOriginAnimator = new Animator(3000); // 3s
        mOriginAnimator.addFrameAnimation(axisYAnimation);
        mOriginAnimator.addFrameAnimation(axisXAnimation);
        mOriginAnimator.addFrameAnimation(distanceAnimation);
        mOriginAnimator.addFrameAnimation(FOVAnimation);
        mOriginAnimator.setAnimationListener(new Animator.AnimationListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mRenderer.getRenderModel().setOrientation(new Quaternion());
                mRenderer.getControllerManager().setEnabled(false);
            }

            @Override
            public void onAnimationProgress(Animator animator, double progress) {

            }

            @Override
            public void onAnimationEnd(Animator animator, boolean isUserStop) {
                // The null check covers an animation that ends after the renderer has been
                // released.
                if (!isUserStop && mRenderer != null) {
                    // Gestures and the head tracker come back only here, after the zoom, using the
                    // remembered head-tracker choice.
                    mHeadTrackerController.setEnabled(isHeadTrackerEnabled);
                    mGestureController.setEnabled(true);
                    mGestureController.setHolders(mRenderer.getRenderModel().getLayerAt(0));
                    mRenderer.getControllerManager().setEnabled(true);
                    // VR mode is reapplied if it was on; otherwise the head tracker is switched on
                    // only when the daily rotation setting is true.
                    if (isVREnabled) {
                        setVREnabled(true);
                    } else {
                        if (AppValue.getAsBoolean(AppConstants.Key.DAILY_ROTATION)) { // 更新Daily Page的陀螺仪状态
                            setHeadTrackerEnabled(true);
                        }
                    }
                    setAnimating(false);
                }
            }
        });
    }

    private class VideoAnimatorOnLoadSourceListener implements OnLoadSourceListener {

        @Override
        public void loadSourceFinish(ISource source) {
            // The spin started by playVideoSource is stopped, and the zoom starts from wherever
            // that spin reached.
            setLoadingSource(false);
            stopAllAnimators();
            createOriginAnimator();
            mOriginAnimator.start();
            setAnimating(true);
        }

        @Override
        public void loadSourceError(SourceException e) {
            // On error only the loading flag is cleared; any running animation is left as it is.
            setLoadingSource(false);
        }
    }

    private class ImageAnimatorOnLoadSourceListener implements OnLoadSourceListener {
        /**
         * isThumbnail chooses spin or zoom; resetViewAngle carries the caller's isNeedZoomEffect
         * flag.
         */
        private boolean isThumbnail;
        private boolean resetViewAngle;

        public ImageAnimatorOnLoadSourceListener(boolean isThumbnail, boolean resetViewAngle) {
            this.isThumbnail = isThumbnail;
            this.resetViewAngle = resetViewAngle;
        }

        @Override
        public void loadSourceFinish(ISource source) {
            setLoadingSource(false);
            // The reset comes before either animator is built, so the captured angles are the
            // reset ones.
            if (resetViewAngle) {
                resetViewAngle();
            }
            // Both branches turn the head tracker off before starting; only the zoom branch later
            // turns it back on.
            if (isThumbnail) {
                createThumbnailAnimator();
                mHeadTrackerController.setEnabled(false);
                mThumbnailAnimator.start(-1);
                setAnimating(true);
            } else {
                createOriginAnimator();
                mHeadTrackerController.setEnabled(false);
                mOriginAnimator.start();
                setAnimating(true);
            }
        }

        @Override
        public void loadSourceError(SourceException e) {
            setLoadingSource(false);
        }
    }

    /**
     * Implemented by the host page. Calls happen only after setDailyPlayerListener, and
     * onStatusChanged fires on every loading or animating write, even when the value is unchanged.
     */
    public static interface DailyPlayerListener{
    	/**
    	 * 视频正在播放的回调
    	 */
    	public void onVideoPlaying();
    	
    	/**
    	 * 视频播放暂停时的回调
    	 */
    	public void onVideoPaused();
    	
    	/**
    	 * 视频播放停止时的回调
    	 */
    	public void onVideoStopped();
    	
    	/**
    	 * 视频播放进度变化时的回调
    	 */
    	public void onVideoProgressChanged(long currentPosition, long totalDuration);
    	
    	/**
    	 * 状态变化的回调，加载源状态和播放动画状态
    	 */
    	public void onStatusChanged();
    	
    	/**
    	 * 手势点击的监听
    	 */
    	public void onTapUp();
    }

}
