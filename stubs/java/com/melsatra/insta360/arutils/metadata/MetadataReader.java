// Stand-in for the native metadata library (libarmetadataretriever and the libraries it loads),
// which is not available: reads sizes through BitmapFactory / MediaMetadataRetriever and the offset
// from the file's stored extra data.
package com.melsatra.insta360.arutils.metadata;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.melsatra.insta360.arutils.utils.ExtraDataOperator;

import java.io.File;

class MetadataReader {
    static final int ERROR_NO_FILE = -1;

    static ARMetadata getImageARMetadata(String url) {
        if (!new File(url).isFile()) {
            return new ARMetadata(0, 0, 0, 0, ERROR_NO_FILE, null, null);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        return new ARMetadata(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0), 0, 0, 0, null, offsetOf(url));
    }

    static ARMetadata getVideoARMetadata(String url) {
        if (!new File(url).isFile()) {
            return new ARMetadata(0, 0, 0, 0, ERROR_NO_FILE, null, null);
        }
        int width = 0, height = 0;
        long duration = 0, bitrate = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            bitrate = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (RuntimeException e) {
            // not a playable video: sizes stay 0
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return new ARMetadata(width, height, duration, bitrate, 0, null, offsetOf(url));
    }

    static String getMetadataValue(String url, String key, boolean isVideo) {
        ARMetadata m = isVideo ? getVideoARMetadata(url) : getImageARMetadata(url);
        if ("width".equals(key)) return String.valueOf(m.getWidth());
        if ("height".equals(key)) return String.valueOf(m.getHeight());
        if ("duration".equals(key)) return String.valueOf(m.getDurtation());
        if ("bitrate".equals(key)) return String.valueOf(m.getBitrate());
        if ("comment".equals(key)) return m.getComment();
        if ("offset".equals(key)) return m.getOffset();
        return null;
    }

    private static String offsetOf(String url) {
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(url);
        return data == null || data.getInfo() == null ? null : data.getInfo().getOffset();
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
