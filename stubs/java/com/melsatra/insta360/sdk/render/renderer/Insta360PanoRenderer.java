// Stand-in for com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer (panorama renderer SDK). It keeps the
// state that the app sets and reads back (model and its camera's view, screen, strategy, sources, player, controllers,
// passes) and draws nothing. GL-thread tasks run at once; captures are a plain fill of the background colour.
package com.melsatra.insta360.sdk.render.renderer;

import android.content.Context;
import android.graphics.Bitmap;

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

import org.rajawali3d.scene.Scene;
import org.rajawali3d.util.OnFPSUpdateListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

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
    }

    public void init(ISource source, IRenderEffectStrategy strategy, IPlayerFactory playerFactory, RenderModel renderModel, BaseScreen renderScreen) {
        init(strategy, playerFactory, renderModel, renderScreen);
        if (source != null) {
            mSourceManager.start(source);
        }
    }

    /** No frames are drawn, so the listener is not kept. */
    public void setFPSUpdateListener(OnFPSUpdateListener listener) {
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

    /** Replaces the model (keeping the strategy), then calls back. */
    public void replaceRenderModel(RenderModel renderModel, ACallback callback) {
        mRenderModel = renderModel;
        applyStrategy(mStrategy);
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
        if (callback != null) {
            callback.onBeforeRender();
        }
        try (OutputStream out = new FileOutputStream(path)) {
            if (!plainFrame(width, height, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot encode " + path);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailed(e);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private Bitmap plainFrame(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), config);
        bitmap.eraseColor(0xff000000 | mRenderModelScene.getBackgroundColor());
        return bitmap;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /** Releases the player; later tasks and source loads are ignored. */
    public void onDestroy() {
        mDestroyed = true;
        mTextureHolder.getPlayerDelegate().release();
    }
}
