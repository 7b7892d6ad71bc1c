/*
 * Shows the live USB camera stream from AirCamera as a spherical stitched view, with a planar
 * strip thumbnail, and can encode the rendered output to the given rtmpUrl. onCreate picks the
 * stream name and onCreateView builds the renderer, whose player factory hands the GL surface to
 * the camera. playSource then starts a source and reapplies controllers, logo, filters, anti-shake
 * and purple-boundary settings, but only while the camera is previewing. Live capture pairs a
 * RenderCapture with a Handler-driven 500 ms counter that callers read, and stopLiveAnimition
 * relies on the mRenderCapture that startLiveAnimition creates.
 */
package com.melsatra.elecom.ui.fragment;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.BeautifyTypeFilter;
import com.melsatra.arcompose.TextureEncoder;
import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.camera.AirCamera;
import com.melsatra.elecom.camera.SurfacePlayerAdapter;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.insta360.arutils.source.ISource;
import com.melsatra.insta360.arutils.source.SourceFactory;
import com.melsatra.insta360.export.offscreen.RenderCapture;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.gyro.OnGyroDecodeGetter;
import com.melsatra.insta360.sdk.render.controller.gyro.VideoAntiShakeController;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.player.PlayerCallback;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.filter.RajawaliFilterAdapter;
import com.melsatra.insta360.sdk.render.renderer.model.PlanarRenderModel;
import com.melsatra.insta360.sdk.render.renderer.model.PlanarStitchLoopModel;
import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalStitchModel;
import com.melsatra.insta360.sdk.render.renderer.screen.BaseScreen;
import com.melsatra.insta360.sdk.render.renderer.screen.ThumbnailScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.LittleStarStrategy;
import com.melsatra.insta360.sdk.render.util.CaptureConfig;

import org.rajawali3d.materials.textures.ISurfacePlayer;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.postprocessing.IPostProcessingComponent;
import org.rajawali3d.util.OnFPSUpdateListener;

public class CaptureFragment extends BasicPreviewFragment {

    private static Logger sLogger = Logger.getLogger(CaptureFragment.class);

    /**
     * Planar loop model created next to the spherical model in getRenderModel. It starts hidden
     * and becomes the thumbnail screen's holder in onBeforeApplyRenderer, so
     * setPanoramaViewVisible shows or hides the thumbnail strip.
     */
    private PlanarRenderModel mPlanarRenderModel;
    /**
     * Whether the default logo is drawn; applyLogo checks it and setApplyLogo changes it. It
     * starts true in onCreate.
     */
    private boolean mIsApplyLogo;
    /**
     * Surface last created by the player adapter. playSource reattaches it to the camera, and
     * onReleaseSurface clears it.
     */
    private Surface mSurface;
    /**
     * These fixed names tag the style and beauty passes in the post-processing manager, so each
     * setter removes exactly its own previous pass before adding a new one.
     */
    private static final String STYLE_FILTER_NAME = "style_filter_name";
    private static final String BEAUTY_FILTER_NAME = "beauty_filter_name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = AirCamera.getInstance().getUSBStreamName();
        mIsApplyLogo = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFrameLayout = (FrameLayout) inflater.inflate(R.layout.fragment_basic_preview, container, false);
        mFrameLayout.findViewById(R.id.fragment_basic_preview_layout).bringToFront();
        mPanoramaView = mFrameLayout.findViewById(R.id.fragment_basic_preview_surfaceview);
        mPanoramaView.setFrameRate(getRenderFrameRate());
        // The view draws only when a render is requested, not continuously.
        mPanoramaView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        mImageView = mFrameLayout.findViewById(R.id.fragment_basic_preview_pause_resume);
        mImageView.setVisibility(View.GONE);

