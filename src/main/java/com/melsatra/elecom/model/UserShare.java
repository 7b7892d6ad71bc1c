/*
 * Plain Serializable holder of one share; the setters store values and the getters return them
 * unchanged, with nothing checked or derived.
 */
package com.melsatra.elecom.model;

import java.io.Serializable;

/**
 * A post or album on the server (a daily item seen as a share).
 */
public class UserShare implements Serializable {
    private String id;
    private String title;
    private String url;
    private String thumb;
    private String thumb_star;
    /**
     * Free-form text; the class places no limit on its values.
     */
    private String type;
    /**
     * The counts are 0 until set, and nothing keeps them from going negative.
     */
    private int digCount;
    private int viewCount;
    /**
     * A long stored as given, with no conversion, and 0 until set.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setThumb_star(String thumb_star) {
        this.thumb_star = thumb_star;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDigCount() {
        return digCount;
    }

    public void setDigCount(int digCount) {
        this.digCount = digCount;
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
