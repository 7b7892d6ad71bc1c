/*
 * Names the share kinds: template animation, 360 panorama and little star.
 */
package com.melsatra.elecom.service.share;

/**
 * 用于记录分享类型（全景图，异型图）
 */
public enum ShareType {
    TEMPLATE_ANIMATION,
    PANORAMA360,
    LITTLE_STAR
}
