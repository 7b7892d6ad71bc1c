/*
 * Declares a share target that supports plain photos and videos, with its own share-way choice.
 */
package com.melsatra.elecom.service.share.target;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.share.ShareParams;
import com.melsatra.elecom.service.share.ShareType;
import com.melsatra.elecom.service.share.ShareWay;

/**
 * SnapChat
 */
public class ShareTarget_SnapChat extends ShareTarget {

    public ShareTarget_SnapChat() {
        super("snapchat", R.string.snapchat_title, R.mipmap.snapchat_big, "com.snapchat.android", "", 14);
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
    public ShareWay getShareWay(ShareParams shareParams) {
        boolean isPano = shareParams.mShareType == ShareType.PANORAMA360;
        // Unlike most other targets here, panoramas get no INSTA360 way. A non-panorama photo
        // gives THIRD_PART_API, while a panorama photo or any video gives LOCAL_TO_SHARE.
        return shareParams.mIsPhoto && !isPano ? ShareWay.THIRD_PART_API : ShareWay.LOCAL_TO_SHARE;
    }
}