        mRenderer = createRenderer();
        applyRenderer();
        return mFrameLayout;
    }

    @Override
    protected Insta360PanoRenderer createRenderer() {
        Insta360PanoRenderer renderer = new Insta360PanoRenderer(getActivity().getApplicationContext());
        // Seamless stitching follows the stored setting and is on when no value has been saved.
        renderer.getSeamlessWorker().setEnabled(AppValue.getAsBoolean(AppValue.KEY.SETTING_SEAMLESS, true));
        // getRenderModel runs here before getRenderScreen and also fills mPlanarRenderModel, so
        // the planar model exists by the time onBeforeApplyRenderer passes it to the thumbnail
        // screen.
        renderer.init(getRenderEffectStrategy(), getPlayerFactory(), getRenderModel(renderer.getId()), getRenderScreen(renderer.getId()));
        renderer.setFPSUpdateListener(new OnFPSUpdateListener() {
            @Override
            public void onFPSUpdate(double fps) {
                sLogger.i("xym", "fps:" + fps);
            }
        });
        return renderer;
    }

    @Override
    protected float getRenderFrameRate() {
        return 30;
    }

    @Override
    protected RenderModel getRenderModel(String id) {
        mPlanarRenderModel = new PlanarStitchLoopModel(id, 1.67f);
        mPlanarRenderModel.setVisible(false);
        // Only the spherical model goes to the renderer as its main model; the planar one is kept
        // in the field for the thumbnail.
        return new SphericalStitchModel(id);
    }

    @Override
    protected BaseScreen getRenderScreen(String id) {
        BaseScreen renderScreen;
        ThumbnailScreen thumbnailScreen = new ThumbnailScreen();
        thumbnailScreen.setOnCustomLayersCallback(new ThumbnailScreen.OnCustomLayersCallback() {
            @Override
            public BaseScreen.RenderLayer createThumbLayer(int width, int height) {
                int thumbWidth = width;
                // The thumbnail layer spans the full width, is a quarter of the width tall, and
                // has its bottom edge 152 dp above the bottom of the surface. For a 1080x1920
                // surface where dp2px(152) returns 456, the layer is 1080x270 with top = 1920 -
                // 456 - 270 = 1194.
                int thumbHeightPlanar = width / 4;

                int left = 0;
                int top = height - SystemUtils.dp2px(152) - thumbHeightPlanar;

                return new BaseScreen.RenderLayer(left, top, thumbWidth, thumbHeightPlanar);
            }
        });
        renderScreen = thumbnailScreen;
        return renderScreen;
    }

    @Override
    protected IRenderEffectStrategy getRenderEffectStrategy() {
        return new LittleStarStrategy(100, 650, -1, -1, 0);
    }

    protected IPlayerFactory getPlayerFactory() {
        return new IPlayerFactory() {
            @Override
            public ISurfacePlayer makePlayer(PlayerCallback playerCallback) {
                return new SurfacePlayerAdapter() {
                    @Override
                    public void onCreateSurface(Surface surface) {
                        // The new surface becomes the camera's output and is also remembered for
                        // playSource.
                        AirCamera.getInstance().setCameraSurface(surface);
                        mSurface = surface;
                    }

                    @Override
                    public void onReleaseSurface(Surface surface) {
                        // The camera is detached and the released surface is no longer kept.
                        AirCamera.getInstance().setCameraSurface(null);
                        mSurface = null;
                    }

                    @Override
                    public boolean isPlaying() {
                        // The renderer's notion of playing follows the camera's preview state.
                        return AirCamera.getInstance().isPreviewing();
                    }
                };
            }
        };
    }

    @Override
    protected void onBeforeApplyRenderer() {
        mRenderer.getTextureHolder().getPlayerDelegate().setOnPreparedListener(createOnPreparedListener());

        mGestureController = createGestureController();
        if (mGestureController != null) {
            mRenderer.getControllerManager().addController(GestureController.class.getSimpleName(), mGestureController);
        }

        ((ThumbnailScreen) mRenderer.getRenderScreen()).setThumbHolder(mPlanarRenderModel);

        applyGyroAuto();
        applyGyroManual();
        applyLogo();
        applyStyleFilter();
        applyBeautyFilter();
    }

    @Override
    protected GestureController createGestureController() {
        GestureController gestureController = new GestureController(getActivity(), null);
        gestureController.setHolders(mRenderer.getRenderModel());
        gestureController.setEnabled(true);
        gestureController.setCamera(mRenderer.getRenderModel().getCamera());
        return gestureController;
    }

    /**
     * Does nothing unless the camera is previewing. Otherwise it reattaches the saved surface,
     * builds a source from the stream name and the camera's offset, and starts it. It then reruns
     * onBeforeApplyRenderer so that listeners, controllers, logo and filters apply to the new
     * source, and finally adds anti-shake and purple-boundary removal.
     */
    public void playSource() {
        AirCamera airCamera = AirCamera.getInstance();
        if (airCamera.isPreviewing()) {
            if (mSurface != null) {
                airCamera.setCameraSurface(mSurface);
            }
            ISource source = SourceFactory.create(airCamera.getUSBStreamName(), airCamera.getCameraInfo().mOffset);
            mRenderer.getSourceManager().start(source);
            onBeforeApplyRenderer();
            applyAntishake();
            applyRemovePurpleBoundary();
        }
    }

    /**
     * Anti-shake controller. On each update, once the camera is ready, it rebuilds the render
     * model for the current source. If the camera has a gyro matrix, it converts that matrix to a
     * quaternion and sets it as the orientation of layer 1.
     */
    private VideoAntiShakeController mVideoAntiShakeController = new VideoAntiShakeController(new OnGyroDecodeGetter() {
        @Override
        public void onUpdate() {
            if (!AirCamera.getInstance().isReady()) {
                return;
            }

            mRenderer.getRenderModel().buildModel(mRenderer, mRenderer.getSourceManager().getCurrentSource());
            float[] mtxGyro = AirCamera.getInstance().getCurrentGyroMatrix();
            if (mtxGyro != null) {
                Quaternion rotation = VideoAntiShakeController.transformGyroToVertexMatrix(mtxGyro);
                mRenderer.getRenderModel().getLayerAt(1).setOrientation(rotation);
            }
        }
    });

    @Override
    public void applyAntishake() {
        // Registered under its simple class name, the same key the controller manager uses for it
        // each time.
        mRenderer.getControllerManager().addController(VideoAntiShakeController.class.getSimpleName(), mVideoAntiShakeController);
    }

    @Override
    public void applyLogo() {
        if (!mIsApplyLogo) {
            return;
        }
        ApplyAttributeUtils.setLogoDefault(getActivity(), needSpherical(), mRenderer);
    }

    /**
     * Expects a current source to exist. It pushes the new offset into that source, then marks the
     * source manager's model dirty.
     */
    public void updateRendererOffset(String cameraOffset) {
        mRenderer.getSourceManager().getCurrentSource().updateOffset(cameraOffset);
        mRenderer.getSourceManager().setModelDirty();
    }

    public void setAntiShakeEnabled(boolean isEnabled) {
        mVideoAntiShakeController.setEnabled(isEnabled);
        if (!isEnabled) {
            // The identity quaternion undoes the last gyro rotation applied to layer 1.
            mRenderer.getRenderModel().getLayerAt(1).setOrientation(new Quaternion());
        }
    }

    public void setStyleFilter(GPUImageFilter gpuImageFilter) {
        // The previous style pass is removed by name and destroyed before a new one is added.
        // Passing null only clears the style filter.
        IPostProcessingComponent filter = mRenderer.getPostProcessingManager().removeComponent(STYLE_FILTER_NAME);
        if (filter != null) {
            filter.onDestroy();
        }
        if (gpuImageFilter != null) {
            RajawaliFilterAdapter filterAdapter = new RajawaliFilterAdapter(mRenderer, gpuImageFilter);
            filterAdapter.setName(STYLE_FILTER_NAME);
            mRenderer.getPostProcessingManager().addPass(filterAdapter);
        }
    }

    /**
     * Works like setStyleFilter under its own name, so the style pass and the beauty pass are
     * replaced independently.
     */
    public void setBeautyFilter(BeautifyTypeFilter beautifyTypeFilter) {
        IPostProcessingComponent filter = mRenderer.getPostProcessingManager().removeComponent(BEAUTY_FILTER_NAME);
        if (filter != null) {
            filter.onDestroy();
        }
        if (beautifyTypeFilter != null) {
            RajawaliFilterAdapter filterAdapter = new RajawaliFilterAdapter(mRenderer, beautifyTypeFilter);
            filterAdapter.setName(BEAUTY_FILTER_NAME);
            mRenderer.getPostProcessingManager().addPass(filterAdapter);
        }
    }

    public void setPurpleBoundary(boolean enable) {
        ApplyAttributeUtils.enableRemovePurpleBoundary(enable, mRenderer, null);
    }

    public void setPanoramaViewVisible(boolean isVisible) {
        // This affects only the planar thumbnail model, not the main spherical view.
        mPlanarRenderModel.setVisible(isVisible);
    }

    public void captureScreen(CaptureConfig captureConfig) {
        mRenderer.captureScreen(captureConfig);
    }

    public void setEffectStrategy(IRenderEffectStrategy strategy) {
        // The strategy switches only when the new one is of a different class; a same-class
        // strategy with other parameters is ignored. Gestures are disabled during the switch and
        // re-enabled afterwards.
        if (!mRenderer.getRenderEffectStrategy().getClass().equals(strategy.getClass())) {
            if (mGestureController != null) {
                mGestureController.setEnabled(false);
            }
            if (mRenderer != null) {
                ApplyAttributeUtils.setEffectStrategy(mRenderer, strategy);
            }
            if (mGestureController != null) {
                mGestureController.setEnabled(true);
            }
        }
    }

    public void setApplyLogo(boolean isApplyLogo) {
        // The flag is stored for later applyLogo calls. When a renderer with a current source
        // already exists, the logo is also added or removed at once.
        mIsApplyLogo = isApplyLogo;
        if (mRenderer != null && mRenderer.getSourceManager().getCurrentSource() != null) {
            if (mIsApplyLogo) {
                ApplyAttributeUtils.setLogoDefault(getActivity(), needSpherical(), mRenderer);
            } else {
                ApplyAttributeUtils.removeLogo(mRenderer);
            }
        }
    }

    /**
     * Live capture object, created by startLiveAnimition and stopped by stopLiveAnimition.
     */
    private RenderCapture mRenderCapture;

    /**
     * 开始直播动画
     */
    public void startLiveAnimition(int left, int top, int right, int bottom, int width, int height, int bitrate, String rtmpUrl) {
        isLivingAnimition = true;
        // Capture runs at 30 fps and the bitrate argument is multiplied by 1024 * 1024; for
        // example, 4 becomes 4194304.
        mRenderCapture = new RenderCapture(mRenderer, 30, width, height, bitrate * 1024 * 1024, rtmpUrl, true);
        mRenderCapture.setTextureEncoderCallback(new TextureEncoder.Callbacks() {
            @Override
            public void onError(int errorCode) {
                sLogger.i("live animation onError i: " + errorCode);
                if (mLiveAnimitionCallback != null) {
                    mLiveAnimitionCallback.onError(errorCode);
                }
            }

            @Override
            public void onInfo(int status, int extra, Object object) {
                sLogger.i("live animation onInfo i: " + status + ", i1: " + extra);
                if (mLiveAnimitionCallback != null) {
                    mLiveAnimitionCallback.onInfo(status, extra, object);
                }
            }

            @Override
            public void onComplete() {
                sLogger.i("live animation onComplete");
                if (mLiveAnimitionCallback != null) {
                    mLiveAnimitionCallback.onComplete();
                }
            }

        });
        sLogger.d("left:" + left + ", top:" + top + ", right:" + right + ", bottom:" + bottom);
        // The output rect comes from the four edge coordinates, while width and height were given
        // to the RenderCapture separately.
        mRenderCapture.setOutputRect(new Rect(left, top, right, bottom));

        // The counter restarts at zero on each start, and its first tick comes 500 ms later.
        mTimeCounterInMillis = 0;
        mRenderCapture.startCapture(true);
        mHandler.postDelayed(mTimeCounterRunnable, TIME_COUNTER_INTERVAL);
    }

    public void stopLiveAnimition() {
        isLivingAnimition = false;
        // Must follow startLiveAnimition, which creates mRenderCapture.
        mRenderCapture.stopCapture();
        // Removing the tick keeps the last counter value, so getLiveTimeMillis still reports the
        // elapsed time.
        mHandler.removeCallbacks(mTimeCounterRunnable);
    }

    private boolean isLivingAnimition;

    public boolean isLivingAnimition() {
        return isLivingAnimition;
    }

    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the
     * fragment, so counter ticks and refreshTime run on that thread.
     */
    private Handler mHandler = new Handler();
    private static final long TIME_COUNTER_INTERVAL = 500;
    /**
     * Elapsed live time, counted in whole 500 ms steps; after 7 ticks it reads 3500.
     */
    private long mTimeCounterInMillis;

    public long getLiveTimeMillis() {
        return mTimeCounterInMillis;
    }

    /**
     * Removing the pending tick freezes the counter. Time within an unfinished interval is
     * dropped.
     */
    public void pauseTimeCount() {
        mHandler.removeCallbacks(mTimeCounterRunnable);
    }

    public void resumeTimeCount() {
        // The next tick is scheduled a full 500 ms from now.
        mHandler.postDelayed(mTimeCounterRunnable, TIME_COUNTER_INTERVAL);
    }

    private Runnable mTimeCounterRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable adds the interval and reschedules itself before notifying, so ticks
            // continue until a removeCallbacks call.
            mTimeCounterInMillis += TIME_COUNTER_INTERVAL;
            mHandler.postDelayed(this, TIME_COUNTER_INTERVAL);
            // refresh time
            if (mLiveAnimitionCallback != null) {
                mLiveAnimitionCallback.refreshTime();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the view while live stops the capture and the counter.
        if (isLivingAnimition) {
            stopLiveAnimition();
        }
    }

    /**
     * Receives encoder events and counter ticks; every use checks it for null.
     */
    private ILiveAnimitionCallback mLiveAnimitionCallback;

    /**
     * onError, onInfo and onComplete forward the TextureEncoder callbacks, and refreshTime fires
     * on each 500 ms counter tick.
     */
    public interface ILiveAnimitionCallback {
        void onError(int errorCode);

        void onInfo(int status, int extra, Object object);

        void onComplete();

        void refreshTime();

    }

    public void setLiveAnimitionCallback(ILiveAnimitionCallback callback) {
        mLiveAnimitionCallback = callback;
    }

}
