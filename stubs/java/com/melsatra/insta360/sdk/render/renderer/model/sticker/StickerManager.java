// Stand-in for the sticker manager of a render model (panorama renderer SDK): stickers are kept by name and hung under
// the model's last node under that name.
package com.melsatra.insta360.sdk.render.renderer.model.sticker;

import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;

import org.rajawali3d.Object3D;

import java.util.LinkedHashMap;
import java.util.Map;

public class StickerManager {

    private final RenderModel mModel;
    private final Map<String, ISticker> mStickers = new LinkedHashMap<>();

    public StickerManager(RenderModel model) {
        mModel = model;
    }

    public void addSticker(String name, ISticker sticker) {
        removeSticker(name);
        if (sticker == null) return;
        if (sticker instanceof Object3D) {
            ((Object3D) sticker).setName(name);
            mModel.getLastNode().addChild((Object3D) sticker);
        }
        mStickers.put(name, sticker);
    }

    public void removeSticker(String name) {
        ISticker old = mStickers.remove(name);
        if (old instanceof Object3D) {
            Object3D node = (Object3D) old;
            if (node.getParent() != null) {
                node.getParent().removeChild(node);
            }
        }
    }

    public ISticker getSticker(String name) {
        return mStickers.get(name);
    }
}
