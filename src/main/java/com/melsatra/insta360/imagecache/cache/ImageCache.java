package com.melsatra.insta360.imagecache.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmaps by key, in memory (an LRU cache of a share of the heap) and on disk (one JPEG per key in a
 * cache folder named uniqueName).
 */
public class ImageCache {
    private static final String TAG = "ImageCache";

    private final LruCache<String, Bitmap> memoryCache;
    public final DiskStorage storage;

    public static class ImageCacheParams {
        public String uniqueName = "images";
        /**
         * Memory cache size in kilobytes; 0 or less takes an eighth of the heap.
         */
        public int memCacheSizeKb = 0;
        public int compressQuality = 90;
    }

    /**
     * The disk side: files named after the key, in the app's external cache folder if there is one,
     * else in its internal cache folder.
     */
    public static class DiskStorage {
        private final File dir;
        private final int quality;

        DiskStorage(File dir, int quality) {
            this.dir = dir;
            this.quality = quality;
            dir.mkdirs();
        }

        public String createFilePath(String key) {
            dir.mkdirs();
            return new File(dir, key + ".jpg").getAbsolutePath();
        }

        File getFile(String key) {
            File file = new File(createFilePath(key));
            return file.isFile() && file.length() > 0 ? file : null;
        }

        void put(String key, Bitmap bitmap) {
            File file = new File(createFilePath(key));
            if (file.isFile() && file.length() > 0) {
                return;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } catch (IOException e) {
                Log.e(TAG, "write " + file + ": " + e);
                file.delete();
            }
        }
    }

    public ImageCache(Context context, String uniqueName) {
        this(context, params(uniqueName));
    }

    public ImageCache(Context context, ImageCacheParams params) {
        int sizeKb = params.memCacheSizeKb > 0 ? params.memCacheSizeKb : (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(sizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        storage = new DiskStorage(new File(root, params.uniqueName), params.compressQuality);
    }

    private static ImageCacheParams params(String uniqueName) {
        ImageCacheParams params = new ImageCacheParams();
        params.uniqueName = uniqueName;
        return params;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : memoryCache.get(key);
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        File file = storage.getFile(key);
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public File getFileFromDiskCache(String key) {
        return storage.getFile(key);
    }

    /**
     * Into memory, and onto disk unless the key's file is there already.
     */
    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        memoryCache.put(key, bitmap);
        storage.put(key, bitmap);
    }

    public void clearMemoryCacheByKey(String key) {
        if (key != null) {
            memoryCache.remove(key);
        }
    }
}
