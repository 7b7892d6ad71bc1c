/*
 * Abstract fragment that shows one panoramic image or video from a path passed in its arguments,
 * rendered by an Insta360PanoRenderer inside a PanoramaView. onCreate reads the path. onCreateView
 * inflates the layout, builds the renderer with a model chosen from the source's type and offset,
 * attaches it to the view, and then applies controllers and default effects through
 * ApplyAttributeUtils. Subclasses supply the gesture controller and may override the hooks for
 * frame rate, model shape, screen, effect strategy and prepared behaviour. Playback follows the
 * fragment lifecycle, except that a pause chosen by the user lasts past onResume until the user
 * resumes.
 */
package com.melsatra.elecom.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.util.AppConstants;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.insta360.arutils.source.ISource;
import com.melsatra.insta360.arutils.source.SOURCE_TYPE;
import com.melsatra.insta360.arutils.source.SourceFactory;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.HeadTrackerController;
import com.melsatra.insta360.sdk.render.controller.gyro.VideoAntiShakeController;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.model.PlanarModel;
import com.melsatra.insta360.sdk.render.renderer.model.PlanarStitchModel;
import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;
import com.melsatra.insta360.sdk.render.renderer.model.ShaderPlanarStitchModel;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalModel;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalStitchModel;
import com.melsatra.insta360.sdk.render.renderer.screen.BaseScreen;
import com.melsatra.insta360.sdk.render.renderer.screen.SingleScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.view.PanoramaView;

import org.rajawali3d.materials.textures.ISurfacePlayer;

/**
 * 全景单个预览基页面
 */
public abstract class BasicPreviewFragment extends Fragment {
    /**
     * Source path read from the arguments; it stays null when no arguments were given, and the
     * source, model and effect choices below are all derived from it.
     */
    protected String mUrl;
    protected FrameLayout mFrameLayout;
    protected PanoramaView mPanoramaView;
    protected Insta360PanoRenderer mRenderer;
    protected GestureController mGestureController;
    protected HeadTrackerController mHeadTrackerController;
    protected VideoAntiShakeController mVideoAntiShakeController;
    /**
     * Play/pause toggle, shown only for a video source; it must be looked up before createRenderer
     * runs, because createRenderer sets its visibility.
     */
    protected ImageView mImageView;

