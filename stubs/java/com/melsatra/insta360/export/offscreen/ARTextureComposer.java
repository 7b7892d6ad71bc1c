// Stand-in for the native texture compositor (GPU stitching + JPEG/H.264 encoding), which is not
// available. It still writes the requested output so the code after it runs: for an image type a
// plain JPEG of the requested size (the input picture scaled into it when the input decodes as an
// image, drawn in a disc on the background colour for little star / magic ball, otherwise the
// background colour), for a video type a short placeholder MP4 written in steps. It reports
// progress, output growth, completion, or ARCompose.ERROR_INPUT when the input can't be read.
package com.melsatra.insta360.export.offscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.melsatra.android.gpuimage.GPUImageFilter;
import com.melsatra.arcompose.ARCompose;
import com.melsatra.arcompose.PanoInfo;
import com.melsatra.insta360.export.exporter.ARComposerConfig;
import com.melsatra.insta360.export.services.BaseRequest;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.StickerInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.rajawali3d.math.Matrix4;

public class ARTextureComposer {
    private static final int VIDEO_STEPS = 10;
    private static final int VIDEO_STEP_BYTES = 4096;
    private static final long VIDEO_STEP_MS = 30;

    private final Context context;
    private final int type;
    private int bitrate;
    private int quality = 100;
    private String input;
    private String output;
    private int width;
    private int height;
    private int color = Color.BLACK;
    private boolean needPanoInfo;
    private ARCompose.OnErrorListener onErrorListener;
    private ARCompose.OnProgressListener onProgressListener;
    private ARCompose.OnCompleteListener onCompleteListener;
    private ARCompose.OnOutputFileUpdateListener onOutputFileUpdateListener;
    private volatile boolean released;
    private Thread worker;

    public ARTextureComposer(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setBitrate(int bitrate) { this.bitrate = bitrate; }
    public void setQuality(int quality) { this.quality = quality; }
    public void setInput(String input) { this.input = input; }
    public void setOutput(String output) { this.output = output; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public void setCropRect(BaseRequest.CropRect cropRect) { }
    public void setUseHardwareEncoder(boolean use) { }
    public void setUseHardwareDecoder(boolean use) { }
    public void setColor(int color) { this.color = color; }
    public void setStickerInfo(StickerInfo stickerInfo) { }
    public void setGPUImageFilter(GPUImageFilter filter) { }
    public void setPreMatrix(Matrix4 matrix) { }
    public void setPostMatrix(Matrix4 matrix) { }
    public void setOffset(String offset) { }
    public void setFov(double fov) { }
    public void setDistance(double distance) { }
    public void setFragmentFormat(boolean fragmentFormat) { }
    public void setUseSeamless(boolean useSeamless) { }
    public void setNeedPanoInfo(boolean needPanoInfo) { this.needPanoInfo = needPanoInfo; }
    public void setOnErrorListener(ARCompose.OnErrorListener l) { onErrorListener = l; }
    public void setOnProgressListener(ARCompose.OnProgressListener l) { onProgressListener = l; }
    public void setOnCompleteListener(ARCompose.OnCompleteListener l) { onCompleteListener = l; }
    public void setOnOutputFileUpdateListener(ARCompose.OnOutputFileUpdateListener l) { onOutputFileUpdateListener = l; }

    public void startAsync() {
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                compose();
            }
        }, "ARTextureComposer");
        worker.start();
    }

    /**
     * Stops the work; no callback comes after release() returns.
     */
    public void release() {
        released = true;
        Thread thread = worker;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void compose() {
        if (input == null || !new File(input).isFile() || new File(input).length() == 0) {
            error(ARCompose.ERROR_INPUT);
            return;
        }
        try {
            if (ARComposerConfig.isVideoType(type)) {
                writeVideo();
            } else {
                writeImage();
            }
        } catch (IOException e) {
            new File(output).delete();
            error(ARCompose.ERROR_OUTPUT);
            return;
        }
        synchronized (this) {
            if (!released && onCompleteListener != null) {
                onCompleteListener.onComplete();
            }
        }
    }

    private void writeImage() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(input, bounds);
        int w = width > 0 ? width : (bounds.outWidth > 0 ? bounds.outWidth : 1024);
        int h = height > 0 ? height : (type == ARComposerConfig.TYPE_STITCH_IMAGE ? w / 2 : w);
        progress(10);
        Bitmap out = Bitmap.createBitmap(w, Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(color);
        Bitmap picture = bounds.outWidth > 0 ? BitmapFactory.decodeFile(input) : null;
        if (picture != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            if (type == ARComposerConfig.TYPE_STITCH_IMAGE) {
                canvas.drawBitmap(picture, null, new Rect(0, 0, w, h), paint);
            } else {
                int size = Math.min(w, h);
                int left = (w - size) / 2, top = (h - size) / 2;
                Path disc = new Path();
                disc.addCircle(w / 2f, h / 2f, size / 2f, Path.Direction.CW);
                canvas.save();
                canvas.clipPath(disc);
                canvas.drawBitmap(picture, null, new Rect(left, top, left + size, top + size), paint);
                canvas.restore();
            }
            picture.recycle();
        }
        progress(60);
        if (released) {
            return;
        }
        try (OutputStream stream = new FileOutputStream(output)) {
            out.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        out.recycle();
        if (needPanoInfo && type == ARComposerConfig.TYPE_STITCH_IMAGE) {
            PanoInfo.writeImagePanoramaInfo(output);
        }
        fileUpdated();
        progress(100);
    }

    private void writeVideo() throws IOException {
        try (OutputStream stream = new FileOutputStream(output)) {
            byte[] ftyp = box("ftyp", "isom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.US_ASCII));
            stream.write(ftyp);
            for (int step = 1; step <= VIDEO_STEPS; step++) {
                if (released) {
                    return;
                }
                stream.write(box("free", new byte[VIDEO_STEP_BYTES]));
                stream.flush();
                fileUpdated();
                progress(step * 100 / VIDEO_STEPS);
                try {
                    Thread.sleep(VIDEO_STEP_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** An MP4 box: its size, its four-letter name, then its body. */
    static byte[] box(String name, byte[] body) {
        int size = body.length + 8;
        byte[] out = new byte[size];
        out[0] = (byte) (size >>> 24);
        out[1] = (byte) (size >>> 16);
        out[2] = (byte) (size >>> 8);
        out[3] = (byte) size;
        System.arraycopy(name.getBytes(StandardCharsets.US_ASCII), 0, out, 4, 4);
        System.arraycopy(body, 0, out, 8, body.length);
        return out;
    }

    private synchronized void progress(int value) {
        if (!released && onProgressListener != null) {
            onProgressListener.onProgress(value);
        }
    }

    private synchronized void fileUpdated() {
        if (!released && onOutputFileUpdateListener != null) {
            onOutputFileUpdateListener.onOutputFileUpdate();
        }
    }

    private synchronized void error(int code) {
        if (!released && onErrorListener != null) {
            onErrorListener.onError(code);
        }
    }
}
