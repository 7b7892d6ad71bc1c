package com.melsatra.elecom.service.share;

/**
 * 分享的方式: insta360 自有分享, 调用第三方 API 分享, 社媒软件直接分享
 *
 */
public enum ShareWay {
    INSTA360,
    THIRD_PART_API,
    LOCAL_TO_SHARE,
    /**
     * CUSTOM is a fourth way, not listed in the comment above.
     */
    CUSTOM
}
