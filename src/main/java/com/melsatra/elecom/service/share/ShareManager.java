/*
 * Holds the state common to the share flows: the target platform, whether to upload to the server,
 * and whether the share is a daily pick. The fields are plain mutable values with getters and
 * setters and no synchronization. ShareAlbumManager and SharePostManager extend this class and
 * carry this state in their static instances.
 */
package com.melsatra.elecom.service.share;

import com.melsatra.elecom.service.share.target.ShareTarget;

/**
 * 用于分享管理
 */
public abstract class ShareManager {

    //=============================== 实例 	 ===============================
    // 目标分享平台
    protected ShareTarget shareTarget;

    // 上传至服务器
    protected boolean uploadToServer;

    // 每日分享
    protected boolean dailySelect;


    public ShareTarget getShareTarget() {
        return shareTarget;
    }

    public void setShareTarget(ShareTarget shareTarget) {
        this.shareTarget = shareTarget;
    }

    public boolean isUploadToServer() {
        return uploadToServer;
    }

    public void setUploadToServer(boolean uploadToServer) {
        this.uploadToServer = uploadToServer;
    }

    public boolean isDailySelect() {
        return dailySelect;
    }

    public void setDailySelect(boolean dailySelected) {
        this.dailySelect = dailySelected;
    }
}
