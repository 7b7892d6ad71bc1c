/*
 * Carries everything one share needs as a Serializable bag of public fields. These cover the
 * upload destination and item, the file path and media details, thumbnails, orientation, title,
 * GPS, recommendation consent and rendering settings. Callers fill and read the fields directly,
 * and toString is the only method.
 */
package com.melsatra.elecom.service.share;

import com.melsatra.elecom.model.fb.FbShareInfo;
import com.melsatra.elecom.model.upload.UploadItem;
import com.melsatra.elecom.model.upload.UploadStorage;
import com.melsatra.elecom.service.share.export.TemplateAnimation;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;

import java.io.Serializable;
import java.util.Arrays;

import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;

public class ShareParams implements Serializable {

    public ShareType mShareType;

    public FbShareInfo mFbShareInfo;
    public UploadStorage mUploadStorage;
    public UploadItem mUploadItem;

    public String mFilePath;
    /**
     * Thumbnail paths and thumbnail types are separate arrays, and nothing here ties their lengths
     * together.
     */
    public String[] mThumbnailPaths;
    public int[] mThumbnailTypes;
    public Quaternion mQuaternion;

    public String mTitle;
    public boolean isAllowUseAsRecommended;
    public ExtraDataOperator.Data.Info.Gps mGps;
    public int mFileSize;
    public long mFileDuration;
    public int mFileHeight;
    public int mFileWidth;

    public String mFileSourcePath;
    public Matrix4 mExtraMatrix;
    public double mFov;
    public double mDistance;

    public TemplateAnimation.TemplateAnimationType mTemplateAnimationType;
    /**
     * This is the one field that toString does not print.
     */
    public int mWeiboSharePublish;

    /**
     * Like the other boolean field, this defaults to false unless a caller sets it.
     */
    public boolean mIsPhoto;

    @Override
    public String toString() {
        // String fields are quoted, arrays are expanded with Arrays.toString, and nested objects
        // rely on their own toString.
        return "ShareParams{" +
                "mShareType=" + mShareType +
                ", mFbShareInfo=" + mFbShareInfo +
                ", mUploadStorage=" + mUploadStorage +
                ", mUploadItem=" + mUploadItem +
                ", mFilePath='" + mFilePath + '\'' +
                ", mThumbnailPaths=" + Arrays.toString(mThumbnailPaths) +
                ", mThumbnailTypes=" + Arrays.toString(mThumbnailTypes) +
                ", mQuaternion=" + mQuaternion +
                ", mTitle='" + mTitle + '\'' +
                ", isAllowUseAsRecommended=" + isAllowUseAsRecommended +
                ", mGps=" + mGps +
                ", mFileSize=" + mFileSize +
                ", mFileDuration=" + mFileDuration +
                ", mFileHeight=" + mFileHeight +
                ", mFileWidth=" + mFileWidth +
                ", mFileSourcePath='" + mFileSourcePath + '\'' +
                ", mExtraMatrix=" + mExtraMatrix +
                ", mFov=" + mFov +
                ", mDistance=" + mDistance +
                ", mTemplateAnimationType=" + mTemplateAnimationType +
                ", mIsPhoto=" + mIsPhoto +
                '}';
    }
}
