/*
 * Holds the fields common to a shared item; getType reports "post" for a SharePost and "album" for
 * every other subclass.
 */
package com.melsatra.elecom.model;

public abstract class BaseShare {

    public static final String TYPE_ALBUM = "album";
    public static final String TYPE_POST = "post";

    public String id;
    public String title;
    public GpsInfo gps;
    public String share_source;
    public Work work;

    public boolean select;

    public String getType() {
        return this instanceof SharePost ? TYPE_POST : TYPE_ALBUM;
    }
}
