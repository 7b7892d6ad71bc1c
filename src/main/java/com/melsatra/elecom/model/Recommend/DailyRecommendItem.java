/*
 * Plain holder for one feed work: fifteen private fields, each with a getter and a setter that
 * store and return the value unchanged, with no checks and no derived values. It is Serializable
 * and every field is a String or a primitive, so the whole object serializes with the default
 * mechanism.
 */
package com.melsatra.elecom.model.Recommend;

import java.io.Serializable;

/**
 * One work of the daily feed, as the server sends it (community/v1/recommend/daily, share/v1/info).
 * shapeType: 1 = 3:1, 2 = 1:1, 3 = 4:3, 4 = 3:5, 5 = 16:9. shareType: "photo" or "video".
 */
public class DailyRecommendItem implements Serializable {
    private String shareId;
    private String shareType;
    /**
     * Kept as a raw int, so a code outside the five listed above is stored as given. An unset
     * field reads as 0.
     */
    private int shapeType;
    /**
     * Both language variants of title and location are held side by side; nothing here picks one
     * by locale.
     */
    private String titleCN;
    private String titleEN;
    private String locationCN;
    private String locationEN;
    private String cover;
    private String url;
    private String thumb;
    /**
     * The accessors keep the underscore: getThumb_start and setThumb_start.
     */
    private String thumb_start;
    /**
     * digCount and hasDig are set independently; changing one does not adjust the other.
     */
    private int digCount;
    private boolean hasDig;
    private int viewCount;
    /**
     * Stored as given, with no conversion; 0 until set.
     */
    private long createTime;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public int getShapeType() {
        return shapeType;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public String getTitleCN() {
        return titleCN;
    }

    public void setTitleCN(String titleCN) {
        this.titleCN = titleCN;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    public String getLocationCN() {
        return locationCN;
    }

    public void setLocationCN(String locationCN) {
        this.locationCN = locationCN;
    }

    public String getLocationEN() {
        return locationEN;
    }

    public void setLocationEN(String locationEN) {
        this.locationEN = locationEN;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb_start() {
        return thumb_start;
    }

    public void setThumb_start(String thumb_start) {
        this.thumb_start = thumb_start;
    }

    public int getDigCount() {
        return digCount;
    }

    public void setDigCount(int digCount) {
        this.digCount = digCount;
    }

    /**
     * The is-prefix form for a boolean getter gives the name isHasDig.
     */
    public boolean isHasDig() {
        return hasDig;
    }

    public void setHasDig(boolean hasDig) {
        this.hasDig = hasDig;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
