/*
 * Produces bitmaps for image sources by exporting each one through a shared ExportManager into a
 * file in the image cache's storage, then decoding that file. attachTask builds and enqueues an
 * export Request and registers a listener that stores the outcome on the task and releases the
 * task's semaphore. decodeBitmap blocks on that semaphore, detaches the listener and decodes only
 * on success. Init must run before use to create and register the manager and set the cache, and
 * destroy undoes this and drops the shared instance.
 */
package com.melsatra.insta360.imagecache.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.insta360.arutils.source.ISource;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.arutils.utils.Insta360Log;
import com.melsatra.insta360.export.services.ExportManager;
import com.melsatra.insta360.export.services.OnExportListener;
import com.melsatra.insta360.export.services.Request;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.gyro.CImageGyroController;

import java.io.File;
import java.util.concurrent.Semaphore;

public class ImageFetcher extends SampledImageWorker {
    /**
     * Created lazily by getInstance; destroy clears it, so the next getInstance builds a fresh one
     * that needs Init again.
     */
    private static ImageFetcher instance = null;

    private OnOffsetGetter offsetGetter;
    /**
     * On interrupt it restores the thread's interrupt flag, which makes decodeBitmap skip
     * decoding.
     */
    private void awaitSemaphore(Semaphore semaphore){
        try {
            Log.i("ssss", "wait end begin:"+semaphore.hashCode());
            semaphore.acquire();
            Log.i("ssss", "wait end finish:"+semaphore.hashCode());
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    public static ImageFetcher getInstance(){
        if(instance == null){
            instance = new ImageFetcher();
        }
        return instance;
    }
    /**
     * No context and size 120; the context comes later through Init.
     */
    public ImageFetcher() {
        this(null,120);
    }

    public ImageFetcher(Context context, int imageSize) {
        super(context, imageSize);
    }

    public ImageFetcher(Context context, int imageSize, int imageHeight) {
        super(context, imageSize, imageHeight);
    }

    /**
     * The GPUImageFilter probe turns off cacheEnabled when that class cannot be loaded.
     */
    public void Init(Context context, int imageSize,String uniqueName){
        exportManager = new ExportManager(context);
        exportManager.register();
        setContext(context);
        setImageSize(imageSize);
        setImageCache(new ImageCache(context,uniqueName));
        setImageFadeIn(true);
        try {
            new GPUImageFilter();
        }catch (NoClassDefFoundError e){
            cacheEnabled = false;
        }
    }

    /**
     * Writes uniqueName into the caller's params object before building the cache with it.
     */
    public void Init(Context context, int imageSize,String uniqueName,ImageCache.ImageCacheParams param){
        exportManager = new ExportManager(context);
        exportManager.register();
        setContext(context);
        setImageSize(imageSize);
        param.uniqueName = uniqueName;
        setImageCache(new ImageCache(context,param));
        setImageFadeIn(true);
        try {
            new GPUImageFilter();
        }catch (NoClassDefFoundError e){
            cacheEnabled = false;
        }
    }

    @Override
    protected void attachTask(final ImageWorker.BitmapWorkerTask task){
        if(imageCache != null && imageCache.storage != null){
            final String outputPath = imageCache.storage.createFilePath(task.getFileKey());
            task.setOutputFilePath(outputPath);

            Insta360Log.i("ImageFetcher","getOffset begin");
            String offset = null;
            // With no getter set, the offset stays null and is passed on as null.
            if(offsetGetter != null){
                offset = offsetGetter.getOffset(task.getSource());
            }
            Request request = new Request(100);
            request.setInput(task.getStrSource());
            request.setOutput(outputPath);
            request.setBatchProcesses(useBatchProcessor);
            // When neither dimension is set, the size is derived from the screen width in pixels
            // with half that as the height. For example, 360 dp at density 3 gives 1080 x 540. The
            // size is set on this instance.
            if(imageWidth == 0 && imageHeight == 0){
                int width = (int) (context.getResources().getConfiguration().screenWidthDp * context.getResources().getDisplayMetrics().density);
                setImageSize(width,width /2);
            }
            Insta360Log.i("ImageFetcher","mImageHeight:" + imageHeight + " mImageWidth:" + imageWidth);
            request.setHeight(imageHeight);
            request.setWidth(imageWidth);

            // Euler angles become the pre-matrix and the gyro reading the post-matrix, each only
            // when its flag is enabled.
            ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(request.getInput());
            if(data != null && data.getExtraData() != null) {
                if(data.getExtraData().isEulerEnabled())
                    request.setPreMatrix(GestureController.getMatrixFromEuler(data.getExtraData().getEuler()));
                if(data.getExtraData().isGyroEnabled())
                    request.setPostMatrix(new CImageGyroController(data.getInfo().getGyro().getGyro()).getGyroQuaternion().toRotationMatrix());
            }
            request.setOffset(offset);
            // One export manager serves every task, so each callback ignores other request ids.
            // Each terminal callback records an error code (-1 for cancel, 0 for complete, and the
            // exporter's code for an error) and then releases this task's semaphore, so the waiting
            // decode reads the code of this end.
            OnExportListener onExportListener = new OnExportListener() {
                @Override
                public void onFileSizeChanged(String id, String path, long size) {
                }

                @Override
                public void onProgress(String id, int progress) {
                }

                @Override
                public void onCancel(String id) {
                    if (id.equals(task.getRequestId())) {
                        Log.i("ARTextureComposer", "onCancel arcompose");
                        task.setErrorCode(-1);
                        task.getSemaphore().release();
                        Log.i("ssss", "onCancel:"+task.getSemaphore().hashCode());
                    }
                }

                @Override
                public void onComplete(String id) {
                    if (id.equals(task.getRequestId())) {
                        Log.i("ARTextureComposer", "onComplete arcompose");
                        task.setErrorCode(0);
                        task.getSemaphore().release();
                        Log.i("ssss", "onComplete:"+task.getSemaphore().hashCode()+ " id:" + id + " requestId:" + task.getRequestId());
                    }

                }

                @Override
                public void onError(String id, int errorCode) {
                    if (id.equals(task.getRequestId())) {
                        Log.i("ARTextureComposer", "onError arcompose");
                        task.setErrorCode(errorCode);
                        task.getSemaphore().release();
                        Log.i("ssss", "onError:"+task.getSemaphore().hashCode());
                    }
                }
            };
            // The listener is stored on the task so decodeBitmap can remove it. It is added to the
            // manager before enqueue, and the id returned by enqueue is what the callbacks compare
            // against.
            task.setExportListener(onExportListener);
            exportManager.addOnExportListener(onExportListener);
            task.setRequestId(exportManager.enqueue(request));
        }
    }

    @Override
    protected Bitmap decodeBitmap(final ImageWorker.BitmapWorkerTask task) {
        Insta360Log.i("ImageFetcher", "processBitmap begin");
        Bitmap bitmap = null;
        if (task.getSource() != null && !TextUtils.isEmpty(task.getOutputFilePath())){
            awaitSemaphore(task.getSemaphore());
            exportManager.removeExportListener(task.getExportListener());
            Insta360Log.i("ImageFetcher", "BitmapFactory decodeFile begin");
            File file = new File(task.getOutputFilePath());
            if (!Thread.currentThread().isInterrupted() && task.getErrorCode() == 0 && file.exists()){
                bitmap = BitmapFactory.decodeFile(task.getOutputFilePath());
                Insta360Log.i("ImageFetcher", "BitmapFactory decodeFile end");
            }

        }else {
            Insta360Log.i("ImageFetcher", "no source: "+ task.getStrSource().toString());
            Insta360Log.e("ImageFetcher", "url:"+ task.getStrSource().toString()+" " + "不是资源文件！！");
        }
        return bitmap;
    }

    /**
     * After this, Init must be called again before attachTask, since the manager is null.
     */
    public void destroy()
    {
        exportManager.unregister();
        exportManager = null;
        instance = null;
        context = null;
    }

    public void setOnOffsetGetter(OnOffsetGetter offsetGetter) {
        this.offsetGetter = offsetGetter;
    }

    /**
     * Supplies the offset string for a source, which attachTask puts on the export request.
     */
    public interface OnOffsetGetter{
        public String getOffset(ISource input);
    }

    /**
     * Writes the same flag that Init clears when GPUImageFilter is unavailable, so calling it
     * later can override that result.
     */
    public void setUseFilter(boolean useFilter) {
        this.cacheEnabled = useFilter;
    }
}
