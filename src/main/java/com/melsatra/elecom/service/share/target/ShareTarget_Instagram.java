/*
 * Instagram share target for the com.instagram.android package that reports support for plain
 * photos and plain videos.
 */
package com.melsatra.elecom.service.share.target;

import com.melsatra.elecom.R;

public class ShareTarget_Instagram extends ShareTarget {

    public ShareTarget_Instagram() {
        super("instagram", R.string.instagram_title, R.mipmap.ic_ins, "com.instagram.android", INSTALL_TIP.INSTAGRAM, 14);
    }

    @Override
    public boolean isSupportPlainPhoto() {
        return true;
    }

    @Override
    public boolean isSupportPlainVideo() {
        return true;
    }
}
