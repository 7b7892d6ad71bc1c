/*
 * An album share holding several works and an integer bgm value.
 */
package com.melsatra.elecom.model;

import java.util.List;

public class ShareAlbum extends BaseShare {

    public List<Work> works;
    public int bgm;
}
