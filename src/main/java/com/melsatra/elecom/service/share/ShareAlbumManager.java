/*
 * Manages sharing of several local works picked in the gallery, on top of the target and flags
 * held by ShareManager. Each forGallerySelection call replaces a static instance, which
 * getInstance reads back. Membership checks scan the selection's current work list by URL.
 */
package com.melsatra.elecom.service.share;

import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.model.local.LocalWork;
import com.melsatra.elecom.service.gallery.GallerySelection;

import java.util.List;

/**
 * 用于本地作品多选分享
 */
public class ShareAlbumManager extends ShareManager {

    //=============================== 静态	 ===============================
    public static final Logger logger = Logger.getLogger(ShareAlbumManager.class);


    //=============================== 实例 	 ===============================
    // single instance
    private static ShareAlbumManager instance = null;


    /**
     * Returns null until forGallerySelection has run, because the public constructor does not set
     * this field.
     */
    public static ShareAlbumManager getInstance() {
        return instance;
    }


    /**
     * Each call drops the previous manager, together with its share target and flags.
     */
    public static ShareAlbumManager forGallerySelection(GallerySelection selection) {
        instance = new ShareAlbumManager(selection);
        return instance;
    }

    //=============================== instance ===============================
    private GallerySelection selection;


    public ShareAlbumManager(GallerySelection selection) {
        this.selection = selection;
    }


    public List<LocalWork> getWorks() {
        return selection.getWorks();
    }

    /**
     * Works are compared by getUrl with equals, so two distinct LocalWork objects with the same
     * URL both count as selected. The scan is linear in the size of the selection.
     */
    public boolean contains(LocalWork localWork) {
        // 判断是否被选中
        boolean isSelected = false;
        List<LocalWork> works = selection.getWorks();
        for(LocalWork work : works){
            if(work.getUrl().equals(localWork.getUrl()))
                return true;
        }
        // This is reached only when no URL matched, so the value here is always false.
        return isSelected;
    }

    public GallerySelection getSelection() {
        return selection;
    }
}
