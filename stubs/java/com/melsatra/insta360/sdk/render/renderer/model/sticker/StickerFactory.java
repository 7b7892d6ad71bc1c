// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.sticker.StickerFactory (panorama renderer SDK): builds
// sticker models and export sticker descriptions from an image resource or file.
package com.melsatra.insta360.sdk.render.renderer.model.sticker;

import android.content.Context;

import org.rajawali3d.math.vector.Vector3;

public class StickerFactory {

    private StickerFactory() {
    }

    public static ISticker createSphericalSticker(Context context, String rendererId, int resId, double angle,
                                                  Vector3 center, float rotation, float alpha, boolean logoMode) {
        return new SphericalStickerModel(resId, null, angle, center, rotation, alpha, logoMode);
    }

    public static ISticker createSphericalSticker(Context context, String rendererId, String path, double angle,
                                                  Vector3 center, float rotation, float alpha, boolean logoMode) {
        return new SphericalStickerModel(-1, path, angle, center, rotation, alpha, logoMode);
    }

    public static ISticker createPlanarSticker(Context context, String rendererId, int resId, double angle,
                                               float rotation, float alpha, boolean logoMode) {
        return new PlanarStickerModel(resId, null, angle, Vector3.NEG_Y, rotation, alpha, logoMode);
    }

    public static ISticker createPlanarSticker(Context context, String rendererId, String path, double angle,
                                               float rotation, float alpha, boolean logoMode) {
        return new PlanarStickerModel(-1, path, angle, Vector3.NEG_Y, rotation, alpha, logoMode);
    }

    public static ISticker createPlanarSticker(Context context, String rendererId, int resId, double angle,
                                               Vector3 center, float rotation, float alpha, boolean logoMode) {
        return new PlanarStickerModel(resId, null, angle, center, rotation, alpha, logoMode);
    }

    public static ISticker createPlanarSticker(Context context, String rendererId, String path, double angle,
                                               Vector3 center, float rotation, float alpha, boolean logoMode) {
        return new PlanarStickerModel(-1, path, angle, center, rotation, alpha, logoMode);
    }

    public static StickerInfo createStickerInfo(String path, int angle, int rotation, float alpha, boolean logoMode) {
        return new StickerInfo(-1, path, angle, rotation, alpha, logoMode, Vector3.NEG_Y.clone());
    }

    public static StickerInfo createStickerInfo(int resId, int angle, int rotation, boolean logoMode) {
        return new StickerInfo(resId, null, angle, rotation, 1f, logoMode, Vector3.NEG_Y.clone());
    }
}
