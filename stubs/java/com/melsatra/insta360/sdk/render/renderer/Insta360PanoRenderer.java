// Stand-in for com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer (panorama renderer SDK). It keeps the
// renderer's state (model, screen, strategy, sources, player, controllers, passes, stickers) so the app's code runs and
// reads back what it set; it draws nothing. GL-thread tasks run at once; screen captures are a plain fill of the
// background colour.
package com.melsatra.insta360.sdk.render.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.melsatra.insta360.arutils.source.ISource;
import com.melsatra.insta360.arutils.source.TextureSource;
import com.melsatra.insta360.arutils.utils.ACallback;
import com.melsatra.insta360.sdk.render.controller.ControllerManager;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;
import com.melsatra.insta360.sdk.render.renderer.screen.BaseScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.source.SourceManager;
import com.melsatra.insta360.sdk.render.util.CaptureCallback;
import com.melsatra.insta360.sdk.render.util.CaptureConfig;

import org.rajawali3d.postprocessing.IPostProcessingComponent;
import org.rajawali3d.scene.Scene;
import org.rajawali3d.util.OnFPSUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Insta360PanoRenderer extends BasePanoRenderer {

    private static final AtomicInteger sNextId = new AtomicInteger();

    private final String mId = "Insta360PanoRenderer" + sNextId.incrementAndGet();
    private final SeamlessWorker mSeamlessWorker = new SeamlessWorker();
    private final TextureHolder mTextureHolder = new TextureHolder();
    private final ControllerManager mControllerManager = new ControllerManager();
    private final SourceManager mSourceManager = new SourceManager(this);
    private final Scene mRenderModelScene = new Scene();
    private IRenderEffectStrategy mStrategy;
    private RenderModel mRenderModel;
    private BaseScreen mRenderScreen;
    private OnFPSUpdateListener mFPSUpdateListener;
    private boolean mDestroyed;

    public Insta360PanoRenderer(Context context) {
        super(context);
    }

    public String getId() {
        return mId;
    }

    public SeamlessWorker getSeamlessWorker() {
        return mSeamlessWorker;
    }

    public void init(IRenderEffectStrategy strategy, IPlayerFactory playerFactory, RenderModel renderModel, BaseScreen renderScreen) {
        mSourceManager.setPlayerFactory(playerFactory);
        mRenderModel = renderModel;
        mRenderScreen = renderScreen;
        applyStrategy(strategy);
        if (mViewportWidth > 0 && mRenderScreen != null) {
            mRenderScreen.onSizeChanged(mViewportWidth, mViewportHeight);
        }
    }

    public void init(ISource source, IRenderEffectStrategy strategy, IPlayerFactory playerFactory, RenderModel renderModel, BaseScreen renderScreen) {
        init(strategy, playerFactory, renderModel, renderScreen);
        if (source != null) {
            mSourceManager.start(source);
        }
    }

    public void setFPSUpdateListener(OnFPSUpdateListener listener) {
        mFPSUpdateListener = listener;
    }

    public TextureHolder getTextureHolder() {
        return mTextureHolder;
    }

    public ControllerManager getControllerManager() {
        return mControllerManager;
    }

    public SourceManager getSourceManager() {
        return mSourceManager;
    }

    public BaseScreen getRenderScreen() {
        return mRenderScreen;
    }

    public RenderModel getRenderModel() {
        return mRenderModel;
    }

    public Scene getRenderModelScene() {
        return mRenderModelScene;
    }

    public IRenderEffectStrategy getRenderEffectStrategy() {
        return mStrategy;
    }

    /** Switches the view effect: the camera takes the strategy's field of view and distance. */
    public void setRenderEffectStrategyWithAnimation(IRenderEffectStrategy strategy) {
        applyStrategy(strategy);
    }

    private void applyStrategy(IRenderEffectStrategy strategy) {
        mStrategy = strategy;
        if (strategy != null && mRenderModel != null) {
            mRenderModel.getCamera().setFieldOfView(strategy.getFov());
            mRenderModel.getCamera().setZ(strategy.getDistance());
        }
    }

    /** Runs a task meant for the GL thread; the stand-in has none, so it runs at once. */
    public void internalOfferTask(Runnable task) {
        if (task != null && !mDestroyed) {
            task.run();
        }
    }

    /** Replaces the model (keeping the strategy and source), then calls back. */
    public void replaceRenderModel(RenderModel renderModel, ACallback callback) {
        mRenderModel = renderModel;
        applyStrategy(mStrategy);
        if (mSourceManager.getCurrentSource() != null) {
            mRenderModel.buildModel(this, mSourceManager.getCurrentSource());
        }
        if (callback != null) {
            callback.callback();
        }
    }

    /** Uses an outside texture as the source. */
    public void setTextureDirty(TextureSource textureSource) {
        mSourceManager.setCurrentSource(textureSource);
    }

    /** Hands the config's callback a bitmap of the asked size filled with the background colour. */
    public void captureScreen(CaptureConfig config) {
        if (config == null || config.getCallback() == null) return;
        Bitmap bitmap = plainFrame(config.getWidth(), config.getHeight(),
                config.getConfig() != null ? config.getConfig() : Bitmap.Config.ARGB_8888);
        config.getCallback().onCapture(bitmap);
    }

    /** Writes a JPEG of width x height for the model to path (a plain fill of the background colour). */
    public void renderAndCapture(int width, int height, RenderModel renderModel, String path, CaptureCallback callback) {
        if (callback != null) callback.onBeforeRender();
        OutputStream out = null;
        try {
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("size " + width + "x" + height);
            }
            Bitmap bitmap = plainFrame(width, height, Bitmap.Config.RGB_565);
            out = new FileOutputStream(new File(path));
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot encode " + path);
            }
            out.close();
            out = null;
            bitmap.recycle();
            if (callback != null) callback.onSuccess();
        } catch (Exception e) {
            if (callback != null) callback.onFailed(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private Bitmap plainFrame(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), config);
        bitmap.eraseColor(0xff000000 | mRenderModelScene.getBackgroundColor());
        return bitmap;
    }

    @Override
    public void onRenderSurfaceCreated(EGLConfig config, GL10 gl, int width, int height) {
        super.onRenderSurfaceCreated(config, gl, width, height);
    }

    @Override
    public void onRenderSurfaceSizeChanged(GL10 gl, int width, int height) {
        super.onRenderSurfaceSizeChanged(gl, width, height);
        if (mRenderScreen != null) {
            mRenderScreen.onSizeChanged(width, height);
        }
    }

    @Override
    public void onRenderFrame(GL10 gl) {
        if (mDestroyed) return;
        mSourceManager.onFrame();
        mControllerManager.onFrame();
    }

    @Override
    public void onRenderSurfaceDestroyed(SurfaceTexture surface) {
        super.onRenderSurfaceDestroyed(surface);
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /** Releases the player and the passes; later tasks and frames are ignored. */
    public void onDestroy() {
        if (mDestroyed) return;
        mDestroyed = true;
        mTextureHolder.getPlayerDelegate().release();
        for (IPostProcessingComponent component : new ArrayList<>(mPostProcessingManager.getComponents())) {
            component.onDestroy();
        }
    }
}
