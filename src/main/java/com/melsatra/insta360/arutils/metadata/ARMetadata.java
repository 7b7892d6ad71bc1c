/*
 * Holds one media file's properties as read by a metadata reader, exposed through getters only,
 * plus a toString for logging.
 */
package com.melsatra.insta360.arutils.metadata;

import java.io.Serializable;

/**
 * Metadata of one media file. error is 0 when the file could be read.
 */
public class ARMetadata implements Serializable {
    private static final long serialVersionUID = 1L;

    private int width;
    private int height;
    private long durtation;
    private long bitrate;
    private int error;
    private String comment;
    private String offset;

    /**
     * Takes every value as given, with no range checks; the assignment order has no effect.
     */
    public ARMetadata(int width, int height, long durtation, long bitrate, int error, String comment, String offset) {
        this.width = width;
        this.bitrate = bitrate;
        this.height = height;
        this.durtation = durtation;
        this.error = error;
        this.comment = comment;
        this.offset = offset;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Duration in milliseconds; 0 for images.
     */
    public long getDurtation() {
        return durtation;
    }

    /**
     * Bits per second of a video; 0 for images.
     */
    public long getBitrate() {
        return bitrate;
    }

    public int getError() {
        return error;
    }

    public String getComment() {
        return comment;
    }

    public String getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        // Comment and offset are quoted, so a null prints as 'null' and an empty string as ''.
        return "ARMetadata{width=" + width + ", height=" + height + ", durtation=" + durtation + ", bitrate=" + bitrate + ", error=" + error
                + ", comment='" + comment + "', offset='" + offset + "'}";
    }
}
