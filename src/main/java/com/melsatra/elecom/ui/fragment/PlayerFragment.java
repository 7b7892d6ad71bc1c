/*
 * Plays a panoramic source through an Insta360PanoRenderer and exposes controls for view effect,
 * VR, head tracking, corrections, filters and playback. createRenderer builds the renderer and
 * starts loading the initial mUrl. onBeforeApplyRenderer then hooks the player delegate and the
 * load listener, which turn player and loading events into IPlayerFragmentListener calls.
 * playSource switches files, replacing the render model only when the new one has a different
 * class, and then rebinds the gesture and head-tracker controllers to it. Playback methods do
 * nothing until initPlayerDelegate has set mPlayerDelegate.
 */
package com.melsatra.elecom.ui.fragment;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.BeautifyTypeFilter;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.insta360.arutils.exception.SourceException;
import com.melsatra.insta360.arutils.source.ISource;
import com.melsatra.insta360.arutils.source.SourceFactory;
import com.melsatra.insta360.arutils.utils.ACallback;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.player.PlayerDelegate;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.filter.RajawaliFilterAdapter;
import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;
import com.melsatra.insta360.sdk.render.renderer.screen.BaseScreen;
import com.melsatra.insta360.sdk.render.renderer.screen.DoubleScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.LittleStarStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.MagicBallStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.PerspectiveStrategy;
import com.melsatra.insta360.sdk.render.source.OnLoadSourceListener;

import org.rajawali3d.materials.textures.ISurfacePlayer;
import org.rajawali3d.math.Quaternion;

/**
 * 这个页面主要展示了VR眼镜、头转、画面效果（以小行星、鱼眼、魔法球的方式播放）、
 * 暂停/播放状态处理、进度条状态处理等。
 */
public class PlayerFragment extends BasicPreviewFragment {

    /**
     * Host callbacks. Each is invoked only when a listener has been set through
     * setPlayerFragmentListener.
     */
    public interface IPlayerFragmentListener {
        void onSourceLoadError();
        void onSourceLoadStatusChanged();
        void onVideoPlaying();
        void onVideoPaused();
        void onVideoStopped();
        void onVideoProgressChanged(long position, long duration);
        void onTapUp();
    }

    /**
     * Stored so that setVREnabled can pass the current head-tracking choice on to the VR setup.
     */
    private boolean mIsHeadTrackerEnabled = false;
    /**
     * Set true by startSourceAndResetSettings and false when the load finishes or fails; the
     * initial load from createRenderer leaves it false.
     */
    private boolean mIsLoadingSource = false;

    private IPlayerFragmentListener mPlayerFragmentListener;
	
	/**
	 * Taken from the texture holder in initPlayerDelegate and null before that, which every
	 * playback method checks.
	 */
	private PlayerDelegate mPlayerDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Head tracking is set before VR because setVREnabled reads mIsHeadTrackerEnabled. Both
        // flags come from getArguments() and default to false.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // 根据传入参数决定是否开启头转
        setIsHeadTrackerEnabled(getArguments().getBoolean(AppConstants.Key.PANO_FRAGMENT_INITIAL_ROTATION, false));

        // 根据传入参数决定是否以VR模式播放
        setVREnabled(getArguments().getBoolean(AppConstants.Key.PANO_FRAGMENT_INITIAL_VRMODE, false));

