/*
 * Reads an album creation result: url and thumb from the top level, and id, title and title_en
 * from the nested album object.
 */
package com.melsatra.elecom.api.apiresult;

import com.alibaba.fastjson.JSONObject;

public class CreateAlbumResultData extends BaseApiResultData {

    public String thumb;// 分享图
    public String shareId;// 相册 id
    public String url;// 分享链接
    public String title; // 相册标题
    public String title_en; // 相册英文标题

    public CreateAlbumResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        url = data.getString("url");
        thumb = data.getString("thumb");
        // The album object must be present; without it the reads below throw a
        // NullPointerException.
        JSONObject postJSON = data.getJSONObject("album");
        shareId = postJSON.getString("id");
        title = postJSON.getString("title");
        title_en = postJSON.getString("title_en");
    }
}
