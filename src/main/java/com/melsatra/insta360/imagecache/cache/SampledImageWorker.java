/*
 * Gives the worker a decode step that treats each task's source string as an Android resource id
 * and decodes it shrunk toward the configured width and height. The static helpers decode in two
 * passes. A bounds-only pass reads the dimensions, calculateInSampleSize picks an integer divisor
 * from them, and a second pass decodes the pixels at that divisor. attachTask is left to
 * subclasses.
 */
package com.melsatra.insta360.imagecache.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

abstract class SampledImageWorker extends ImageWorker{

    public SampledImageWorker(Context context,int imageSize) {
        super(context);
        setImageSize(imageSize);
    }
    public SampledImageWorker(Context context,int width,int height) {
        super(context);
        setImageSize(width,height);
    }

    /**
     * Uses imageWidth and imageHeight, which both constructors set before any task can run.
     */
    private Bitmap decodeFromResource(int id) {
        return decodeSampledBitmapFromResource(context.getResources(), id, imageWidth, imageHeight);
    }

    protected int imageWidth;
    protected int imageHeight;


    /**
     * Starts from the shorter side's ratio, then grows the divisor until the sampled pixel count
     * is at most twice the requested count. Example: 4000x1000 with 100x100 requested gives
     * round(1000/100)=10. 4,000,000/100 is over the 20,000 cap, and so are divisors 11 to 14, so
     * the result is 15 (17,777 pixels). A source no larger than the request in both sides returns
     * 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // 只有在目标尺寸比源尺寸要小时对图片进行缩放
        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            final float totalPixels = width * height;

            // 最大的像素（即宽*高的两倍）
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Increase the sample size until the sampled pixel count is within the cap
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

    /**
     * 解析一个拥有分辨率的图片对象
     *
     * @param filename  file name
     * @param reqWidth  需要的宽度
     * @param reqHeight 需要的高度
     * @return 处理好的图片对象
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename,
                                                     int reqWidth, int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass allocates no pixels and fills outWidth and outHeight. On a decoding
        // error these are -1, the size check then fails, and the divisor stays 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(filename, options);

        return src;
    }

    /**
     * 解析一个拥有分辨率的图片对象
     *
     * @param res       资源处理者
     * @param resId     资源id
     * @param reqWidth  需要的宽度
     * @param reqHeight 需要的高度
     * @return 处理好的图片对象
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reqWidth, int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeResource(res, resId, options);

        return src;
    }


    // Decode image in background.
    @Override
    protected Bitmap decodeBitmap(BitmapWorkerTask data) {
        // The source string must hold a decimal resource id; parseInt throws NumberFormatException
        // for anything else.
        return decodeFromResource(Integer.parseInt(String.valueOf(data.getStrSource())));
    }

    public void setImageSize(int size) {
        setImageSize(size, size);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }
}
