/*
 * Serializable set of per-export options, filled in by callers and read by ExportTask. The type is
 * fixed at construction and may be changed with setType(). ExportTask uses it both to build the
 * composer and to pick bitrate or quality. Some defaults are not zero: quality is 100 and hardware
 * encoding and decoding are on. For color, fov and distance, ExportTask treats zero as unset.
 */
package com.melsatra.insta360.export.services;

import java.io.Serializable;

import org.rajawali3d.math.Quaternion;

public class Request extends BaseRequest implements Serializable {
    private static final long serialVersionUID = -2307356477466608568L;
    private String mOffset;
    /**
     * Used only for non-video types; setConfigByType passes it to setQuality().
     */
    private int mQuality = 100;
    /**
     * ExportTask applies it only when non-zero, so 0 cannot be set as a color.
     */
    private int mColor;
    /**
     * Applied by ExportTask only when greater than 0; the same holds for mDistance.
     */
    private double mFov;
    private boolean  mSeparate = false;
    private double mDistance;
    /**
     * Both are true by default, so software coding must be asked for explicitly.
     */
    private boolean mUseHardwareEncoder = true;
    private boolean mUseHardwareDecoder = true;
    private boolean mBatchProcesses;
    private float mAngle;

    private float mOffsetY;
    private float mRadius;
    private Quaternion mInitOrientation = null; // 四元数

    public void setBatchProcesses(boolean b){mBatchProcesses = b;}
    public boolean isBatchProcesses(){return mBatchProcesses;}


    /**
     * mType comes from BaseRequest; setting it here fixes the composer type and validation path.
     */
    public Request(int type){
        super();
        mType = type;
    }

    public void setOffset(String offset){
        mOffset = offset;
    }

    public void setType(int type){
        mType = type;
    }

    public boolean isSeparate() {
        return mSeparate;
    }

    public void setSeparate(boolean separate) {
        mSeparate = separate;
    }

    public int getQuality() {
        return mQuality;
    }

    public void setQuality(int quality) {
        this.mQuality = quality;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public void setFov(double fov){
        this.mFov = fov;
    }

    public void setDistance(double distance) {
        this.mDistance = distance;
    }

    public double getFov(){
        return mFov;
    }

    public double getDistance() {
        return mDistance;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Passed to the composer only when non-empty.
     */
    public String getOffset() {
        return mOffset;
    }

    public int getType() {
        return mType;
    }

    public void setAngle(float angle){
        mAngle = angle;
    }

    public float getAngle(){
        return mAngle;
    }

    public boolean useHardwareEncoder() {
        return mUseHardwareEncoder;
    }

    public boolean useHardwareDecoder(){
        return mUseHardwareDecoder;
    }

    public void setUseHardwareEncoder(boolean b){
        mUseHardwareEncoder = b;
    }

    public void setUseHardwareDecoder(boolean b){
        mUseHardwareDecoder = b;
    }

    public void setInitOrientation(Quaternion mInitOrientation) {
        this.mInitOrientation = mInitOrientation;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public void setOffsetY(float offsetY) {
        this.mOffsetY = offsetY;
    }

    public float getRadius() {
        return mRadius;
    }

    public void setRadius(float radius) {
        this.mRadius = radius;
    }

    public Quaternion getInitOrientation() {
        return mInitOrientation;
    }

    @Override
    public String toString() {
        return "Request{" +
                super.toString() +
                "mOffset='" + mOffset + '\'' +
                ", mType=" + mType +
                ", mQuality=" + mQuality +
                ", mColor=" + mColor +
                ", mFov=" + mFov +
                ", mSeparate=" + mSeparate +
                ", mDistance=" + mDistance +
                ", mUseHardwareEncoder=" + mUseHardwareEncoder +
                ", mUseHardwareDecoder=" + mUseHardwareDecoder +
                ", mBatchProcesses=" + mBatchProcesses +
                ", mAngle=" + mAngle +
                ", mOffsetY=" + mOffsetY +
                ", mRadius=" + mRadius +
                ", mInitOrientation=" + mInitOrientation  +
                '}';
    }
}
