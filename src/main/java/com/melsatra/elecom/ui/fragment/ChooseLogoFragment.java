/*
 * Draws the current logo as a spherical sticker on a little-star preview and lets a custom logo's
 * angle, rotation and alpha be adjusted live. applyLogo builds the sticker from LogoManager's
 * current logo and replaces whatever sticker is stored under "logo_name". The setters change that
 * sticker in place and do nothing for a built-in logo or before applyLogo has created it.
 */
package com.melsatra.elecom.ui.fragment;

import com.melsatra.elecom.service.work.LogoManager;
import com.melsatra.elecom.ui.setting.logo.Logo;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.SphericalStickerModel;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.StickerFactory;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.LittleStarStrategy;

import org.rajawali3d.math.vector.Vector3;

public class ChooseLogoFragment extends BasicPreviewFragment {

    private SphericalStickerModel mSphericalStickerModel;

    @Override
    protected IRenderEffectStrategy getRenderEffectStrategy() {
        return new LittleStarStrategy(100, 650);
    }

    @Override
    protected GestureController createGestureController() {
        GestureController gestureController = new GestureController(getActivity(), null);
        gestureController.setEnabled(true);
        gestureController.setHolders(mRenderer.getRenderModel());
        return gestureController;
    }

    @Override
    public void applyLogo() {
        Logo currentLogo = LogoManager.getInstance().getCurrentLogo();
        // A custom logo loads from its path with its stored angle scaled by 0.65, plus its stored
        // rotation and alpha. A built-in logo uses its resource with an angle of 32.5, no rotation
        // and full alpha.
        if (currentLogo.isCustomLogo()) {
            String logoPath = currentLogo.getLogoId();
            mSphericalStickerModel =
                    (SphericalStickerModel) StickerFactory.createSphericalSticker(getActivity(), mRenderer.getId(), logoPath, currentLogo.getAngle() * 0.65, Vector3.NEG_Y, currentLogo.getRotation(), currentLogo.getAlpha(), true);
        } else {
            int logoResId = currentLogo.getLogoResId();
            mSphericalStickerModel = (SphericalStickerModel) StickerFactory.createSphericalSticker(getActivity(), mRenderer.getId(), logoResId, 32.5, Vector3.NEG_Y, 0.0f, 1.0f, true);
        }
        // Removing the old sticker first means repeated applyLogo calls replace the logo rather
        // than stack copies.
        mRenderer.getRenderModel().getStickerManager().removeSticker("logo_name");
        mRenderer.getRenderModel().getStickerManager().addSticker("logo_name", mSphericalStickerModel);
    }

    public void setLogoAngle(int angle) {
        if (!LogoManager.getInstance().getCurrentLogo().isCustomLogo()) {
            return;
        }
        if (mSphericalStickerModel != null) {
            // The angle is applied unscaled, unlike the 0.65 factor used in applyLogo.
            mSphericalStickerModel.setAngleAndUpdate(angle);
        }
    }

    public void setLogoRotation(int rotation) {
        if (!LogoManager.getInstance().getCurrentLogo().isCustomLogo()) {
            return;
        }
        if (mSphericalStickerModel != null) {
            mSphericalStickerModel.setRotationAndUpdate(rotation);
        }
    }

    public void setLogoAlpha(int alpha) {
        if (!LogoManager.getInstance().getCurrentLogo().isCustomLogo()) {
            return;
        }
        if (mSphericalStickerModel != null) {
            // The integer is divided by 100 to get the shader alpha, so 65 becomes 0.65.
            mSphericalStickerModel.setShaderAlpha(alpha / 100f);
        }
    }
}
