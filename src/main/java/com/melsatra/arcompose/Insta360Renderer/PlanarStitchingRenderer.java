/*
 * Wraps an Insta360 panorama renderer so the host can stitch and draw a fisheye frame into a
 * framebuffer through the Renderer interface. init builds the SDK renderer on the calling thread's
 * current EGL context and primes it with a texture source. render then feeds each external texture
 * and its transform matrices to that renderer. deInit tears it down. All calls need the same GL
 * context to be current.
 */
package com.melsatra.arcompose.Insta360Renderer;

import android.content.Context;
import android.util.Log;

import com.melsatra.arcompose.Renderer;
import com.melsatra.insta360.arutils.source.SourceFactory;
import com.melsatra.insta360.arutils.source.TextureSource;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.model.ShaderPlanarStitchModel;
import com.melsatra.insta360.sdk.render.renderer.screen.SingleScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.rajawali3d.math.Matrix4;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_CULL_FACE;
import static android.opengl.GLES20.GL_DEPTH_TEST;
import static android.opengl.GLES20.glDisable;

public class PlanarStitchingRenderer implements Renderer {

    private static final String TAG = "PlanarStitchingRenderer";
    /**
     * Under Rajawali's column-major layout this maps (u, v) to (u, 1 - v), flipping the texture
     * vertically.
     */
    private static final Matrix4 REVERSE_UV = new Matrix4(new float[]{1,0,0,0,0,-1,0,0,0,0,1,0,0,1,0,1});

    private String mOffset;
    /**
     * Set only by a completed init; deInit skips SDK teardown when it is false.
     */
    private boolean mInited;
    private int mWidth, mHeight;
    private Context mContext;
    private boolean mRotated;
    private boolean mIsOESTexture;
    private Insta360PanoRenderer mRenderer;

    public PlanarStitchingRenderer(Context context, String offset, int width, int height, boolean isOESTexture, boolean rotated) {
        mWidth = width;
        mHeight = height;
        mContext = context;
        mIsOESTexture = isOESTexture;
        mOffset = offset;
        mRotated = rotated;
        Log.i(TAG, "mOffset:" + mOffset + " mWidth:" + mWidth + " mHeight:" + mHeight + " mRotated:" + mRotated);
    }

    @Override
    public int init() {
        // Only the current context's GL handle is used, so init must run on a thread with a
        // current EGL context.
        EGLContext eglContext = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();

        mRenderer = new Insta360PanoRenderer(mContext);
        mRenderer.init(new FishEyeStrategy(), null, new ShaderPlanarStitchModel(mRenderer.getId()), new SingleScreen());
        mRenderer.onResume();
        // The SDK gets -1 for both trailing arguments; the real surface size is supplied on the
        // next line.
        mRenderer.onRenderSurfaceCreated(null, (GL10) eglContext.getGL(),-1, -1);
        mRenderer.onRenderSurfaceSizeChanged((GL10) eglContext.getGL(), mWidth, mHeight);

        // The texture source carries the stitching offset and the OES flag; render later swaps in
        // the real texture id.
        TextureSource textureSource = (TextureSource) SourceFactory.createSourceFromTexture(mWidth, mHeight);
        textureSource.updateOffset(mOffset);
        textureSource.setIsOESTexture(mIsOESTexture);
        mRenderer.setTextureDirty(textureSource);
        // One frame is drawn here so the renderer is primed before the first render call.
        mRenderer.onRenderFrame((GL10) eglContext.getGL());

        // The SDK frame may leave these enabled; switching them off keeps the host's later draws
        // unaffected.
        glDisable(GL_CULL_FACE);
        glDisable(GL_DEPTH_TEST);
        glDisable(GL_BLEND);
        mInited = true;
        return 0;
    }

    @Override
    public void deInit() {
        if (mInited) {
            if (mRenderer != null) {
                mRenderer.onPause();
                // Pause, destroy, then surface-destroyed is the teardown order.
                mRenderer.onDestroy();
                mRenderer.onRenderSurfaceDestroyed(null);
                mRenderer = null;
            }
        }
        mContext = null;
        mInited = false;
    }

    @Override
    public void setTargetFb(int targetFb) {
        // Precondition: init has run, otherwise mRenderer is null.
        mRenderer.getPostProcessingManager().setTargetFb(targetFb);
        Log.i(TAG, "setTargetFb:" + targetFb);
    }

    @Override
    public int render(int textureId, float[] stMatrix, float[] rotateMatrix) {
        EGLContext eglContext = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();

        // A null rotateMatrix keeps whatever post matrix was set last.
        if (rotateMatrix != null) {
            Matrix4 matrix = getMatrix(rotateMatrix);
            mRenderer.getRenderModel().setPostMatrix(matrix);
        }

        mRenderer.getTextureHolder().getTexture().setTextureId(textureId);
        // leftMultiply yields REVERSE_UV × stMatrix, so the stream transform is applied first and
        // the vertical flip after it.
        mRenderer.getTextureHolder().getTexture().setTextureMatrix(new Matrix4(stMatrix).leftMultiply(REVERSE_UV));
        mRenderer.onRenderFrame((GL10) eglContext.getGL());

        glDisable(GL_CULL_FACE);
        glDisable(GL_DEPTH_TEST);
        glDisable(GL_BLEND);

        return 0;
    }

    private static Matrix4 getMatrix(float[] result) {
        Matrix4 matrix4 = new Matrix4(result);
        // The transpose and the fixed ±1 sign pattern below convert the caller's rotation into the
        // form setPostMatrix is given.
        matrix4.transpose();
        matrix4.dotMultiply(new Matrix4(new float[]{
                1, 1, -1, 1,
                1, 1, -1, 1,
                -1, -1, 1, 1,
                1, 1, 1, 1
        }));
        return matrix4;
    }

}
