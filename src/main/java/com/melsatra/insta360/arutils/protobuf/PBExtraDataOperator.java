package com.melsatra.insta360.arutils.protobuf;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.insta360.arutils.utils.FileTrailer;
import com.melsatra.insta360.arutils.utils.Insta360Log;

import java.io.IOException;

/**
 * Reads and writes a video's recording data, kept in the file's trailer under "pb".
 */
public class PBExtraDataOperator {
    private static final String KEY = "pb";
    private final String path;

    public PBExtraDataOperator(String path) {
        this.path = path;
    }

    /**
     * Null when the file holds no recording data; throws when the file can't be read.
     */
    public PBExtraData getPBExtraData() throws IOException {
        JSONObject trailer = FileTrailer.read(path);
        if (!trailer.containsKey(KEY)) {
            return null;
        }
        PBExtraData data = trailer.getObject(KEY, PBExtraData.class);
        if (data != null && data.gyrodata == null) {
            data.gyrodata = new PBExtraData.GyroData();
        }
        return data;
    }

    public void commit(PBExtraData data) {
        try {
            FileTrailer.write(path, KEY, data);
        } catch (IOException e) {
            Insta360Log.e("PBExtraDataOperator", "commit " + path + ": " + e);
        }
    }
}
