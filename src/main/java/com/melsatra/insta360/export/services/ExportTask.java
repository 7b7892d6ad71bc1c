/*
 * Runs one export request on a worker thread: run() pushes the request's metadata and extra data
 * onto the input, builds an ARTextureComposer, configures it from the Request, deletes any old
 * output, starts the composer asynchronously and then blocks on a semaphore. The composer's
 * callbacks forward progress, output size, completion or error under the request id through the
 * Task send methods. onComplete, onError and cancel each release the composer and then the
 * semaphore, which wakes run(). mCancel is checked between setup steps, so a cancel from another
 * thread stops run() early, and run() always removes its id from the shared task map at the end.
 */
package com.melsatra.insta360.export.services;

import android.content.Context;
import android.text.TextUtils;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.arcompose.ARCompose;
import com.melsatra.insta360.arutils.metadata.ARMetadataRetriever;
import com.melsatra.insta360.arutils.source.ISource;
import com.melsatra.insta360.arutils.source.SOURCE_TYPE;
import com.melsatra.insta360.arutils.source.SourceFactory;
import com.melsatra.insta360.arutils.utils.ExifTools;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.export.exporter.ARComposerConfig;
import com.melsatra.insta360.export.offscreen.ARTextureComposer;
import com.melsatra.nativeutils.Log;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Semaphore;

class ExportTask extends Task implements ARCompose.OnCompleteListener, ARCompose.OnErrorListener, ARCompose.OnProgressListener, ARCompose.OnOutputFileUpdateListener {
    private static final String TAG = "ExportTask";
    /**
     * Set by run() and handed over in release() under the lock on this, so the first of
     * onComplete, onError or cancel releases the composer and later calls see null.
     */
    private ARTextureComposer mARComposer;
    private Request mRequest;
    /**
     * Starts with zero permits, so waitEnd() blocks until onComplete, onError or cancel releases
     * one.
     */
    private Semaphore mSemaphore = new Semaphore(0);
    /**
     * Volatile so a write made by cancel() on another thread is seen by the checkCancel() calls in
     * run().
     */
    private volatile boolean mCancel;
    /**
     * Map of live tasks keyed by request id; run() removes this task's entry in its finally block.
     */
    private Map mTaskMap;

    public ExportTask(Context context, Map taskMap, Request request) {
        mRequest = request;
        mContext = context;
        mTaskMap = taskMap;
        Log.i("xym", "ExportTask init:" + mRequest.toString());
    }

    /**
     * Rejects an empty input or output path and a negative width or height, though zero passes.
     * Video types also need a positive bitrate, and other types use the quality setting instead.
     * Any rejection throws ExportParamsException, which run() turns into cancel().
     */
    private void setConfigByType(ARTextureComposer arTextureComposer, int type) throws ExportParamsException {
        if (TextUtils.isEmpty(mRequest.getInput()) || TextUtils.isEmpty(mRequest.getOutput()) || mRequest.getWidth() < 0 || mRequest.getHeight() < 0) {
            android.util.Log.e(TAG, "input output width height error!! width:" + mRequest.getWidth() + " height:" + mRequest.getHeight() + " input:" + mRequest.getInput() + " output:" + mRequest.getOutput());
            throw new ExportParamsException("input output width height error!!");
        }

        if (ARComposerConfig.isVideoType(type)) {
            if (mRequest.getBitrate() <= 0) {
                android.util.Log.e(TAG, "bitrate has not set!!!");
                throw new ExportParamsException("bitrate has not set!!!");
            }
            arTextureComposer.setBitrate(mRequest.getBitrate());
        } else {
            arTextureComposer.setQuality(mRequest.getQuality());
        }

        // Listeners are registered here, before run() calls startAsync(), so that every composer
        // callback reaches this task.
        arTextureComposer.setOnErrorListener(this);
        arTextureComposer.setOnProgressListener(this);
        arTextureComposer.setOnCompleteListener(this);
        arTextureComposer.setOnOutputFileUpdateListener(this);
        arTextureComposer.setInput(mRequest.getInput());
        arTextureComposer.setOutput(mRequest.getOutput());
        arTextureComposer.setHeight(mRequest.getHeight());
        arTextureComposer.setWidth(mRequest.getWidth());
        arTextureComposer.setCropRect(mRequest.getCropRect());
        arTextureComposer.setUseHardwareEncoder(mRequest.useHardwareEncoder());
        arTextureComposer.setUseHardwareDecoder(mRequest.useHardwareDecoder());

        // A color of 0 counts as unset, and setColor is then not called.
        if (mRequest.getColor() != 0) {
            arTextureComposer.setColor(mRequest.getColor());
        }
        arTextureComposer.setStickerInfo(mRequest.getSticker());

        // getFilterParam() is used without a null check, so each request needs a FilterParam. A
        // null filter from it is simply skipped.
        GPUImageFilter gpuImageFilter = mRequest.getFilterParam().createFilter(mContext);
        if (gpuImageFilter != null) {
            arTextureComposer.setGPUImageFilter(gpuImageFilter);
        }
        if (mRequest.getPreMatrix() != null)
            arTextureComposer.setPreMatrix(mRequest.getPreMatrix());
        if (mRequest.getPostMatrix() != null)
            arTextureComposer.setPostMatrix(mRequest.getPostMatrix());
        if (!TextUtils.isEmpty(mRequest.getOffset())) {
            arTextureComposer.setOffset(mRequest.getOffset());
        }

        // Fov and distance are passed on only when positive, so the default of 0.0 leaves them
        // unset.
        if (mRequest.getFov() > 0) {
            arTextureComposer.setFov(mRequest.getFov());
        }
        if (mRequest.getDistance() > 0) {
            arTextureComposer.setDistance(mRequest.getDistance());
        }
        arTextureComposer.setFragmentFormat(mRequest.isFragmentFormat());
        arTextureComposer.setUseSeamless(mRequest.useSeamless());
        arTextureComposer.setNeedPanoInfo(mRequest.needPanoInfo());
    }