        return rootView;
    }

    @Override
    protected Insta360PanoRenderer createRenderer() {
        // The application context is used rather than the activity itself.
        Insta360PanoRenderer renderer = new Insta360PanoRenderer(getActivity().getApplicationContext());

        // 按应用设置开启或关闭无缝拼接
        renderer.getSeamlessWorker().setEnabled(AppValue.getAsBoolean(AppValue.KEY.SETTING_SEAMLESS, true));

        // 初始化渲染器
        renderer.init(getRenderEffectStrategy(), new IPlayerFactory.DefaultPlayerFactory(), getRenderModel(renderer.getId()), getRenderScreen(renderer.getId()));

        ISource source = SourceFactory.create(mUrl);
        // If no source can be created for mUrl, the image view stays visible and nothing is
        // loaded.
        if (source != null) {
            // 隐藏占位图片
            mImageView.setVisibility(View.GONE);
            renderer.getSourceManager().start(source);
        }

        return renderer;
    }

    @Override
    protected void onBeforeApplyRenderer() {
        // super runs first; initPlayerDelegate then needs mRenderer's texture holder.
        super.onBeforeApplyRenderer();

        // 视频相关的接口
        initPlayerDelegate();

        // 监听文件装载的结果，更新装载状态
        mRenderer.getSourceManager().setOnLoadSourceListener(new OnLoadSourceListener() {
            @Override
            public void loadSourceFinish(ISource source) {
                setLoadingSource(false);
            }

            @Override
            public void loadSourceError(SourceException e) {
                setLoadingSource(false);
                if (mPlayerFragmentListener != null) {
                    mPlayerFragmentListener.onSourceLoadError();
                }
            }
        });
    }

    private void initPlayerDelegate() {
        mPlayerDelegate = mRenderer.getTextureHolder().getPlayerDelegate();
        // 配置播放器-预加载完成的监听事件
        mPlayerDelegate.setOnPreparedListener(new ISurfacePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(ISurfacePlayer player) {
                // There is no source-type check here: every prepared source is set to loop and
                // started.
                player.setLooping(true);
                player.start();
            }
        });

        // 配置播放器-当前状态的监听事件
        mPlayerDelegate.setOnStateChangedListener(new ISurfacePlayer.OnStateChangedListener() {
            @Override
            public void onPlaying() {
                if (mPlayerFragmentListener != null) {
                    mPlayerFragmentListener.onVideoPlaying();
                }
            }

            @Override
            public void onPaused() {
                if (mPlayerFragmentListener != null) {
                    mPlayerFragmentListener.onVideoPaused();
                }
            }

            @Override
            public void onStopped() {
                if (mPlayerFragmentListener != null) {
                    mPlayerFragmentListener.onVideoStopped();
                }
            }

            @Override
            public void onPositionChanged(long position, long duration) {
                if (mPlayerFragmentListener != null) {
                    mPlayerFragmentListener.onVideoProgressChanged(position, duration);
                }
            }
        });
    }

    @Override
    protected BaseScreen getRenderScreen(String id) {
        return new DoubleScreen(true);
    }

    @Override
    protected IRenderEffectStrategy getRenderEffectStrategy() {
        // Fish-eye is the initial effect; the set*EffectStrategy methods swap it later.
        return new FishEyeStrategy();
    }

    // 创建手势控制器
    @Override
    protected GestureController createGestureController() {
        GestureController gestureController = new GestureController(getActivity(), null);
        // Unlike ManualFixFragment, no trace, zoom or axis flags are set; the controller drives
        // the first layer and also the model camera.
        gestureController.setEnabled(true);

        // 设置当前渲染的容器
        gestureController.setHolders(mRenderer.getRenderModel().getLayerAt(0));
        gestureController.setCamera(mRenderer.getRenderModel().getCamera());

        gestureController.setOnGestureListener(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only single taps are reported to the host, and this method alone returns true.
                if (mPlayerFragmentListener != null) {
                    mPlayerFragmentListener.onTapUp();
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

    public void playSource(String url) {
        // If no source is created for url, nothing changes, including mUrl and the arguments.
        ISource source = SourceFactory.create(url);
        if (source != null) {
            mUrl = url;
            // The path is written back to the arguments so anything that reads
            // PANO_FRAGMENT_SOURCE_FILE_PATH sees the current file.
            getArguments().putString(AppConstants.Key.PANO_FRAGMENT_SOURCE_FILE_PATH, url);
            final RenderModel newRenderModel = getRenderModel(mRenderer.getId());
            // If the new model has the same class, the current model is kept and only the source
            // restarts. Otherwise the source starts in the replace callback, and the gesture and
            // head-tracker controllers are pointed at the new model's first layer and camera,
            // since they still refer to the old model.
            if (!newRenderModel.getClass().equals(mRenderer.getRenderModel().getClass())) {
                mRenderer.replaceRenderModel(newRenderModel, new ACallback() {
                    @Override
                    public void callback() {
                        startSourceAndResetSettings(source);
                        mGestureController.setHolders(newRenderModel.getLayerAt(0));
                        mGestureController.setCamera(newRenderModel.getCamera());
                        mHeadTrackerController.setHolders(newRenderModel);
                    }
                });
            } else {
                startSourceAndResetSettings(source);
            }
        }
    }

    /**
     * The load starts and the loading state is set, which notifies the host. Every correction and
     * filter is then reapplied for the new file.
     */
    private void startSourceAndResetSettings(ISource source) {
        // 开始装载文件
        mRenderer.getSourceManager().start(source);

        // 显示文件的装载状态
        setLoadingSource(true);

        // 文件切换后重新应用各项设置
        applyGyroAuto();
        applyGyroManual();
        applyLogo();
        applyStyleFilter();
        applyBeautyFilter();
        applyAntishake();
        applyRemovePurpleBoundary();
    }

    public Quaternion getHolderQuaternion() {
        return mGestureController.getHolderQuaternion();
    }

    public void setPlayerFragmentListener(IPlayerFragmentListener playerFragmentListener) {
        mPlayerFragmentListener = playerFragmentListener;
    }

    public void setFishEyeEffectStrategy() {
        // Each effect switch hands a new strategy instance to ApplyAttributeUtils; the magic-ball
        // switch uses 1588 as its second argument, where ManualFixFragment uses 1500.
        ApplyAttributeUtils.setEffectStrategy(mRenderer, new FishEyeStrategy());
    }

    public void setLittleStarEffectStrategy() {
        ApplyAttributeUtils.setEffectStrategy(mRenderer, new LittleStarStrategy());
    }

    public void setNormalEffectStrategy() {
        ApplyAttributeUtils.setEffectStrategy(mRenderer, new PerspectiveStrategy());
    }

    public void setMagicBallEffectStrategy() {
        ApplyAttributeUtils.setEffectStrategy(mRenderer, new MagicBallStrategy(-1, 1588));
    }

    public void setVREnabled(boolean vrEnabled) {
        // The stored head-tracking flag is passed along, so a later VR toggle keeps the current
        // head-tracking choice.
        ApplyAttributeUtils.enableVRMode(vrEnabled, getActivity(), mIsHeadTrackerEnabled, mRenderer, mGestureController, mHeadTrackerController, 4);
    }

    public void setIsHeadTrackerEnabled(boolean headTrackerEnabled) {
        // The flag is stored before it is applied, so a later setVREnabled sees the new value.
        mIsHeadTrackerEnabled = headTrackerEnabled;
        ApplyAttributeUtils.enableHeadTracker(headTrackerEnabled, mGestureController, mHeadTrackerController);
    }

    public void setAntiShakeEnabled(boolean antiShakeEnabled) {
        ApplyAttributeUtils.enableAntishake(antiShakeEnabled, mRenderer, mUrl, mVideoAntiShakeController);
    }

    public void setAutoFixEnabled(boolean autoFixEnabled) {
        ApplyAttributeUtils.enableGyroAuto(autoFixEnabled, mRenderer, mUrl);
    }

    public void setRemovePurpleEnabled(boolean removePurpleEnabled) {
        ApplyAttributeUtils.enableRemovePurpleBoundary(removePurpleEnabled, mRenderer, mUrl);
    }

    public void setStyleFilter(GPUImageFilter styleFilter) {
        // Removing the named pass first makes each call replace the previous style filter; a null
        // filter only clears it.
        mRenderer.getPostProcessingManager().removeComponent("style_filter_name");
        if (styleFilter != null) {
            RajawaliFilterAdapter styleFilterAdapter = new RajawaliFilterAdapter(mRenderer, styleFilter);
            styleFilterAdapter.setName("style_filter_name");
            mRenderer.getPostProcessingManager().addPass(styleFilterAdapter);
        }
    }

    public void setBeautyFilter(BeautifyTypeFilter beautyFilter) {
        // The beauty pass uses its own name, so it is replaced or cleared independently of the
        // style pass.
        mRenderer.getPostProcessingManager().removeComponent("beauty_filter_name");
        if (beautyFilter != null) {
            RajawaliFilterAdapter beautyFilterAdapter = new RajawaliFilterAdapter(mRenderer, beautyFilter);
            beautyFilterAdapter.setName("beauty_filter_name");
            mRenderer.getPostProcessingManager().addPass(beautyFilterAdapter);
        }
    }

    public void switchVideoState() {
        if (mPlayerDelegate != null) {
            if (mPlayerDelegate.isPlaying()) {
                // Only this toggle and the seek handling in ManualFixFragment set isUserPaused;
                // pause() below does not, and resuming does not clear it here.
                this.isUserPaused = true;
                mPlayerDelegate.pause();
            } else {
                mPlayerDelegate.resume();
            }
        }
    }

    public void pause() {
        if (mPlayerDelegate != null) {
            mPlayerDelegate.pause();
        }
    }

    public void resume() {
        if (mPlayerDelegate != null) {
        	mPlayerDelegate.resume();
        }
    }

    public void seekTo(int position) {
        if (mPlayerDelegate != null) {
        	mPlayerDelegate.seekTo(position);
        }
    }

    public boolean isPlaying() {
    	// Reports false until the player delegate exists.
    	return mPlayerDelegate != null ? mPlayerDelegate.isPlaying() : false;
    }

    private void setLoadingSource(boolean isLoadingSource) {
        mIsLoadingSource = isLoadingSource;
        // The host is notified on every call, even when the value is unchanged; it reads the new
        // state through isLoadingSource.
        if (mPlayerFragmentListener != null) {
            mPlayerFragmentListener.onSourceLoadStatusChanged();
        }
    }

    public boolean isLoadingSource() {
        return mIsLoadingSource;
    }

}
