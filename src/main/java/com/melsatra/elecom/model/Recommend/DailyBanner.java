/*
 * Holds one banner entry, built either from a JSON object or from an ApiBanner. getJsonObject
 * writes it back out with the keys cover, webUrl and title, the same keys the JSON constructor
 * reads.
 */
package com.melsatra.elecom.model.Recommend;

import com.melsatra.elecom.api.airresult.struct.ApiBanner;
import com.melsatra.elecom.api.airresult.struct.ApiWebview;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyBanner {
    private String mCover;
    private String mWebUrl;
    private String mTitle;

    public DailyBanner(JSONObject object){
        try {
            // Each key is read only when present, so a missing key leaves its field null; a
            // JSONException stops reading but keeps the fields already set.
            if (object.has("cover")){
                mCover = object.getString("cover");
            }
            if (object.has("webUrl")){
                mWebUrl = object.getString("webUrl");
            }
            if (object.has("title")){
                mTitle = object.getString("title");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DailyBanner(ApiBanner b){
        mTitle = b.title;
        mCover = b.cover;
        // A non-null detail is cast to ApiWebview to take its url; a null detail gives an empty
        // string.
        mWebUrl = b.detail != null ? ((ApiWebview)b.detail).url : "";
    }

    public String getCover() {
        return mCover;
    }

    public String getTile() {
        return mTitle;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public JSONObject getJsonObject(){
        JSONObject object = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so a null field becomes a missing
            // key, which the JSON constructor reads back as null.
            object.put("cover",mCover);
            object.put("webUrl",mWebUrl);
            object.put("title",mTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }




}
