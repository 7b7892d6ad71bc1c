/*
 * Reads and writes whole files as UTF-8 text, moves and deletes files or whole folder trees, takes
 * extensions from names, and converts, scales and crops bitmaps; it also looks up a video's
 * media-store Uri. One 8 KB copy loop, copy, serves readFileContent, the recursive copyAll behind
 * moveFile, and each extracted entry in ZipKit. Failures end quietly: readFileContent gives null,
 * while writeFileContent and moveFile print the stack trace and return normally, so their callers
 * get no signal either way.
 */
package com.melsatra.elecom.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class FileKit {

    /**
     * Both reading and writing use this charset, so text written here reads back unchanged,
     * non-ASCII characters included.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFileContent(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The whole file is collected in memory before it is decoded, so the largest
                // readable file is bounded by the heap.
                copy(in, out);
                return new String(out.toByteArray(), UTF8);
            } finally {
                // Closing in finally frees the descriptor even when copy throws; an IOException
                // from close itself also reaches the catch and gives null.
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces the file with the text (UTF-8), creating missing parent folders.
     */
    public static void writeFileContent(File file, String content) {
        File parent = file.getParentFile();
        // The mkdirs result is not checked; if the folder cannot be made, FileOutputStream throws
        // and the catch prints it.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try {
            // FileOutputStream truncates an existing file, so a failure during the write leaves it
            // partly written.
            OutputStream out = new FileOutputStream(file);
            try {
                // A null content throws NullPointerException here, which is not an IOException and
                // so reaches the caller.
                out.write(content.getBytes(UTF8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a file or a folder; where renaming is impossible (other volume) it copies, then deletes
     * the source.
     */
    public static void moveFile(File src, File dest) {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        // renameTo returns false rather than throwing, for example across volumes; only then does
        // the copy-and-delete path run.
        if (src.renameTo(dest)) return;
        try {
            copyAll(src, dest);
            // The source is deleted only after copyAll finished without an exception, so a failed
            // copy keeps the source and may leave a partial destination.
            deleteAll(src);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String path) {
        deleteAll(new File(path));
    }

    /**
     * Lower-case extension without the dot, "" when there is none.
     */
    public static String getFileExtension(File file) {
        return getFileExtension(file.getName());
    }

    /**
     * The extension comes from the last segment only, so dots in folder names are ignored:
     * "/a.dir/file" gives "", "/a/b.tar.GZ" gives "gz", ".nomedia" gives "nomedia" and "name."
     * gives "".
     */
    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored for this format.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The bytes are already in out, so recycling here is safe for the result, but the caller
        // must not use bmp again when needRecycle is true.
        if (needRecycle) bmp.recycle();
        return out.toByteArray();
    }

    /**
     * Scales the bitmap so its longer side is size, keeping its ratio.
     */
    public static Bitmap saleImage(int size, Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // Example: 4000x3000 with size 1000 gives scale 0.25 and 1000x750; a size above the longer
        // side enlarges the image. Math.max(1, ...) keeps a thin side from rounding to zero:
        // 5000x2 at size 100 gives 0.04, which rounds to 0 and becomes 1.
        float scale = (float) size / Math.max(w, h);
        return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    /**
     * The centred square of the bitmap, scaled to size x size.
     */
    public static Bitmap saleSquareImage(int size, Bitmap bmp) {
        int side = Math.min(bmp.getWidth(), bmp.getHeight());
        // Offsets centre the square on the longer axis: 1920x1080 gives side 1080 and a crop
        // starting at x 420, y 0.
        Bitmap square = Bitmap.createBitmap(bmp, (bmp.getWidth() - side) / 2, (bmp.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, size, size, true);
    }

    /**
     * The media-store content Uri of a video file, or null when the store does not know it.
     */
    public static Uri getVideoUri(String path, ContentResolver resolver) {
        // The DATA column must equal path exactly, so the path has to be in the same absolute form
        // the media store recorded.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?",
                new String[]{path}, null);
        // ContentResolver.query can return null, for example when the provider is unavailable.
        if (cursor == null) return null;
        try {
            if (cursor.moveToFirst()) {
                // Only the first matching row is used if the store holds the same path more than
                // once.
                long id = cursor.getLong(0);
                return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Package-private so ZipKit can use it; neither stream is closed here, so the caller keeps
     * ownership. The loop ends when read returns -1 at end of stream.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    private static void copyAll(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            // The folder is made before its children are copied; listFiles gives null for an
            // unreadable folder, which is then copied empty.
            dest.mkdirs();
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyAll(child, new File(dest, child.getName()));
                }
            }
        } else {
            // The input is opened before the output and they close in reverse order, so both are
            // released whichever one fails.
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dest);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

    private static void deleteAll(File file) {
        // listFiles is null for a plain file, which ends the recursion. Children go first because
        // a folder that is not empty cannot be deleted. Delete results are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
