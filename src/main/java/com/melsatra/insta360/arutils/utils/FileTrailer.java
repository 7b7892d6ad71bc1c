package com.melsatra.insta360.arutils.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Per-file data kept at the end of the media file itself, so it travels with the file: a JSON object
 * (one key per kind of data), then its length as a 4-byte big-endian int, then an 8-byte marker.
 * JPEG and MP4 readers ignore bytes after the image or after the last box.
 */
public class FileTrailer {
    private static final byte[] MAGIC = "ARXTRA01".getBytes(StandardCharsets.US_ASCII);
    private static final int TAIL = 4 + 8;

    /**
     * Returns the stored object, or an empty one when the file has none. Throws when the file can't be
     * read.
     */
    public static synchronized JSONObject read(String path) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            long start = trailerStart(raf);
            if (start < 0) {
                return new JSONObject();
            }
            byte[] json = new byte[(int) (raf.length() - TAIL - start)];
            raf.seek(start);
            raf.readFully(json);
            JSONObject object = JSON.parseObject(new String(json, StandardCharsets.UTF_8));
            return object == null ? new JSONObject() : object;
        }
    }

    /**
     * Replaces the value under key (null removes it) and rewrites the trailer.
     */
    public static synchronized void write(String path, String key, Object value) throws IOException {
        if (!new File(path).isFile()) {
            throw new IOException("no file " + path);
        }
        JSONObject object = read(path);
        if (value == null) {
            object.remove(key);
        } else {
            object.put(key, JSON.toJSON(value));
        }
        try (RandomAccessFile raf = new RandomAccessFile(path, "rw")) {
            long start = trailerStart(raf);
            if (start >= 0) {
                raf.setLength(start);
            }
            byte[] json = object.toJSONString().getBytes(StandardCharsets.UTF_8);
            raf.seek(raf.length());
            raf.write(json);
            raf.writeInt(json.length);
            raf.write(MAGIC);
        }
    }

    private static long trailerStart(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        if (length < TAIL) {
            return -1;
        }
        raf.seek(length - TAIL);
        int size = raf.readInt();
        byte[] magic = new byte[MAGIC.length];
        raf.readFully(magic);
        if (!Arrays.equals(magic, MAGIC) || size < 0 || size > length - TAIL) {
            return -1;
        }
        return length - TAIL - size;
    }
}
