package com.melsatra.insta360.arutils.source;

import android.text.TextUtils;

/**
 * A source read from a file path or url, of the type SourceFactory found for it.
 */
public class UrlSource extends Source<String> {
    private static final long serialVersionUID = 1L;
    private SOURCE_TYPE type;

    public UrlSource(String url, SOURCE_TYPE type, String offset) {
        this.data = url;
        this.type = type;
        setOffset(offset);
    }

    @Override
    public SOURCE_TYPE getType() {
        return type;
    }

    @Override
    public boolean hasOffset() {
        return !TextUtils.isEmpty(offset);
    }
}
