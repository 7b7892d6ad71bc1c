// Stand-in for the native texture encoder of the compositor library: only its callback type, used
// by the stand-in RenderCapture (insta360/export/offscreen).
package com.melsatra.arcompose;

public class TextureEncoder {
    /** onInfo status: the output file has grown. */
    public static final int INFO_OUTPUT_FILE_UPDATE = 4;

    public interface Callbacks {
        void onError(int errorCode);

        void onInfo(int status, int extra, Object object);

        void onComplete();
    }
}
