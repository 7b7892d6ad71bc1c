/*
 * Manages sharing of one local work as a post, adding the work and the post-creation result to the
 * base share state. forWork replaces the static instance that getInstance returns. The creation
 * result is stored later through its setter.
 */
package com.melsatra.elecom.service.share;

import com.melsatra.elecom.api.apiresult.share.CreatePostResultData;
import com.melsatra.elecom.model.local.LocalWork;

/**
 * 用于分享管理
 */
public class SharePostManager extends ShareManager {

    //=============================== 实例 	 ===============================
    // single instance
    private static SharePostManager instance = null;


    /**
     * Returns null until forWork has been called.
     */
    public static SharePostManager getInstance() {
        return instance;
    }


    /**
     * The constructor is private, so this is the only way to create a manager; each call drops the
     * previous instance and its state.
     */
    public static SharePostManager forWork(LocalWork work) {
        instance = new SharePostManager(work);
        return instance;
    }

    //=============================== instance ===============================
    // 待分享的作品
    private LocalWork work;
    // 待分享的帖子
    private CreatePostResultData createPostResultData;

    private SharePostManager(LocalWork work) {
        this.work = work;
    }


    public LocalWork getWork() {
        return work;
    }

    /**
     * Returns null until setCreatePostResultData is called on this instance.
     */
    public CreatePostResultData getCreatePostResultData() {
        return createPostResultData;
    }

    public void setCreatePostResultData(CreatePostResultData createPostResultData) {
        this.createPostResultData = createPostResultData;
    }


}