    /**
     * Set when the user pauses through the toggle and cleared by resume(); it keeps onResume from
     * restarting playback that the user stopped.
     */
    protected boolean isUserPaused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString(AppConstants.Key.PANO_FRAGMENT_SOURCE_FILE_PATH);
        }
        isUserPaused = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false and returned from this method, so the fragment manager
        // adds it to the container.
        mFrameLayout = (FrameLayout) inflater.inflate(R.layout.fragment_basic_preview, container, false);
        // Moves the control layout to the top of the FrameLayout's drawing order, so it stays
        // above the rendered surface.
        mFrameLayout.findViewById(R.id.fragment_basic_preview_layout).bringToFront();
        mPanoramaView = mFrameLayout.findViewById(R.id.fragment_basic_preview_surfaceview);
        mPanoramaView.setFrameRate(getRenderFrameRate());
        mPanoramaView.setRenderMode(0);
        // 暂停播放
        mImageView = mFrameLayout.findViewById(R.id.fragment_basic_preview_pause_resume);
        // Hidden until createRenderer finds a video source.
        mImageView.setVisibility(View.GONE);
        final TextView imageWord = mFrameLayout.findViewById(R.id.fragment_basic_preview_pause_resume_word);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mRenderer is assigned later in this method, but it is only read at click time,
                // after it has been set; the player's current state decides which way the toggle
                // goes.
                if (mRenderer.getTextureHolder().getPlayerDelegate().isPlaying()) {
                    isUserPaused = true;
                    pause();
                    mImageView.setImageResource(R.mipmap.btn_player_play);
                    imageWord.setText(R.string.display_play);
                } else {
                    resume();
                    mImageView.setImageResource(R.mipmap.btn_player_pause);
                    imageWord.setText(R.string.display_pause);
                }
            }
        });
        // 创建Renderer
        mRenderer = createRenderer();
        mRenderer.getSeamlessWorker().setEnabled(AppValue.getAsBoolean(AppValue.KEY.SETTING_SEAMLESS, true));
        // Renderer预处理
        applyRenderer();
        // Despite its name, this runs after the renderer is attached to the view; it wires the
        // prepared listener and the controllers, then the default gyro, logo and filter settings.
        onBeforeApplyRenderer();
        applyAntishake();
        applyRemovePurpleBoundary();
        return mFrameLayout;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Playback restarts here only when the last pause came from onPause and not from the
        // user's toggle.
        if (!isUserPaused) {
            resume();
        }
    }

    @Override
    public void onPause() {
        // Always pauses, whatever the user did, so the flag alone decides what happens at the next
        // onResume.
        pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mFrameLayout != null) {
            // The panorama view is detached first, then the renderer is destroyed and cleared;
            // methods that use mRenderer are valid only between onCreateView and this point.
            mFrameLayout.removeView(mPanoramaView);
        }
        if (null != mRenderer) {
            mRenderer.onDestroy();
            mRenderer = null;
        }
        super.onDestroyView();
    }

    protected Insta360PanoRenderer createRenderer() {
        Insta360PanoRenderer renderer = new Insta360PanoRenderer(getActivity().getApplicationContext());
        // 设置是否开启无缝拼接
        renderer.getSeamlessWorker().setEnabled(AppValue.getAsBoolean(AppValue.KEY.SETTING_SEAMLESS, true));
        // init calls the overridable hooks for strategy, model and screen, passing the renderer id
        // to the model and screen hooks; the source is started only after init.
        renderer.init(getRenderEffectStrategy(),
                new IPlayerFactory.DefaultPlayerFactory(),
                getRenderModel(renderer.getId()),
                getRenderScreen(renderer.getId()));
        // 创建Source
        ISource source = SourceFactory.create(mUrl);
        // A null source leaves the renderer without a started source and the toggle hidden.
        if (source != null) {
            mImageView.setVisibility(source.getType() == SOURCE_TYPE.VIDEO ? View.VISIBLE : View.GONE);
            renderer.getSourceManager().start(source);
        }
        return renderer;
    }

    /**
     * Default of 60, applied to the view before the renderer is set; subclasses may return another
     * rate.
     */
    protected float getRenderFrameRate() {
        return 60;
    }

    protected RenderModel getRenderModel(String id) {
        // Builds its own source from mUrl, apart from the one createRenderer starts, because this
        // runs inside renderer.init, before that source exists.
        ISource source = SourceFactory.create(mUrl);
        if (needSpherical()) {
            // On the spherical path, a source with an offset gets the stitching model and any
            // other source a plain sphere; a null source counts as having no offset.
            return (source != null && source.hasOffset()) ?
                    new SphericalStitchModel(id) : new SphericalModel(id);
        } else {
            // On the planar path, an offset with any type other than an image (a video, for
            // example) gives ShaderPlanarStitchModel, an offset with an image gives
            // PlanarStitchModel, and no offset or a null source gives PlanarModel.
            return (source != null && source.hasOffset()) ? ((source.getType() !=
                    SOURCE_TYPE.IMAGE) ? new ShaderPlanarStitchModel(id) : new PlanarStitchModel(id)) :
                    new PlanarModel(id);
        }
    }

    protected BaseScreen getRenderScreen(String id) {
        return new SingleScreen();
    }

    /**
     * Defaults to true; returning false switches getRenderModel to planar models and is also
     * passed to the logo setup.
     */
    protected boolean needSpherical() {
        return true;
    }

    protected IRenderEffectStrategy getRenderEffectStrategy() {
        return new FishEyeStrategy();
    }

    protected void onBeforeApplyRenderer() {
        // Sets the player's prepared listener, so playback starts and loops once the player is
        // ready.
        mRenderer.getTextureHolder().getPlayerDelegate().setOnPreparedListener(createOnPreparedListener());
        mGestureController = createGestureController();
        // A subclass may return null to go without gesture control; controllers are registered
        // under their class's simple name.
        if (null != mGestureController) {
            mRenderer.getControllerManager().addController(GestureController.class.getSimpleName(), mGestureController);
        }
        initHeadTrackerController();
        applyGyroAuto();
        applyGyroManual();
        applyLogo();
        applyStyleFilter();
        applyBeautyFilter();
    }

    protected ISurfacePlayer.OnPreparedListener createOnPreparedListener() {
        return new ISurfacePlayer.OnPreparedListener() {

            @Override
            public void onPrepared(ISurfacePlayer iSurfacePlayer) {
                // Starts playback, then turns on looping, so a video repeats until it is paused.
                iSurfacePlayer.start();
                iSurfacePlayer.setLooping(true);
            }
        };
    }

    protected void initHeadTrackerController() {
        mHeadTrackerController = new HeadTrackerController(getActivity());
        // Registered disabled and bound to the render model, so head tracking does nothing until
        // something enables it.
        mHeadTrackerController.setEnabled(false);
        mHeadTrackerController.setHolders(mRenderer.getRenderModel());
        mHeadTrackerController.setScreenOrientation(4);
        mRenderer.getControllerManager().addController(HeadTrackerController.class.getSimpleName(), mHeadTrackerController);
    }

    protected void applyRenderer() {
        mPanoramaView.setRenderer(mRenderer);
    }

    /**
     * Hook for subclasses; the result is stored in mGestureController and registered with the
     * renderer only when it is not null.
     */
    protected abstract GestureController createGestureController();

    public GestureController getGestureController() {
        return mGestureController;
    }

    private void pause() {
        // pause and resume both need mRenderer, so they hold only between onCreateView and
        // onDestroyView.
        mRenderer.getTextureHolder().getPlayerDelegate().pause();
    }

    private void resume() {
        // Clears the user flag first, so resuming by the toggle or by onResume both leave the
        // fragment not user-paused.
        isUserPaused = false;
        mRenderer.getTextureHolder().getPlayerDelegate().resume();
    }

    public double getFov() {
        return mRenderer.getRenderModel().getCamera().getFieldOfView();
    }

    public double getDistance() {
        // Returns the camera's z position from the render model as the viewing distance.
        return mRenderer.getRenderModel().getCamera().getZ();
    }

    public void applyAntishake() {
        // The controller is built from the path and the underlying player, then handed with the
        // renderer to ApplyAttributeUtils, which applies its default.
        mVideoAntiShakeController = new VideoAntiShakeController(
                mUrl, mRenderer.getTextureHolder().getPlayerDelegate().getPlayer());
        ApplyAttributeUtils.enableAntishakeDefault(mRenderer, mUrl, mVideoAntiShakeController);
    }

    public void applyRemovePurpleBoundary() {
        ApplyAttributeUtils.enableRemovePurpleBoundaryDefault(mRenderer, mUrl);
    }

    public void applyGyroAuto() {
        ApplyAttributeUtils.enableGyroAutoDefault(mRenderer, mUrl);
    }

    public void applyGyroManual() {
        ApplyAttributeUtils.setGyroManualDefault(mRenderer, mUrl);
    }

    public void applyLogo() {
        // The logo is skipped for paths that SystemUtils reports as JPEG; otherwise its setup
        // depends on whether rendering is spherical.
        if (!SystemUtils.isJpeg(mUrl))
            ApplyAttributeUtils.setLogoDefault(getActivity(), needSpherical(), mRenderer);
    }

    public void applyStyleFilter() {
        ApplyAttributeUtils.setStyleFilterDefault(getActivity(), mRenderer, mUrl);
    }

    public void applyBeautyFilter() {
        ApplyAttributeUtils.setBeautyFilterDefault(getActivity(), mRenderer, mUrl);
    }

}
