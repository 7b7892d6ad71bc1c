/*
 * Runs one template export to a video file on the calling thread. It first records the request's
 * AR metadata and extra data for the input, then builds an offscreen panorama renderer with a
 * filter chain, an optional sticker and pre/post matrices. It then builds a RenderCapture whose
 * Animator plays the request's frame animations over the set duration. Between steps the thread
 * checks a volatile cancel flag, and at the end it blocks on a semaphore that only the encoder's
 * onComplete or onError callbacks release. Results go out through the send methods keyed by
 * request id. On every exit the render surface is destroyed and the task's entry is removed from
 * the shared task map.
 */
package com.melsatra.insta360.export.services;

import android.content.Context;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.android.gpuimage.extra.impl.FilterUtils;
import com.melsatra.android.gpuimage.extra.impl.NormalFilter;
import com.melsatra.arcompose.TextureEncoder;
import com.melsatra.insta360.arutils.metadata.ARMetadataRetriever;
import com.melsatra.insta360.arutils.source.SourceFactory;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.export.offscreen.RenderCapture;
import com.melsatra.insta360.export.offscreen.RenderSurface;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.Animator;
import com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.FramePropertySwitchAnimation;
import com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.FrameRotateAnimation;
import com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.FrameStrategySwitchAnimation;
import com.melsatra.insta360.sdk.render.renderer.animation.FrameAnimation.IFrameAnimation;
import com.melsatra.insta360.sdk.render.renderer.filter.RajawaliFilterAdapter;
import com.melsatra.insta360.sdk.render.renderer.model.PlanarRenderModel;
import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.ISticker;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.StickerFactory;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.StickerInfo;
import com.melsatra.insta360.sdk.render.renderer.screen.SingleScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;
import com.melsatra.nativeutils.Log;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.rajawali3d.postprocessing.passes.RmPurplePass;

public class TemplateTask extends Task implements TextureEncoder.Callbacks {

    private final static String TAG = "TemplateTask";

    private TemplateRequest mTemplateRequest;

    private Insta360PanoRenderer mRenderer;

    private RenderSurface mRenderSurface;

    private RenderCapture mRenderCapture;

    /**
     * Starts with zero permits, so waitEnd blocks until onComplete or onError releases one.
     */
    private Semaphore mSemaphore = new Semaphore(0);

    /**
     * Volatile because cancel is called from a thread other than the one running run, and
     * checkCancel must see the write.
     */
    private volatile boolean mCancel;

    /**
     * Shared map of running tasks keyed by request id; run removes this task's entry in its
     * finally block.
     */
    private Map mTaskMap;

    public TemplateTask(Context context, Map taskMap, TemplateRequest templateRequest) {
        mTemplateRequest = templateRequest;
        mContext = context;
        mTaskMap = taskMap;
        Log.i("xym","TemplateTask init:" + mTemplateRequest.toString());
    }

    public int getViewportWidth() {
        return mTemplateRequest.getWidth();
    }

    public int getViewportHeight() {
        return mTemplateRequest.getHeight();
    }

    @Override
    public void cancel() {
        Log.i("xym","cancel : " + mTemplateRequest.getId());
        mCancel = true;
        if (mRenderCapture != null) {
            mRenderCapture.cancel();
        }
        sendCancel(mTemplateRequest.getId());
    }

    /**
     * Only the render surface is destroyed here; nulling it makes a second call do nothing.
     */
    private void release() {
        if (mRenderSurface != null) {
            Log.i("xym", "mRenderSurface destroy");
            mRenderSurface.destroy();
            mRenderSurface = null;
        }
    }

    @Override
    public void onComplete() {
        Log.i("xym","onComplete : " + mTemplateRequest.getId());
        sendFinish(mTemplateRequest.getId());
        mSemaphore.release();
    }

