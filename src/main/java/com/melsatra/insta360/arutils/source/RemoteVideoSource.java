package com.melsatra.insta360.arutils.source;

import android.text.TextUtils;

/**
 * A video played from a remote address. The route names how it is fetched (for example a CDN line),
 * the path is the video's url. Remote videos are already stitched, so they carry no offset.
 */
public class RemoteVideoSource extends Source<String> {
    private static final long serialVersionUID = 1L;
    private String route;

    public RemoteVideoSource(String route, String path) {
        this.route = route;
        this.data = path;
    }

    public String getRoute() {
        return route;
    }

    @Override
    public SOURCE_TYPE getType() {
        return SOURCE_TYPE.VIDEO;
    }

    @Override
    public boolean hasOffset() {
        return !TextUtils.isEmpty(offset);
    }
}
