// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.RenderModel (panorama renderer SDK): the model node tree
// (layer 0 > layer 1 > element and stickers), its camera, pre/post matrices and stickers; nothing is drawn.
package com.melsatra.insta360.sdk.render.renderer.model;

import com.melsatra.insta360.arutils.source.ISource;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.StickerManager;

import org.rajawali3d.Object3D;
import org.rajawali3d.cameras.Camera;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;

public abstract class RenderModel extends Object3D {

    protected final String mRendererId;
    protected final Camera mCamera = new Camera();
    protected final Object3D[] mLayers = new Object3D[]{new Object3D("layer0"), new Object3D("layer1")};
    protected final Object3D mElement;
    protected final StickerManager mStickerManager;
    protected Matrix4 mPreMatrix = new Matrix4();
    protected Matrix4 mPostMatrix = new Matrix4();
    protected ISource mSource;
    protected String mOffset;

    protected RenderModel(String rendererId, String elementName) {
        super(rendererId);
        mRendererId = rendererId;
        addChild(mLayers[0]);
        mLayers[0].addChild(mLayers[1]);
        mElement = new Object3D(elementName);
        getLastNode().addChild(mElement);
        mStickerManager = new StickerManager(this);
    }

    /** (Re)builds the model for a source: the stitching offset is taken from it; there is no geometry. */
    public void buildModel(Insta360PanoRenderer renderer, ISource source) {
        mSource = source;
        mOffset = source != null ? source.getOffset() : null;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public Object3D getLayerAt(int index) {
        return mLayers[index];
    }

    /** The innermost node, which holds the model element and the stickers. */
    public Object3D getLastNode() {
        return mLayers[mLayers.length - 1];
    }

    public StickerManager getStickerManager() {
        return mStickerManager;
    }

    public void setPreMatrix(Matrix4 matrix) {
        mPreMatrix = matrix != null ? matrix.clone() : new Matrix4();
    }

    public Matrix4 getPreMatrix() {
        return mPreMatrix.clone();
    }

    public void setPostMatrix(Matrix4 matrix) {
        mPostMatrix = matrix != null ? matrix.clone() : new Matrix4();
    }

    public void setPreMatrixOnGLThread(Insta360PanoRenderer renderer, final Matrix4 matrix) {
        renderer.internalOfferTask(new Runnable() {
            @Override
            public void run() {
                setPreMatrix(matrix);
            }
        });
    }

    public void setPostMatrixOnGLThread(Insta360PanoRenderer renderer, final Matrix4 matrix) {
        renderer.internalOfferTask(new Runnable() {
            @Override
            public void run() {
                setPostMatrix(matrix);
            }
        });
    }

    public void setOrientationOnGLThread(Insta360PanoRenderer renderer, Quaternion quaternion) {
        setOrientationOnGLThread(renderer, this, quaternion);
    }

    public void setOrientationOnGLThread(Insta360PanoRenderer renderer, final Object3D target, final Quaternion quaternion) {
        renderer.internalOfferTask(new Runnable() {
            @Override
            public void run() {
                target.setOrientation(quaternion);
            }
        });
    }
}
