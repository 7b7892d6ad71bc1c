// Stand-in for the renderer SDK's source manager (panorama renderer SDK): starts a source on the renderer. Videos and
// streams get a player from the player factory (drawing into a fresh surface); the load result comes later on the main
// thread, as from the real loader: an error for a local file that is missing, otherwise finished (and the player
// prepared). Nothing is decoded.
package com.melsatra.insta360.sdk.render.source;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.melsatra.insta360.arutils.exception.SourceException;
import com.melsatra.insta360.arutils.source.ISource;
import com.melsatra.insta360.arutils.source.SOURCE_TYPE;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.player.PlayerDelegate;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;

import org.rajawali3d.materials.textures.ISurfacePlayer;

import java.io.File;

public class SourceManager {

    private final Insta360PanoRenderer mRenderer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IPlayerFactory mPlayerFactory;
    private ISource mCurrentSource;
    private OnLoadSourceListener mOnLoadSourceListener;
    private boolean mModelDirty;
    private int mLoadCount;

    public SourceManager(Insta360PanoRenderer renderer) {
        mRenderer = renderer;
    }

    public void setPlayerFactory(IPlayerFactory playerFactory) {
        mPlayerFactory = playerFactory;
    }

    public void setOnLoadSourceListener(OnLoadSourceListener listener) {
        mOnLoadSourceListener = listener;
    }

    public ISource getCurrentSource() {
        return mCurrentSource;
    }

    /** The model is rebuilt from the current source when the next load ends. */
    public void setModelDirty() {
        mModelDirty = true;
    }

    /** Builds the model again if it was marked dirty. */
    private void rebuildIfDirty() {
        if (mModelDirty && mCurrentSource != null && mRenderer.getRenderModel() != null) {
            mModelDirty = false;
            mRenderer.getRenderModel().buildModel(mRenderer, mCurrentSource);
        }
    }

    /** Sets the source without loading it (a texture fed from outside). */
    public void setCurrentSource(ISource source) {
        mCurrentSource = source;
        mModelDirty = true;
    }

    public void start(final ISource source) {
        mCurrentSource = source;
        mModelDirty = true;
        final int load = ++mLoadCount;
        PlayerDelegate delegate = mRenderer.getTextureHolder().getPlayerDelegate();
        boolean playable = source != null
                && (source.getType() == SOURCE_TYPE.VIDEO || source.getType() == SOURCE_TYPE.LIVE_STREAM);
        if (playable && mPlayerFactory != null) {
            ISurfacePlayer player = mPlayerFactory.makePlayer(delegate);
            delegate.setPlayer(player, newSurface());
        } else {
            delegate.setPlayer(null, null);
        }
        if (source == null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (load != mLoadCount || mRenderer.isDestroyed()) return;
                rebuildIfDirty();
                Object data = source.getData();
                boolean missing = data instanceof String && ((String) data).startsWith("/")
                        && !new File((String) data).isFile();
                if (missing) {
                    if (mOnLoadSourceListener != null) {
                        mOnLoadSourceListener.loadSourceError(new SourceException("cannot open " + data));
                    }
                    return;
                }
                if (mOnLoadSourceListener != null) {
                    mOnLoadSourceListener.loadSourceFinish(source);
                }
                mRenderer.getTextureHolder().getPlayerDelegate().notifyPrepared();
            }
        });
    }

    private static Surface newSurface() {
        try {
            return new Surface(new SurfaceTexture(0));
        } catch (Throwable t) {
            return null;
        }
    }
}
