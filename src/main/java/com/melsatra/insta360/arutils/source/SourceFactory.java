package com.melsatra.insta360.arutils.source;

import android.text.TextUtils;

import com.melsatra.insta360.arutils.metadata.ARMetadataRetriever;

import java.io.File;
import java.util.Locale;

/**
 * Creates sources from urls. The type comes from the url: a stream scheme gives LIVE_STREAM,
 * otherwise the extension decides (jpg/jpeg/insp/png image, mp4/insv video). Other urls give null.
 */
public class SourceFactory {

    public static SOURCE_TYPE getType(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String lower = url.toLowerCase(Locale.US);
        if (lower.startsWith("rtsp://") || lower.startsWith("rtmp://") || lower.startsWith("usb://")) {
            return SOURCE_TYPE.LIVE_STREAM;
        }
        int q = lower.indexOf('?');
        if (q >= 0 && (lower.startsWith("http://") || lower.startsWith("https://"))) {
            lower = lower.substring(0, q);
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".insp") || lower.endsWith(".png")) {
            return SOURCE_TYPE.IMAGE;
        }
        if (lower.endsWith(".mp4") || lower.endsWith(".insv")) {
            return SOURCE_TYPE.VIDEO;
        }
        return null;
    }

    /**
     * The offset is read from the url's metadata; streams have none until one is given.
     */
    public static ISource create(String url) {
        SOURCE_TYPE type = getType(url);
        if (type == null) {
            return null;
        }
        String offset = null;
        if (type != SOURCE_TYPE.LIVE_STREAM) {
            offset = ARMetadataRetriever.getInstance().getOffset(url, type);
        }
        return new UrlSource(url, type, offset);
    }

    /**
     * A given offset (for example the camera's) replaces the one in the metadata.
     */
    public static ISource create(String url, String offset) {
        ISource source = create(url);
        if (source != null) {
            source.updateOffset(offset);
        }
        return source;
    }

    public static ISource createSourceFromFile(File file) {
        return create(file.getAbsolutePath());
    }

    public static ISource createSourceFromTexture(int width, int height) {
        return new TextureSource(width, height);
    }
}
