package com.melsatra.elecom.api.apiresult.share;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class CreatePostResultData extends BaseApiResultData {

    public String thumb;// 分享图
    public String shareId;// post id
    public String url;// 分享链接
    public String title;
    public String title_en;

    public CreatePostResultData(JSONObject data) {
        super(data);
    }

    /**
     * Like CreateAlbumResultData: url and thumb at the top level, id and titles in post.
     */
    @Override
    protected void parseData(JSONObject data) {
        url = data.getString("url");
        thumb = data.getString("thumb");
        JSONObject postJSON = data.getJSONObject("post");
        shareId = postJSON.getString("id");
        title = postJSON.getString("title");
        title_en = postJSON.getString("title_en");
    }
}
