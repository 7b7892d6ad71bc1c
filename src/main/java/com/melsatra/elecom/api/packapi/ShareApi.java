/*
 * Wraps the share endpoints. Each method builds a JSON body, looks up ShareHttpApi through
 * ApiFactory.getInstaApi, and passes the call and its result class to ApiHelper.packInsta. Posts
 * and albums are sent as their whole model serialized by fastjson. Likes, unlikes and platform
 * records get small hand-built bodies keyed by share_id or platform. Only the post and album calls
 * carry a user token.
 */
package com.melsatra.elecom.api.packapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.CreateAlbumResultData;
import com.melsatra.elecom.api.apiresult.share.CreatePostResultData;
import com.melsatra.elecom.api.apiresult.share.RecordResultData;
import com.melsatra.elecom.api.apiresult.share.ShareDigResultData;
import com.melsatra.elecom.api.httpapi.ShareHttpApi;
import com.melsatra.elecom.api.support.ApiFactory;
import com.melsatra.elecom.model.ShareAlbum;
import com.melsatra.elecom.model.SharePost;

import rx.Observable;

public class ShareApi {

    /**
     * SharePost.work hides BaseShare.work, so the post's own work is put in by hand.
     */
    public static Observable createPost(SharePost sharePost, String userToken) {
        // JSON.toJSON turns a bean into a JSONObject, so the cast holds here; the next line then
        // replaces whatever the bean serializer wrote under "work".
        JSONObject params = (JSONObject) JSON.toJSON(sharePost);
        params.put("work", JSON.toJSON(sharePost.work));

        ShareHttpApi shareApi = ApiFactory.getInstaApi( ShareHttpApi.class );
        return ApiHelper.packInsta( shareApi.createPost( params, userToken ), CreatePostResultData.class );
    }

    public static Observable createAlbum(ShareAlbum shareAlbum, String userToken) {
        // Nothing is added, so the album goes out exactly as fastjson serializes it.
        JSONObject params = (JSONObject) JSON.toJSON(shareAlbum);

        ShareHttpApi shareApi = ApiFactory.getInstaApi( ShareHttpApi.class );
        return ApiHelper.packInsta( shareApi.createAlbum( params, userToken ), CreateAlbumResultData.class );
    }

    /**
     * dig true likes the share, false takes the like back (as cancelDig does).
     */
    public static Observable dig(String shareId, boolean dig) {
        JSONObject params = new JSONObject();
        params.put("share_id", shareId);
        params.put("dig", dig);

        ShareHttpApi shareApi = ApiFactory.getInstaApi( ShareHttpApi.class );
        return ApiHelper.packInsta( shareApi.dig( params ), ShareDigResultData.class );
    }

    /**
     * Same body as dig but without the flag, through its own endpoint; both replies are read into
     * ShareDigResultData.
     */
    public static Observable cancelDig(String shareId) {
        JSONObject params = new JSONObject();
        params.put("share_id", shareId);

        ShareHttpApi shareApi = ApiFactory.getInstaApi( ShareHttpApi.class );
        return ApiHelper.packInsta( shareApi.cancelDig( params ), ShareDigResultData.class );
    }

    /**
     * Records a share done on a platform (e.g. "facebook") with what the platform returned.
     */
    public static Observable record(String platform, JSONObject data) {
        JSONObject params = new JSONObject();
        params.put("platform", platform);
        params.put("data", data);

        ShareHttpApi shareApi = ApiFactory.getInstaApi( ShareHttpApi.class );
        return ApiHelper.packInsta( shareApi.record( params ), RecordResultData.class );
    }

}
