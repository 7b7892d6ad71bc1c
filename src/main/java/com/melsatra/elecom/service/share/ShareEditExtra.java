/*
 * Lists the fields that can still be edited after sharing, each tied to a string resource for its
 * title.
 */
package com.melsatra.elecom.service.share;

import com.melsatra.elecom.R;
import com.melsatra.elecom.util.StrKit;

/**
 * 目前支持追加修改的字段
 */
public enum ShareEditExtra {
    Animation (R.string.template_animation),
    Description (R.string.describe),
    Accessibility (R.string.shareto);


    private Integer titleResId;

    ShareEditExtra(Integer titleResId) {
        this.titleResId = titleResId;
    }

    /**
     * The string is looked up on every call, so it follows the current resources.
     */
    public String getTitle() {
        return StrKit.getString(titleResId);
    }
}
