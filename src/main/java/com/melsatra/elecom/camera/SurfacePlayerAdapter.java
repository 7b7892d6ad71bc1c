package com.melsatra.elecom.camera;

import android.view.Surface;

import org.rajawali3d.materials.textures.ISurfacePlayer;

/**
 * A renderer "player" that plays nothing itself: the renderer hands it the surface it draws from,
 * and subclasses pass that surface on (CaptureFragment gives it to AirCamera, which feeds the
 * camera stream into it). Every other player call is a no-op.
 */
public class SurfacePlayerAdapter implements ISurfacePlayer {

    @Override
    public void onCreateSurface(Surface surface) {
    }

    @Override
    public void onReleaseSurface(Surface surface) {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void setLooping(boolean looping) {
    }
}
