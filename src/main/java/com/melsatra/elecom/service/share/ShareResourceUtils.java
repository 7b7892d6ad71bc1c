/*
 * Provides helpers for the system share sheet: mapping a file path to a MediaStore content Uri,
 * building and launching a send Intent, and shrinking large bitmaps. The path lookups query the
 * external video or image table by DATA. They return the table Uri plus the row id, or null when
 * the query fails or finds nothing. exeShare then sends that Uri as a stream or as text. imageZoom
 * measures a bitmap's JPEG size and scales it down through zoomImage.
 */
package com.melsatra.elecom.service.share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.melsatra.elecom.log.Logger;

import java.io.ByteArrayOutputStream;

/**
 * 系统分享相关的工具方法
 */
public class ShareResourceUtils {
    public static Logger logger = Logger.getLogger(ShareResourceUtils.class);

    /**
     * 分享内容类型
     */
    public enum Type {
        Video,
        Image,
        Text
    }

    /**
     * Returns null when the lookup fails; otherwise it parses the built string back into a Uri.
     */
    public static Uri getVideoUri(String imagePath, ContentResolver contentResolver) {

        String imageId = getVideoIdFromFilePath(imagePath, contentResolver);
        Log.i("MainActivity", "getVideoUri zzz: filePath: " + imageId);

        if (imageId == null) {
            return null;
        } else {
            return Uri.parse(imageId);
        }
    }

    public static String getVideoIdFromFilePath(String filePath, ContentResolver contentResolver) {
        String videoId = null;
        Cursor cursor = null;

        try {

            Uri mediaStoreUri = MediaStore.Video.Media.getContentUri("external");
            Log.i("MainActivity", "getVideoIdFromFilePath zzz: mediaStore uri: " + mediaStoreUri);
            String[] projection = {MediaStore.Video.Media._ID};

            // The argument contains no wildcards of its own, so LIKE acts as an exact path match,
            // but a % or _ inside the path would still act as a wildcard.
            cursor = contentResolver.query(mediaStoreUri,
                    projection, MediaStore.Video.Media.DATA + " LIKE ?", new String[]{filePath}, null);
            // On an empty result moveToFirst returns false and getLong throws; the catch swallows
            // this and the method returns null. A null cursor throws here too, with the same
            // outcome.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            long photoId = cursor.getLong(columnIndex);

            Log.i("MainActivity", "getVideoIdFromFilePath zzz: video id: " + mediaStoreUri.toString() + "/" + photoId);
            // For example, an _ID of 42 gives the external video table Uri followed by /42.
            videoId = mediaStoreUri.toString() + "/" + photoId;
        } catch (Exception e) {
            Log.i("MainActivity", "getVideoIdFromFilePath zzz: e: " + e.toString());
        } finally {
            // Closing in finally releases the cursor on both the success path and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }

        return videoId;
    }


    /**
     * 执行分享动作
     *
     * @param activity
     * @param topic
     * @param packageName 包名
     * @param imgPathOrText
     * @param imgType
     */
    public static void exeShare(Context activity, String topic, String packageName, Uri imgPathOrText, Type imgType) {

        Log.i("zxz", "exeShare zzz: ----uri: " + imgPathOrText);
        Intent share = new Intent(Intent.ACTION_SEND);

        // Video and Image send the Uri as EXTRA_STREAM under a wildcard MIME type. Text sends the
        // Uri's string as EXTRA_TEXT, or null when the Uri is null.
        switch (imgType) {
            case Video:
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, imgPathOrText);
                break;
            case Image:
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, imgPathOrText);
                break;
            case Text:
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, imgPathOrText == null ? null : imgPathOrText.toString());
                break;
        }

        // This limits the share to the given app package, so only that package's matching
        // activities can receive it.
        share.setPackage(packageName);
        // setFlags replaces all flags, so it must run before the addFlags calls; otherwise it
        // would clear the grant flags.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read and write grants let the receiving app open the content Uri.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, topic));
    }


    /**
     * Works like getVideoUri, but against the images table.
     */
    public static Uri getPhotoUri(String imagePath, ContentResolver contentResolver) {

        String imageId = getPhotoIdFromFilePath(imagePath, contentResolver);
        logger.i("zxz","photoIdFromFilePath --" + imageId);
        if (imageId == null) {
            return null;
        } else {
            return Uri.parse(imageId);
        }
    }


    public static String getPhotoIdFromFilePath(String filePath, ContentResolver contentResolver) {
        String photoId = null;
        Cursor cursor = null;

        try {
            Uri mediaStoreUri = MediaStore.Images.Media.getContentUri("external");
            String[] projection = {MediaStore.Images.Media._ID};

            cursor = contentResolver.query(mediaStoreUri,
                    projection, MediaStore.Images.Media.DATA + " LIKE ?", new String[]{filePath}, null);

            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(projection[0]);
            long imageId = cursor.getLong(columnIndex);
            logger.i("zxz","photo id: " + imageId);

            photoId = mediaStoreUri.toString() + "/" + imageId;
        } catch (Exception e) {
            logger.i("zxz","exception: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return photoId;
    }

    /**
     * 图片压缩
     *
     * @param image
     * @return
     */
    public static Bitmap imageZoom(Bitmap image) {
        //图片允许最大空间   单位：KB
        double maxSize = 400.00;
        //将bitmap放至数组中，意在获得bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // compress only writes the encoded bytes into the stream and leaves the bitmap itself
        // unchanged.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // b.length / 1024 is integer division, so the KB value is truncated before it becomes a
        // double. For 1,638,400 bytes, mid is 1600 and i is 4, so both sides are divided by 2:
        // 4000x2000 becomes 2000x1000, a quarter of the pixels.
        byte[] b = baos.toByteArray();
        //将字节换成KB
        double mid = b.length / 1024;
        //判断bitmap占用空间是否大于允许最大空间  如果大于则压缩 小于则不压缩
        if (mid > maxSize) {
            //获取bitmap大小 是允许最大大小的多少倍
            double i = mid / maxSize;
            //开始压缩  此处用到平方根 将宽带和高度压缩掉对应的平方根倍 （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
            image = zoomImage(image, image.getWidth() / Math.sqrt(i),
                    image.getHeight() / Math.sqrt(i));
        }
        // Returns the same object when the size is at most 400 KB; otherwise it returns a new
        // scaled bitmap.
        return image;
    }

    /**
     * 缩放图片
     *
     * @param bgimage
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        // Each scale factor is the target size over the current size, so 2000 over 4000 gives 0.5.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // The matrix is applied to the whole source with filtering on, so the result is roughly
        // the source size times the scale factors.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

}
