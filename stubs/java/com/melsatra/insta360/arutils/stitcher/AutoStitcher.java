// Stand-in for the native auto-stitch calibration (feature matching over calibration shots), which is
// not available: it checks the shots and the offset and hands back the given offset unchanged, with
// the time it took and a score of 0 (no improvement found).
package com.melsatra.insta360.arutils.stitcher;

import android.app.Activity;

import com.melsatra.insta360.arutils.vo.FishEyeMode;
import com.melsatra.insta360.arutils.vo.LENSTYPE;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AutoStitcher {

    public interface Callback {
        void onError(String msg);

        void onResult(String offset, double matcherTime, float score);
    }

    private final String offset;
    private final LENSTYPE lensType;
    private final List<String> images;
    private volatile boolean cancelled;

    private AutoStitcher(Builder builder) {
        this.offset = builder.offset;
        this.lensType = builder.lensType;
        this.images = builder.images;
    }

    /**
     * Calls back on a worker thread; nothing is called back after cancel().
     */
    public void start(Activity activity, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long begin = System.currentTimeMillis();
                String error = null;
                if (FishEyeMode.parseOffset(offset) == null) {
                    error = "bad offset";
                } else if (images.isEmpty()) {
                    error = "no image";
                } else {
                    for (String image : images) {
                        if (image == null || !new File(image).isFile()) {
                            error = "missing image " + image;
                            break;
                        }
                    }
                }
                if (cancelled) {
                    return;
                }
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onResult(offset, (System.currentTimeMillis() - begin) / 1000.0, 0f);
                }
            }
        }, "AutoStitcher").start();
    }

    public void cancel() {
        cancelled = true;
    }

    public static class Builder {
        private String offset;
        private LENSTYPE lensType;
        private final List<String> images = new ArrayList<>();

        public Builder setOffset(String offset) {
            this.offset = offset;
            return this;
        }

        public Builder setLensType(LENSTYPE lensType) {
            this.lensType = lensType;
            return this;
        }

        public Builder addImage(String path) {
            images.add(path);
            return this;
        }

        public AutoStitcher build() {
            return new AutoStitcher(this);
        }
    }
}
