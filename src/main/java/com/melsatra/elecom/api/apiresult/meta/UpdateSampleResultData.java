/*
 * Reads one sample item: its id, video and photo URLs, file size and duration. Numeric fields fall
 * back to 0 and strings to null when keys are missing, so id 0 is also what a missing id gives.
 */
package com.melsatra.elecom.api.apiresult.meta;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

public class UpdateSampleResultData extends BaseApiResultData {

    public int id;
    public String url;// sample video
    public String thumb;// sample photo
    public long file_size;
    public long duration;

    public UpdateSampleResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        id = data.getIntValue("id");
        url = data.getString("url");
        thumb = data.getString("thumb");
        file_size = data.getLongValue("file_size");
        duration = data.getLongValue("duration");
    }
}
