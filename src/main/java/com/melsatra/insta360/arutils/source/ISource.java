package com.melsatra.insta360.arutils.source;

import com.melsatra.insta360.arutils.vo.FishEyeMode;

/**
 * A media source for the renderer and the exporter.
 */
public interface ISource<T> {
    SOURCE_TYPE getType();

    T getData();

    FishEyeMode getTextureVO();

    String getOffset();

    void updateOffset(String offset);

    boolean hasOffset();

    MODEL_TYPE getModelType();

    String getString(String key);

    void putString(String key, String value);
}