    @Override
    public void onInfo(int status, int errorCode, Object extra) {
        // 4: output file size increased
        if (status == 4) {
            File file = new File(mTemplateRequest.getOutput());
            if (file != null && file.exists()) {
                sendFileSizeChanged(mTemplateRequest.getId(),mTemplateRequest.getOutput(),file.length());
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        Log.i("xym","onError : " + mTemplateRequest.getId());
        sendError(mTemplateRequest.getId(), errorCode);
        mSemaphore.release();
    }

    @Override
    public void run() {
        super.run();
        try {
            checkCancel();
            //1、updateARMetadata
            ARMetadataRetriever.getInstance().updateARMetadata(mTemplateRequest.getInput(),
                    mTemplateRequest.getMetadata());
            //2、update extraData
            ExtraDataOperator.getInstace().updateData(mTemplateRequest.getInput(), mTemplateRequest.getExtraData());
            initRenderer();

            checkCancel();
            initAnimationAndCapture();

            checkCancel();
            // Waits about 200 ms in two 100 ms sleeps before capture starts, checking cancel after
            // each. An interrupt is only logged, so the loop carries on.
            for (int i = 0; i < 2; i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                checkCancel();
            }
            // Once capture has started, cancellation is only seen through the capture's own
            // cancel; run no longer checks the flag after the next line.
            startFrameSureCapture();

            checkCancel();
            waitEnd();

        } catch (StopExportException e) {

            Log.v(TAG, "user cancel the task:" + mTemplateRequest.getId());

        } finally {
            release();
            mTaskMap.remove(mTemplateRequest.getId());
        }
    }

    private void checkCancel() throws StopExportException {
        if (mCancel) {
            throw new StopExportException("cancel task!!!");
        }
    }

    /**
     * If the wait is interrupted, it returns without a permit and run goes straight to cleanup.
     */
    private void waitEnd() {
        try {
            Log.i("xym","TemplateTask wait begin");
            mSemaphore.acquire();
            Log.i("xym","TemplateTask wait end");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startFrameSureCapture() {
        Log.i("xym","TemplateTask start");
        mRenderCapture.startCapture();
    }

    /**
     * Builds the renderer, the render model, post-processing passes and the offscreen surface.
     * initAnimationAndCapture depends on mRenderer and mRenderSurface from here.
     */
    private void initRenderer() {
        mRenderer = new Insta360PanoRenderer(mContext);
        mRenderer.getSeamlessWorker().setEnabled(mTemplateRequest.useSeamless());

        // The model is fetched with the new renderer's id before init, and the same instance later
        // receives the matrices and the sticker.
        RenderModel renderModel = mTemplateRequest.getRenderModel(mRenderer.getId());
        mRenderer.init(SourceFactory.create(mTemplateRequest.getInput()), new FishEyeStrategy(), null, renderModel, new SingleScreen());

        // Filter fallback order: the request's filter parameter first, then a filter derived from
        // the input file, then NormalFilter. The chain therefore always gets one filter pass.
        GPUImageFilter filter = mTemplateRequest.getFilterParam().createFilter(mContext);
        if (filter == null) {
            filter = FilterUtils.getFiltersByFile(mContext, mTemplateRequest.getInput());
        }
        if (filter == null) {
            filter = new NormalFilter(mContext);
        }
        mRenderer.getPostProcessingManager().addPass(new RajawaliFilterAdapter(mRenderer, filter));

        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(mTemplateRequest.getInput());
        if(data != null) {
            if (data.getExtraData().isRmPurple()) {
                RmPurplePass rmPurplePass = new RmPurplePass(mRenderer.getId());
                // Inserted at index 1 of the post-processing chain rather than appended, so it
                // sits right after the pass at index 0.
                mRenderer.getPostProcessingManager().insertPass(1,rmPurplePass);
            }
        }

        renderModel.setPreMatrix(mTemplateRequest.getPreMatrix());
        renderModel.setPostMatrix(mTemplateRequest.getPostMatrix());
        ISticker logo = getSticker(renderModel);
        if (logo != null) {
            renderModel.getStickerManager().addSticker(logo.getName(), logo);
        }

        mRenderSurface = new RenderSurface(null, getViewportWidth(), getViewportHeight());
        mRenderSurface.setRenderer(mRenderer);
        // render twice before capturing
        mRenderSurface.render();
        mRenderSurface.render();
    }

    /**
     * Picks a planar sticker for a PlanarRenderModel and a spherical one, which also takes the
     * center, for any other model. A file is used only when resid is -1 and a file is set;
     * otherwise the resource id is passed. Returns null when the request has no sticker.
     */
    private ISticker getSticker(RenderModel renderModel) {
        ISticker logo = null;
        if (mTemplateRequest.getSticker() != null) {
            StickerInfo mStickerInfo = mTemplateRequest.getSticker();
            if (renderModel instanceof PlanarRenderModel) {
                if (mStickerInfo.getResid() == -1 && mStickerInfo.getFile() != null) {
                    logo = StickerFactory.createPlanarSticker(mContext, mRenderer.getId(), mStickerInfo.getFile(),
                            mStickerInfo.getAngle(), mStickerInfo.getRotation(),
                            mStickerInfo.getAlpha(), mStickerInfo.isLogoMode());
                } else {
                    logo = StickerFactory.createPlanarSticker(mContext, mRenderer.getId(), mStickerInfo.getResid(),
                            mStickerInfo.getAngle(), mStickerInfo.getRotation(),
                            mStickerInfo.getAlpha(), mStickerInfo.isLogoMode());
                }
            } else {
                if (mStickerInfo.getResid() == -1 && mStickerInfo.getFile() != null) {
                    logo = StickerFactory.createSphericalSticker(mContext, mRenderer.getId(), mStickerInfo.getFile(),
                            mStickerInfo.getAngle(), mStickerInfo.getCenter(), mStickerInfo.getRotation(),
                            mStickerInfo.getAlpha(), mStickerInfo.isLogoMode());
                } else {
                    logo = StickerFactory.createSphericalSticker(mContext, mRenderer.getId(), mStickerInfo.getResid(),
                            mStickerInfo.getAngle(), mStickerInfo.getCenter(), mStickerInfo.getRotation(),
                            mStickerInfo.getAlpha(), mStickerInfo.isLogoMode());
                }
            }
        }
        return logo;
    }

    /**
     * Must run after initRenderer, because the capture uses the surface's GL handler and
     * animations are bound to the renderer's model. The crop rectangle becomes the capture's
     * output rectangle.
     */
    private void initAnimationAndCapture() {
        mRenderCapture = new RenderCapture(mRenderer,
                mTemplateRequest.getFps(),
                getViewportWidth(),
                getViewportHeight(),
                mTemplateRequest.getBitrate(),
                mTemplateRequest.getOutput(),
                false,
                mTemplateRequest.isFragmentFormat());
        mRenderCapture.setOutputRect(mTemplateRequest.getCropRect().toRect());
        mRenderCapture.setTextureEncoderCallback(this);
        mRenderCapture.setGLHandler(mRenderSurface.getGLHandler());

        Animator animator = new Animator(mTemplateRequest.getDuration());
        // Strategy-switch and property-switch animations get both the model and its camera, and
        // rotate animations get only the model. Any other animation type is added unchanged.
        for (final IFrameAnimation anim : mTemplateRequest.getFrameAnimations()) {
            if (anim instanceof FrameStrategySwitchAnimation) {
                FrameStrategySwitchAnimation replace = (FrameStrategySwitchAnimation) anim;
                replace.setTransformable3D(mRenderer.getRenderModel());
                replace.setCamera(mRenderer.getRenderModel().getCamera());
            } else if (anim instanceof FrameRotateAnimation) {
                FrameRotateAnimation replace = (FrameRotateAnimation) anim;
                replace.setTransformable3D(mRenderer.getRenderModel());
            } else if (anim instanceof FramePropertySwitchAnimation) {
                FramePropertySwitchAnimation replace = (FramePropertySwitchAnimation) anim;
                replace.setTransformable3D(mRenderer.getRenderModel());
                replace.setCamera(mRenderer.getRenderModel().getCamera());
            }
            animator.addFrameAnimation(anim);
        }
        animator.setAnimationListener(new Animator.AnimationListener() {
            @Override
            public void onAnimationStart(Animator anim) {
                Log.i("xym","onAnimationStart");
            }
            @Override
            public void onAnimationProgress(Animator anim, double progress) {
                // Animator progress is a fraction scaled to percent, for example 0.25 becomes
                // 25.0.
                sendProgress(mTemplateRequest.getId(), (float)progress * 100);
            }
            @Override
            public void onAnimationEnd(Animator anim, boolean lastStop) {
                Log.i("xym","onAnimationEnd");
            }
        });
        mRenderCapture.setAnimator(animator);
    }
}
