// Stand-in for com.megvii.landmark.FaceDetector (Megvii face SDK). The SDK needs a licence from its licence server,
// which cannot be reached: takeLicense always refuses, and detect without a licence reports NoLicense and finds no faces.
package com.megvii.landmark;

import android.content.Context;

import com.megvii.facepp.sdk.Facepp;

import java.io.File;

public class FaceDetector {

    public enum DetectState {
        Normal, Reverse, NoLicense
    }

    public interface OnLicenseCallback {
        void onSuccess();

        void onFailed();
    }

    public interface OnDetectCallback {
        void result(DetectState detectState);

        void detect(int width, int height, Facepp.Face[] faces);
    }

    private boolean mLicensed;
    private boolean mReleased;

    public FaceDetector(Context context, int minFaceSize, int maxFaces) {
    }

    public void takeLicense(OnLicenseCallback callback) {
        mLicensed = false;
        if (callback != null) {
            callback.onFailed();
        }
    }

    public void detect(File file, OnDetectCallback callback) {
        if (callback == null || mReleased) return;
        if (!mLicensed) {
            callback.result(DetectState.NoLicense);
        }
    }

    public void release() {
        mReleased = true;
    }
}
