package com.melsatra.elecom.api.apiresult.recommend;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;
import com.melsatra.elecom.model.Recommend.DailyRecommendItem;

/**
 * One share's details (share/v1/info/{share_id}); data.share holds the same keys as a daily item.
 */
public class DailySelectionResultData extends BaseApiResultData {

    public DailyRecommendItem item;

    public DailySelectionResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        item = data.getObject("share", DailyRecommendItem.class);
    }
}
