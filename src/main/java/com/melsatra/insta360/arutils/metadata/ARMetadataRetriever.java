/*
 * Reads AR metadata for a media url through MetadataReader, choosing the video or image reader by
 * source type. Each successful result is cached in a map keyed by the MD5 name generated from the
 * url. getARMetadata is the entry point: on a cache miss it calls request up to three times and
 * stores the result only when its error is 0, so a failed read is tried again on the next call.
 * getComment and getOffset read fields from that result, and updateARMetadata drops or replaces a
 * cached entry. Instances come only from getInstance.
 */
package com.melsatra.insta360.arutils.metadata;

import android.util.Log;

import com.melsatra.insta360.arutils.source.ISource;
import com.melsatra.insta360.arutils.source.SOURCE_TYPE;
import com.melsatra.insta360.arutils.source.SourceFactory;
import com.melsatra.insta360.arutils.utils.ARURLConverter;
import com.melsatra.insta360.arutils.utils.Insta360Log;
import com.melsatra.insta360.arutils.utils.Md5FileNameGenerator;

import java.util.HashMap;

/**
 * Singleton that reads AR metadata through the metadata reader and caches it, keyed by
 * mMd5FileNameGenerator.generate(url).
 */
public class ARMetadataRetriever {
    private static final String TAG = "ARMetadataRetriever";

    private Md5FileNameGenerator mMd5FileNameGenerator = new Md5FileNameGenerator();

    /**
     * volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * built instance.
     */
    private static volatile ARMetadataRetriever sInstance;

    /**
     * Double-checked locking: the class lock is taken only while sInstance is still null, and the
     * second check stops two racing threads from each creating an instance.
     */
    public static ARMetadataRetriever getInstance() {
        if (sInstance == null) {
            synchronized (ARMetadataRetriever.class) {
                if (sInstance == null) {
                    sInstance = new ARMetadataRetriever();
                }
            }
        }
        return sInstance;
    }

    /**
     * Plain HashMap; every read and write of it goes through a synchronized instance method.
     */
    private HashMap<String, ARMetadata> mMetadataHashMap = new HashMap<>();
    private Object lockObject = new Object();

    private ARMetadataRetriever() {

    }

    private ARMetadata nativeGetVideoARMetadata(String url) {
        return MetadataReader.getVideoARMetadata(url);
    }

    private ARMetadata nativeGetImageARMetadata(String url) {
        return MetadataReader.getImageARMetadata(url);
    }

    private String nativeGetMetadataValue(String url, String key, boolean isVideo) {
        return MetadataReader.getMetadataValue(url, key, isVideo);
    }

    /**
     * Only VIDEO, LIVE_STREAM and IMAGE reach the reader; any other type leaves the result null,
     * and a null type throws NullPointerException at the switch.
     */
    private ARMetadata request(String url, SOURCE_TYPE type) {
        ARMetadata arMetadata = null;
        Log.i(TAG, "request get ARMetadata :" + Thread.currentThread().getName() + " tid:" + Thread.currentThread().getId() + " PID:" + android.os.Process.myPid());
        switch (type) {
            case VIDEO:
            case LIVE_STREAM:
                arMetadata = nativeGetVideoARMetadata(url);
                break;
            case IMAGE:
                // Web urls, matched case-insensitively, are passed through ARURLConverter before
                // the image reader gets them; local paths go in unchanged.
                if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                    url = ARURLConverter.getURLEncoderString(url);
                    arMetadata = nativeGetImageARMetadata(url);
                } else {
                    arMetadata = nativeGetImageARMetadata(url);
                }
                break;
        }

        return arMetadata;
    }

    /**
     * Reads a single value by key, using the same type dispatch as request(url, type); video and
     * live stream pass isVideo true, images false.
     */
    private String request(String url, SOURCE_TYPE type, String key) {
        String result = null;
        Log.i(TAG, "request get ARMetadata :" + Thread.currentThread().getName() + " tid:" + Thread.currentThread().getId() + " PID:" + android.os.Process.myPid());
        switch (type) {
            case VIDEO:
            case LIVE_STREAM:
                result = nativeGetMetadataValue(url, key, true);
                break;
            case IMAGE:
                if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                    url = ARURLConverter.getURLEncoderString(url);
                    result = nativeGetMetadataValue(url, key, false);
                } else {
                    result = nativeGetMetadataValue(url, key, false);
                }
                break;
        }

        return result;
    }

    /**
     * Drops the cached entry and reads again, taking the type from the source that SourceFactory
     * builds for the url. The new metadata is cached only if that read succeeds.
     */
    public synchronized void updateARMetadata(String url){
        String key = mMd5FileNameGenerator.generate(url);
        mMetadataHashMap.remove(key);
        ISource source = SourceFactory.create(url);
        getARMetadata(url,source.getType());
    }

    public synchronized void updateARMetadata(String url, ARMetadata metadata){
        String key = mMd5FileNameGenerator.generate(url);
        mMetadataHashMap.remove(metadata);
        mMetadataHashMap.put(key,metadata);
    }

    public synchronized ARMetadata getARMetadata(String url, SOURCE_TYPE type) {
        String key = mMd5FileNameGenerator.generate(url);
        ARMetadata arMetadata = null;
        if (!mMetadataHashMap.containsKey(key)) {
            synchronized (lockObject) {
                if (!mMetadataHashMap.containsKey(key)) {

                    // up to three attempts until metadata without error is read
                    for (int i = 0; i < 3; i ++) {
                        arMetadata = request(url, type);
                        if (arMetadata != null && arMetadata.getError() == 0) {
                            break;
                        }
                        Log.i(TAG, "retry time:" + i + " url:" + url);
                    }
                    // After three failures arMetadata holds the last attempt, which may be
                    // non-null with a nonzero error; it is returned to the caller but not cached.
                    if (arMetadata != null && arMetadata.getError() == 0) {
                        Log.i(TAG, "arMetadata:" + arMetadata);
                        mMetadataHashMap.put(key, arMetadata);
                    }
                }else {
                    arMetadata = mMetadataHashMap.get(key);
                }
            }
        }else {
            arMetadata = mMetadataHashMap.get(key);
        }
        return arMetadata;
    }

    public String  getComment(String url, SOURCE_TYPE type)
    {
        ARMetadata arMetadata = getARMetadata(url,type);
        // Null only when no metadata object came back at all; an uncached object with a nonzero
        // error still yields its comment.
        return arMetadata != null?arMetadata.getComment():null;
    }

    public String  getOffset(String url, SOURCE_TYPE type)
    {
        ARMetadata arMetadata = getARMetadata(url,type);
        return arMetadata != null?arMetadata.getOffset():null;
    }

}
