/*
 * Carries export settings as a Serializable object whose fields are all public and mutable, so
 * callers read and write them directly. The only behavior is toString, which renders every field
 * as text.
 */
package com.melsatra.elecom.service.share;

import com.melsatra.elecom.service.share.export.TemplateAnimation;

import java.io.Serializable;
import java.util.Arrays;

import org.rajawali3d.math.Matrix4;

public class ExportParams implements Serializable {

    public ShareType mShareType;

    public String mSourcePath;
    public double mFov;
    /**
     * Field of view, distance and extra matrix each come as a single value and as an array, and
     * nothing here keeps the two forms in step.
     */
    public double[] mFovs;
    public double[] mDistances;
    public double mDistance;

    public Matrix4 mExtraMatrix;
    public Matrix4[] mExtraMatrixs;

    /**
     * These four per-file arrays are separate, and nothing here checks that they have the same
     * length.
     */
    public String[] mFilePaths;
    public int[] mFileHeights;
    public int[] mFileWidths;
    public int[] mFileTypes;
    /**
     * This stays null unless a caller sets it, and toString then prints it as null.
     */
    public TemplateAnimation.TemplateAnimationType mTemplateAnimationType = null;

    public int mBitrate;
    /**
     * This is the only non-zero numeric default; every other number starts at zero from field
     * initialization.
     */
    public int mDuration = 9800;
    public int mFps;
    public int mQuality;
    public int mFileSize;
    public long mFileDuration;

    @Override
    public String toString() {
        // Arrays go through Arrays.toString, so their contents are printed rather than identity
        // hashes, and a null array prints as null. The matrices rely on their own toString.
        return "ExportParams{" +
                "mShareType=" + mShareType +
                ", mSourcePath='" + mSourcePath + '\'' +
                ", mFov=" + mFov +
                ", mFovs=" + Arrays.toString(mFovs) +
                ", mDistances=" + Arrays.toString(mDistances) +
                ", mDistance=" + mDistance +
                ", mExtraMatrix=" + mExtraMatrix +
                ", mExtraMatrixs=" + Arrays.toString(mExtraMatrixs) +
                ", mFilePaths=" + Arrays.toString(mFilePaths) +
                ", mFileHeights=" + Arrays.toString(mFileHeights) +
                ", mFileWidths=" + Arrays.toString(mFileWidths) +
                ", mFileTypes=" + Arrays.toString(mFileTypes) +
                ", mTemplateAnimationType=" + mTemplateAnimationType +
                ", mBitrate=" + mBitrate +
                ", mDuration=" + mDuration +
                ", mFps=" + mFps +
                ", mQuality=" + mQuality +
                ", mFileSize=" + mFileSize +
                ", mFileDuration=" + mFileDuration +
                '}';
    }
}
