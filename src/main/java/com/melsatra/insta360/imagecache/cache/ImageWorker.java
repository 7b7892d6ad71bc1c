/*
 * Loads bitmaps off the UI thread, either into an image view or only into the cache. Each load
 * checks the memory cache, then the disk cache, and only then calls the subclass's decodeBitmap;
 * the result is then stored in the cache. A view is tied to its pending task through an
 * AsyncDrawable placeholder that holds a weak reference to the task. The task only trusts a view
 * whose drawable still points back to it, so a reused view never gets a stale bitmap. Tasks from
 * every worker share one static single-thread executor and run one at a time in submission order.
 * Subclasses supply decodeBitmap and attachTask, and each new task calls attachTask on itself
 * while it is being constructed.
 */
package com.melsatra.insta360.imagecache.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.melsatra.insta360.arutils.protobuf.PBExtraDataOperator;
import com.melsatra.insta360.arutils.source.ISource;
import com.melsatra.insta360.arutils.source.SOURCE_TYPE;
import com.melsatra.insta360.arutils.source.SourceFactory;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.arutils.utils.Md5FileNameGenerator;
import com.melsatra.insta360.export.services.ExportManager;
import com.melsatra.insta360.export.services.OnExportListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public abstract class ImageWorker {
    protected ImageWorkerAdapter adapter;
    protected Context context;
    private boolean imageFadeIn = false;
    private boolean exitTasksEarly = false;
    private Bitmap loadingPlaceholder;
    protected ImageCache imageCache;
    /**
     * Static, so all ImageWorker instances queue their tasks on this one background thread, and a
     * slow decode delays every later load.
     */
    protected static ExecutorService executor = Executors.newSingleThreadExecutor();
    protected ExportManager exportManager;
    private Md5FileNameGenerator fileNameGenerator;
    /**
     * Preloads into the cache with no view: it passes a null view, so the view checks of the base
     * task are left out. Otherwise the cache-then-decode order is the same.
     */
    private class LoadingTask extends BitmapWorkerTask {

        public LoadingTask(String fileKey, String data) {
            super(fileKey, data, null);
        }

        @Override
        protected Bitmap loadBitmap(Void... params) {
            Log.i("dbg", " start task source:" + sourceString + " key:"+fileKey);

            Log.i("ImageWorker", "source:"+sourceString
                    + " mImageCache:" + imageCache
                    + " isCancelled():" + isCancelled()
                    +" mExitTasksEarly:"+exitTasksEarly
                    );
            Log.i("dbg","source:"+sourceString);

            Bitmap bitmap = null;

            // Disk lookup failures of any kind, Errors included, are swallowed here, so the task
            // falls back to decoding.
            if (imageCache != null && !isCancelled() && !exitTasksEarly) {

                try{
                    bitmap = imageCache.getBitmapFromDiskCache(fileKey);
                }catch (Throwable tr){
                    tr.printStackTrace();
                }

            }

            // If the bitmap was not found in the cache and this task has not been cancelled
            // and our "exit early" flag is not set then decode the bitmap from its source
            if (bitmap == null && !isCancelled() && !exitTasksEarly) {
                bitmap = decodeBitmap(this);
            }

            // If the bitmap was processed and the image cache is available, then add the processed
            // bitmap to the cache for future use. Note we don't check if the task was cancelled
            // here, if it was, and the thread is still running, we may as well add the processed
            // bitmap to our cache as it might be used again in the future.
            if (bitmap != null && imageCache != null) {
                imageCache.addBitmapToCache(fileKey, bitmap);
            }

            return bitmap;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadBitmap((Void[]) objects);
        }
    }
    protected ImageWorker(Context context) {
        this.context = context;
        this.fileNameGenerator = new Md5FileNameGenerator();
    }

    protected abstract Bitmap decodeBitmap(BitmapWorkerTask bitmapWorkerTask);

    protected abstract void attachTask(BitmapWorkerTask bitmapWorkerTask);

    protected boolean cacheEnabled = true;
    /**
     * When false, callCancel also cancels the task's export request through exportManager.
     */
    protected boolean useBatchProcessor = true;
    /**
     * The actual AsyncTask that will asynchronously process the image.
     */
    protected class BitmapWorkerTask extends AsyncTask {
        /**
         * Weak, so a queued task does not keep a discarded view alive. A cleared reference makes
         * getAttachedImageView return null, which skips both the disk lookup and the decode.
         */
        private final WeakReference<ImageView> imageViewRef;
        protected String fileKey;
        /**
         * -1 is also the value callCancel resets to; setErrorCode lets decode code record other
         * values.
         */
        protected int errorCode = -1;
        protected String sourceString;
        protected OnExportListener exportListener;
        protected String requestId;
        protected String outputFilePath;
        /**
         * Starts with zero permits, so acquire blocks until release is called; callCancel releases
         * one, which lets a thread waiting in acquire carry on after cancellation.
         */
        private Semaphore semaphore = new Semaphore(0);
        protected ISource source;
        public BitmapWorkerTask(String fileKey, String source, ImageView imageView) {
            super();
            this.fileKey = fileKey;
            this.sourceString = source;
            this.source = SourceFactory.create(source);
            // attachTask runs at the end of construction, so the subclass receives the task with
            // every field above already set and before it is executed.
            imageViewRef = new WeakReference<ImageView>(imageView);

            //注册task
            attachTask(this);
        }

        public String getStrSource() {
            return sourceString;
        }

        /**
         * Background processing.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return loadBitmap((Void[]) objects);
        }

        protected Bitmap loadBitmap(Void... params) {
            Bitmap bitmap = null;
            Log.i("loader", "source:"+sourceString + " key:" + fileKey);
            Log.i("ImageWorker", "source:"+sourceString
                    + " mImageCache:" + imageCache
                    + " isCancelled():" + isCancelled()
                    + " getAttachedImageView():" + getAttachedImageView()
                    +" mExitTasksEarly:"+exitTasksEarly
                    );
            Log.i("loading","source:" + sourceString);

            // Checking getAttachedImageView here and again before decoding skips all work once the
            // view has been handed to a newer load.
            if (imageCache != null && !isCancelled() && getAttachedImageView() != null && !exitTasksEarly) {

                try{
                    bitmap = imageCache.getBitmapFromDiskCache(fileKey);
                }catch (Throwable tr){
                    tr.printStackTrace();
                }

            }

            // If the bitmap was not found in the cache and this task has not been cancelled by
            // another thread and the ImageView that was originally bound to this task is still
            // bound back to this task and our "exit early" flag is not set then decode
            // the bitmap from its source
            if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !exitTasksEarly) {
                bitmap = decodeBitmap(this);
            }

            // If the bitmap was processed and the image cache is available, then add the processed
            // bitmap to the cache for future use. Note we don't check if the task was cancelled
            // here, if it was, and the thread is still running, we may as well add the processed
            // bitmap to our cache as it might be used again in the future.
            if (bitmap != null && imageCache != null) {
                imageCache.addBitmapToCache(fileKey, bitmap);
            }

            return bitmap;
        }

        /**
         * Once the image is processed, associates it to the imageView
         */
        @Override
        protected void onPostExecute(Object value) {
            Bitmap bitmap = (Bitmap) value;

            showBitmap(bitmap);
        }

        /**
         * Runs on the UI thread from onPostExecute. When the task was cancelled or exitTasksEarly
         * is set, a still-attached view is cleared rather than left showing the placeholder.
         * Otherwise a null bitmap leaves the placeholder in place.
         */
        protected void showBitmap(Bitmap bitmap) {
            if (isCancelled() || exitTasksEarly) {
                final ImageView imageView = getAttachedImageView();
                if (imageView != null) {
                    imageView.setImageBitmap(null);
                }
            } else {
                Log.i("loading succeed","source :"+sourceString);
                final ImageView imageView = getAttachedImageView();
                if (bitmap != null && imageView != null) {

                    applyBitmap(imageView, bitmap);
                }
            }
        }

        /**
         * Returns the ImageView associated with this task as long as the ImageView's task still
         * points to this task as well. Returns null otherwise.
         */
        private ImageView getAttachedImageView() {
            // Example: a recycled row view starts load A, then is reused for load B. Its drawable
            // now points at B's task, so A's task gets null here and neither decodes nor displays
            // anything.
            final ImageView imageView = imageViewRef.get();
            if(this != getAttachedTask(imageView))
                return null;
            return imageView;
        }

        public ISource getSource() {
            return source;
        }
        public void setmSource(ISource source) {
            this.source = source;
        }
        /**
         * Releasing the semaphore after cancel lets a thread blocked in getSemaphore().acquire()
         * go on. The export request is cancelled only when a request id was set and
         * useBatchProcessor is false.
         */
        public void callCancel(boolean mayInterruptIfRunning) {
            cancel(mayInterruptIfRunning);
            errorCode = -1;
            getSemaphore().release();
            Log.i("ssss", "callCancel:"+semaphore.hashCode());
            if(requestId != null &&  !useBatchProcessor)
                exportManager.cancel(requestId);
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public Semaphore getSemaphore() {
            return semaphore;
        }

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setOutputFilePath(String path) {
            outputFilePath = path;
        }

        public String getOutputFilePath(){
            return outputFilePath;
        }

        public OnExportListener getExportListener() {
            return exportListener;
        }

        public void setExportListener(OnExportListener exportListener) {
            this.exportListener = exportListener;
        }

        public String getFileKey() {
            return fileKey;
        }
    }


    /**
     * Set on the view while its task is pending. It is how getAttachedTask finds the task from a
     * view, and the weak reference lets a finished or dropped task be collected.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            taskReference = new WeakReference<>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return taskReference.get();
        }
    }

    /**
     * With fade-in on, cross-fades over 500 ms from the placeholder bitmap, or from transparent
     * when no placeholder is set. With fade-in off, the bitmap is set at once.
     */
    private void applyBitmap(ImageView imageView, Bitmap bitmap) {
        // Transition drawable with a transparent drwabale and the final bitmap
        if (imageFadeIn) {
            // Start from the loading placeholder, or transparent if there is none
            Drawable transparent;
            if (loadingPlaceholder != null) {
                transparent = new BitmapDrawable(context.getResources(), loadingPlaceholder);
            } else {
                transparent = new ColorDrawable(Color.TRANSPARENT);
            }

            final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
                    transparent,
                    new BitmapDrawable(context.getResources(), bitmap)
            });

            imageView.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(500);
        } else {
            // Set final bitmap
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns null for a null view, for any drawable that is not an AsyncDrawable (such as an
     * already shown bitmap), or when the task has been collected.
     */
    private static BitmapWorkerTask getAttachedTask(ImageView imageView) {
        if(imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if(drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getBitmapWorkerTask();
            }
        }

        return null;
    }

    /**
     * Returns true when the caller should start a new task: either no task is attached, or the
     * attached one was for a different source and has just been cancelled. Returns false when the
     * attached task already loads an equal source string. data must not be null, because it is
     * logged through toString.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {

        final BitmapWorkerTask workerTask = getAttachedTask(imageView);
        if(workerTask != null) {
            final String bitmapData = workerTask.sourceString;
            Log.i("ImageWorker",bitmapData + data.toString());
            if (bitmapData == null || !bitmapData.equals(data)) {
                workerTask.callCancel(true);
                Log.d("ImageWorker",  "cancelPotentialWork - cancelled work for " + data);
            } else {
                // The same work is already in progress.
                return false;
            }

        }

        return true;
    }

    /**
     * Unlike cancelPotentialWork, this cancels whatever task is attached regardless of its source.
     */
    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask  workerTask
                = getAttachedTask(imageView);
        if (workerTask != null) {
            workerTask.callCancel(true);
            Log.d("ImageWorker", "cancelWork - cancelled work for "
                    + workerTask.getStrSource());
        }
    }

    /**
     * Warms the caches without a view. On a memory miss it queues a LoadingTask; on a hit it
     * passes the same bitmap to addBitmapToCache again.
     */
    public void loadImage(String data) {
        String key = getFileKey(data);
        Bitmap bitmap = null;
        if (imageCache != null) {
            bitmap = imageCache.getBitmapFromMemCache(key);
        }

        if (bitmap == null) {
            new LoadingTask(key, data).executeOnExecutor(executor, new Void[0]);
        } else {
            if (imageCache != null) {
                imageCache.addBitmapToCache(key, bitmap);
            }
        }
    }

    /**
     * Builds the key from the path plus, for files that exist, the extra-data id and the gyro
     * flag, so a file gets a new key when either changes. Example: an existing video /a.mp4 with
     * id x and gyro applied yields /a.mp4x_pbgyro_true. A missing path uses just the path. Only
     * IOException is caught, and it falls back to gyro false.
     */
    public String getFileKey(String data) {
        String pbTag = "";
        File file = new File(data);
        if(file.exists()){
            ExtraDataOperator.Data tempData = ExtraDataOperator.getInstace().getData(data);
            String id = "";
            boolean isGyroDataApplied = false;
            try{
                ISource source = SourceFactory.create(data);
                if(source.getType() == SOURCE_TYPE.VIDEO){
                    PBExtraDataOperator pbExtraDataOperator = new PBExtraDataOperator(data);
                    if(pbExtraDataOperator.getPBExtraData()!=null && pbExtraDataOperator.getPBExtraData().gyrodata!=null){
                        isGyroDataApplied = pbExtraDataOperator.getPBExtraData().gyrodata.isApply;
                    }
                }
            }catch (IOException e){
                e.printStackTrace();
                isGyroDataApplied = false;
            }
            if(tempData!=null){
                id = tempData.getStringId();
            }
            pbTag = "_pbgyro_"+isGyroDataApplied;
            pbTag = id + pbTag;
        }

        String fileName = data+pbTag;

        String key = fileNameGenerator.generate(fileName);
        Log.i("dbg","fileName:"+fileName+" key:"+key);
        return key;
    }

    /**
     * 加载图片，如果获取不到缓存，将会放入队列中等待解码
     * @param data data
     * @param imageView 图片控件
     */
    public void loadImage(String data, ImageView imageView) {
        String key = getFileKey(data);
        loadImage(key,data,imageView);
    }

    /**
     * A memory hit is shown at once without touching any pending task. Otherwise the view gets an
     * AsyncDrawable over loadingPlaceholder before the task is queued, so the link already exists
     * when the task checks getAttachedImageView.
     */
    public void loadImage(String key,String data, ImageView imageView) {
        Bitmap value = null;

        if (imageCache != null) {
            value = imageCache.getBitmapFromMemCache(key);
        }

        if (value == null) {

        } else {
            // Bitmap found in memory cache
            imageView.setImageBitmap(value);
            return;
        }

        if (cancelPotentialWork(data, imageView)) {

            final BitmapWorkerTask task = new BitmapWorkerTask(key,data, imageView);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), loadingPlaceholder, task);
            imageView.setImageDrawable(asyncDrawable);

            task.executeOnExecutor(executor, new Void[0]);

        }else{
            Log.i("dbg", "cancelPotentialWork else");
        }

    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public ImageWorkerAdapter getAdapter() {
        return adapter;
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAdapter(ImageWorkerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setImageFadeIn(boolean fadeIn) {
        imageFadeIn = fadeIn;
    }

    /**
     * When true, tasks skip lookup and decode and clear their attached views when they finish;
     * running tasks see the change the next time they check the flag.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
    }

    public void setUseBatchProcessor(boolean useBatchProcessor) {
        this.useBatchProcessor = useBatchProcessor;
    }

    public static abstract class ImageWorkerAdapter {
        public abstract Object getItem(int num);

        public abstract int getSize();
    }

}
