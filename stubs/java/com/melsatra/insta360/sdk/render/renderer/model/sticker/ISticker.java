// Stand-in for com.melsatra.insta360.sdk.render.renderer.model.sticker.ISticker (panorama renderer SDK).
package com.melsatra.insta360.sdk.render.renderer.model.sticker;

public interface ISticker {
    String getName();
}
