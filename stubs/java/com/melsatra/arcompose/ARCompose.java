// Stand-in for the native compositor/encoder library (ARCompose): only its listener types and the
// error codes the stand-in composer (insta360/export/offscreen/ARTextureComposer) reports.
package com.melsatra.arcompose;

public class ARCompose {
    /** The input can't be opened or decoded. */
    public static final int ERROR_INPUT = -1001;
    /** The output can't be written. */
    public static final int ERROR_OUTPUT = -1002;

    public interface OnCompleteListener {
        void onComplete();
    }

    public interface OnErrorListener {
        void onError(int error);
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    public interface OnOutputFileUpdateListener {
        void onOutputFileUpdate();
    }
}
