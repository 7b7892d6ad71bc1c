/*
 * Maps each kind of share edit screen to a title, a description and an optional tip, given as
 * string resources and resolved to text on demand. The Export variants mirror the other kinds but
 * use their own description strings. isPanoType groups the panorama kinds of both sets.
 */
package com.melsatra.elecom.service.share;

import com.melsatra.elecom.R;
import com.melsatra.elecom.util.StrKit;

/**
 * 分享编辑界面的显示标题
 */
public enum ShareEditType {
    PanoImage           (R.string.panorama,         R.string.panorama_share,               R.string.share_roate),// 全景照片
    LittleStarImage     (R.string.little_star_cut,  R.string.little_star_photo,             R.string.multi_point_operation),// 小行星照片

    /**
     * A null tip is allowed here; getTip turns it into an empty string.
     */
    TemplateImage       (R.string.template_animation , R.string.template_animation_share,     null), // 导出照片

    PanoVideo           (R.string.panorama_video, R.string.export_normal_video, R.string.share_roate),// 标准视频
    WideAngleVideo      (R.string.wide_angle_video, R.string.export_wide_angle_video, R.string.multi_point_operation), // 异型视频

    /**
     * Unlike PanoImage, this export variant has no tip.
     */
    PanoImageExport     (R.string.panorama,         R.string.panorama_share_export,               null),// 全景照片
    LittleStarImageExport(R.string.little_star_cut,  R.string.little_star_photo_export,          R.string.multi_point_operation),// 小行星照片

    PanoVideoExport           (R.string.panorama_video, R.string.export_normal_video_export, null),// 标准视频
    WideAngleVideoExport      (R.string.wide_angle_video, R.string.export_wide_angle_video_export, R.string.multi_point_operation), // 异型视频
    ;
    private Integer mTitleResId;
    private Integer mDescriptionResId;
    private Integer mTipResId;
    ShareEditType(Integer titleResId, Integer descriptionResId, Integer tipResId) {
        this.mTitleResId = titleResId;
        this.mDescriptionResId = descriptionResId;
        this.mTipResId = tipResId;
    }

    /**
     * Title and description ids are passed on without a null check, so every constant must supply
     * them; only the tip may be null.
     */
    public String getTitle() {
        return StrKit.getString(mTitleResId);
    }

    public String getDescription() {
        return StrKit.getString(mDescriptionResId);
    }

    public String getTip() {
        return mTipResId == null ? "" : StrKit.getString(mTipResId);
    }

    public boolean isPanoType() {
        // Returns true for the four panorama constants, whether image or video and whether export
        // or not. LittleStar, WideAngle and TemplateImage give false.
        return ( this == PanoImage || this == PanoVideo || this == PanoImageExport || this == PanoVideoExport );
    }
}
