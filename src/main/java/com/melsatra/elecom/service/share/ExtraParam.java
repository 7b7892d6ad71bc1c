/*
 * Names the three extra values a share can carry: template animation, description and share
 * target.
 */
package com.melsatra.elecom.service.share;

public enum ExtraParam {
    TEMPLATE_ANIMATION,
    DESCRIPTION,
    SHARE_TO,
}