    @Override
    public void onComplete() {
        Log.i("xym", "onComplete : " + mRequest.getId());
        // For an image-to-image export the EXIF and extra data are copied from input to output.
        // Any failure there is logged and swallowed, so the finish event is still sent and the
        // semaphore still released.
        release();
        try {
            if (new File(mRequest.getInput()).exists() && new File(mRequest.getOutput()).exists()) {
                ISource input = SourceFactory.create(mRequest.getInput());
                ISource output = SourceFactory.create(mRequest.getOutput());
                if (input != null && output != null && input.getType() == SOURCE_TYPE.IMAGE && output.getType() == SOURCE_TYPE.IMAGE) {
                    ExifTools.copyExifFromOtherFile(mRequest.getInput(), mRequest.getOutput());
                    writeExtraData();
                }
            }
        } catch (Throwable e) {
            Log.e("error", "e:" + e);
        }

        sendFinish(mRequest.getId());
        // This permit wakes run() from waitEnd().
        mSemaphore.release();
    }

    @Override
    public void onOutputFileUpdate() {
        // Each update reports the output file's current length in bytes, if the file exists.
        File outputFile = new File(mRequest.getOutput());
        if (outputFile != null && outputFile.exists()) {
            sendFileSizeChanged(mRequest.getId(), mRequest.getOutput(), outputFile.length());
        }
    }

    /**
     * Called only from onComplete for image outputs. It loads the extra data of both files, marks
     * the output as "stitch" and copies version and camera info from the input. It then stamps the
     * export time in current milliseconds and saves the result to the output.
     */
    private void writeExtraData() {
        ExtraDataOperator.Data inputData = ExtraDataOperator.getInstace().getData(mRequest.getInput());
        ExtraDataOperator.Data outputData = ExtraDataOperator.getInstace().getData(mRequest.getOutput());
        outputData.setFileType("stitch");
        outputData.setVersion(inputData.getVersion());
        outputData.getInfo().setSerialNumber(inputData.getInfo().getSerialNumber());
        outputData.getInfo().setCreationTime(inputData.getInfo().getCreationTime());
        outputData.getInfo().setGps(inputData.getInfo().getGps());
        outputData.getInfo().setIp(inputData.getInfo().getIp());
        outputData.getInfo().setExportTime(System.currentTimeMillis());
        outputData.getInfo().setCameraType(inputData.getInfo().getCameraType());
        outputData.getInfo().setFirmwareVersion(inputData.getInfo().getFirmwareVersion());
        ExtraDataOperator.getInstace().save(mRequest.getOutput());
    }

    @Override
    public void onError(int error) {
        Log.i("xym", "onError : " + mRequest.getId());
        release();
        sendError(mRequest.getId(), error);
        mSemaphore.release();
    }

    @Override
    public void onProgress(int progress) {
        sendProgress(mRequest.getId(), progress);
    }

    /**
     * The flag is set first so run() stops at its next checkCancel(). The release at the end frees
     * a run() already blocked in waitEnd(). run() also calls this on a parameter error.
     */
    @Override
    public void cancel() {
        Log.i("xym", "cancel : " + mRequest.getId());
        mCancel = true;
        release();
        sendCancel(mRequest.getId());
        mSemaphore.release();
    }

    /**
     * composer.release() runs outside the lock, so only the swap of the field is serialized.
     */
    private void release() {
        ARTextureComposer composer;
        synchronized (this) {
            composer = mARComposer;
            mARComposer = null;
        }
        if (composer != null) {
            Log.i(TAG, "realese arcompose:" + mRequest.getId());
            composer.release();
        }
    }

    private void waitEnd() {
        try {
            mSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void tryToDeleteOutputFile() {
        File outputFile = new File(mRequest.getOutput());
        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
        }
    }

    private void checkCancel() throws StopExportException {
        if (mCancel) {
            throw new StopExportException("cancel task!!!");
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            Log.i(TAG, "run begin:" + mRequest.getId() + " threadId:" + Thread.currentThread().getId());
            checkCancel();

            // Metadata and extra data are stored against the input path before any composer is
            // built.
            ARMetadataRetriever.getInstance().updateARMetadata(mRequest.getInput(), mRequest.getMetadata());
            ExtraDataOperator.getInstace().updateData(mRequest.getInput(), mRequest.getExtraData());

            checkCancel();

            ARTextureComposer composer = new ARTextureComposer(mContext, mRequest.getType());
            // Published so that release(), called from cancel() or a callback, can find and free
            // it.
            mARComposer = composer;

            checkCancel();

            setConfigByType(composer, mRequest.getType());

            checkCancel();

            tryToDeleteOutputFile();

            checkCancel();

            // Returns at once; the outcome arrives through the listener callbacks.
            composer.startAsync();

            checkCancel();

            waitEnd();

        } catch (StopExportException e) {
            Log.e(TAG, "error:" + e.getMessage());
        } catch (ExportParamsException e) {
            // Bad parameters are reported to listeners as a cancel, not as an error.
            cancel();
        } finally {
            Log.i(TAG, "run end:" + mRequest.getId());
            mTaskMap.remove(mRequest.getId());
        }
    }
}
