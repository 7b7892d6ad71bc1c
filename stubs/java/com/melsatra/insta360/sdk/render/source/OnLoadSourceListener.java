// Stand-in for com.melsatra.insta360.sdk.render.source.OnLoadSourceListener (panorama renderer SDK).
package com.melsatra.insta360.sdk.render.source;

import com.melsatra.insta360.arutils.exception.SourceException;
import com.melsatra.insta360.arutils.source.ISource;

public interface OnLoadSourceListener {
    void loadSourceFinish(ISource source);

    void loadSourceError(SourceException e);
}
