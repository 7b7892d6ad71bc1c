/*
 * Holds the inputs for sharing a web page: its URL, a thumbnail path and URL, titles in two
 * languages, and the Activity to share from.
 */
package com.melsatra.elecom.service.share;

import android.app.Activity;

public class ShareParamsWebSite {
    public String mUrl;
    public String mThumbnailPath;
    public Activity mActivity;
    public String mTitle_cn;
    public String mTitle_en;
    public String mThumbnailUrl;
}
