/*
 * Carries the parameters of one export from the caller to the task that runs it, and the export
 * service keys its maps by getId. Most members are plain bean properties with no checks on their
 * values. getCropRect and getFilterParam supply defaults, so a task never gets null from them,
 * while the other object getters return null until something is set. Type, metadata and extra data
 * have no public setters: subclasses write mType, and setInput fills the other two.
 */
package com.melsatra.insta360.export.services;

import android.graphics.Rect;

import com.melsatra.insta360.arutils.metadata.ARMetadata;
import com.melsatra.insta360.arutils.metadata.ARMetadataRetriever;
import com.melsatra.insta360.arutils.source.SOURCE_TYPE;
import com.melsatra.insta360.arutils.source.SourceFactory;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.sdk.render.renderer.model.sticker.StickerInfo;

import java.io.Serializable;
import java.util.UUID;

import org.rajawali3d.math.Matrix4;

/**
 * What every export needs: input and output paths, output size, and how the picture is placed. The
 * id is made when the request is created. setInput also takes the input's metadata and extra data
 * along, so the task sees the input as the caller saw it.
 */
public class BaseRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Written only by subclasses (TemplateRequest sets -1); nothing in this class reads it, not
     * even toString.
     */
    protected int mType;
    /**
     * Made once per instance and final, so it stays the same through every setter call and names
     * the request in the service's maps and in every callback.
     */
    private final String mId = UUID.randomUUID().toString();
    private String mInput;
    private String mOutput;
    private int mWidth;
    private int mHeight;
    private int mBitrate;
    private CropRect mCropRect;
    private StickerInfo mSticker;
    /**
     * Starts as a default, so getFilterParam has a value before any setter runs.
     */
    private FilterParam mFilterParam = new FilterParam();
    private Matrix4 mPreMatrix;
    private Matrix4 mPostMatrix;
    private boolean mFragmentFormat;
    private boolean mUseSeamless;
    /**
     * True by default, unlike the other flags.
     */
    private boolean mNeedPanoInfo = true;
    /**
     * Both stay null until setInput runs and change only there, so they always belong to the last
     * input that was set.
     */
    private ARMetadata mMetadata;
    private ExtraDataOperator.Data mExtraData;
    /**
     * The export service reads this flag to decide whether to start itself and show its
     * notification; the two texts below replace the default title and content when they are not
     * null.
     */
    private boolean mForegroundTask;
    private String mNotificationTitle;
    private String mNotificationContent;

    /**
     * Part of the output frame, in pixels. Unset, it is the whole output.
     */
    public static class CropRect implements Serializable {
        private static final long serialVersionUID = 1L;
        public int left;
        public int top;
        public int right;
        public int bottom;

        /**
         * Edges are stored as given; nothing checks that left is at most right or that top is at
         * most bottom.
         */
        public CropRect(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public Rect toRect() {
            return new Rect(left, top, right, bottom);
        }

        @Override
        public String toString() {
            return "CropRect(" + left + ", " + top + ", " + right + ", " + bottom + ")";
        }
    }

    public String getId() {
        return mId;
    }

    public String getInput() {
        return mInput;
    }

    /**
     * Clearing the metadata first means an unrecognised input or a live stream leaves it null,
     * instead of keeping the previous input's metadata. Extra data is looked up for every input,
     * live streams included.
     */
    public void setInput(String input) {
        mInput = input;
        mMetadata = null;
        // A null type and LIVE_STREAM both skip the metadata lookup.
        SOURCE_TYPE type = SourceFactory.getType(input);
        if (type != null && type != SOURCE_TYPE.LIVE_STREAM) {
            mMetadata = ARMetadataRetriever.getInstance().getARMetadata(input, type);
        }
        mExtraData = ExtraDataOperator.getInstace().getData(input);
    }

    public String getOutput() {
        return mOutput;
    }

    public void setOutput(String output) {
        mOutput = output;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    /**
     * With no crop set, the whole frame is returned, built from the width and height current at
     * the time of the call: with 1920x960 it is (0, 0, 1920, 960). That default is a new object on
     * each call, so changing it does not set a crop.
     */
    public CropRect getCropRect() {
        return mCropRect != null ? mCropRect : new CropRect(0, 0, mWidth, mHeight);
    }

    public void setCropRect(CropRect cropRect) {
        mCropRect = cropRect;
    }

    public StickerInfo getSticker() {
        return mSticker;
    }

    public void setSticker(StickerInfo sticker) {
        mSticker = sticker;
    }

    public FilterParam getFilterParam() {
        return mFilterParam;
    }

    public void setFilterParam(FilterParam filterParam) {
        // A null argument is replaced by a new default, which keeps the getter non-null.
        mFilterParam = filterParam != null ? filterParam : new FilterParam();
    }

    public Matrix4 getPreMatrix() {
        return mPreMatrix;
    }

    public void setPreMatrix(Matrix4 preMatrix) {
        mPreMatrix = preMatrix;
    }

    public Matrix4 getPostMatrix() {
        return mPostMatrix;
    }

    public void setPostMatrix(Matrix4 postMatrix) {
        mPostMatrix = postMatrix;
    }

    public boolean isFragmentFormat() {
        return mFragmentFormat;
    }

    public void setFragmentFormat(boolean fragmentFormat) {
        mFragmentFormat = fragmentFormat;
    }

    public boolean useSeamless() {
        return mUseSeamless;
    }

    public void setUseSeamless(boolean useSeamless) {
        mUseSeamless = useSeamless;
    }

    public boolean needPanoInfo() {
        return mNeedPanoInfo;
    }

    public void setNeedPanoInfo(boolean needPanoInfo) {
        mNeedPanoInfo = needPanoInfo;
    }

    public ARMetadata getMetadata() {
        return mMetadata;
    }

    public ExtraDataOperator.Data getExtraData() {
        return mExtraData;
    }

    public boolean isForegroundTask() {
        return mForegroundTask;
    }

    public void setForegroundTask(boolean foregroundTask) {
        mForegroundTask = foregroundTask;
    }

    public String getNotificationTitle() {
        return mNotificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        mNotificationTitle = notificationTitle;
    }

    public String getNotificationContent() {
        return mNotificationContent;
    }

    public void setNotificationContent(String notificationContent) {
        mNotificationContent = notificationContent;
    }

    @Override
    public String toString() {
        // Leaves out the type, metadata, extra data and notification texts. It prints the raw crop
        // field, so an unset crop shows as null rather than as the default from getCropRect.
        return "BaseRequest{" +
                "mId='" + mId + '\'' +
                ", mInput='" + mInput + '\'' +
                ", mOutput='" + mOutput + '\'' +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mBitrate=" + mBitrate +
                ", mCropRect=" + mCropRect +
                ", mSticker=" + mSticker +
                ", mFilterParam=" + mFilterParam +
                ", mPreMatrix=" + mPreMatrix +
                ", mPostMatrix=" + mPostMatrix +
                ", mFragmentFormat=" + mFragmentFormat +
                ", mUseSeamless=" + mUseSeamless +
                ", mNeedPanoInfo=" + mNeedPanoInfo +
                ", mForegroundTask=" + mForegroundTask +
                "} ";
    }
}
