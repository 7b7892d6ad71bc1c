/*
 * Declares a share target that supports plain photos and videos and adds no sharing code of its
 * own. Its isInstalled override only defers to the base class check.
 */
package com.melsatra.elecom.service.share.target;

import com.melsatra.elecom.R;

public class ShareTarget_NeoShare extends ShareTarget {

    public ShareTarget_NeoShare() {
        super("neoshare", R.string.neoshare_title, R.mipmap.ic_share_shijie, "cn.nubia.neoshare", INSTALL_TIP.NEOSHARE, 15);
    }

    @Override
    public boolean isSupportPlainPhoto() {
        return true;
    }

    @Override
    public boolean isSupportPlainVideo() {
        return true;
    }

    @Override
    public boolean isInstalled() {
        return super.isInstalled();
    }
}
