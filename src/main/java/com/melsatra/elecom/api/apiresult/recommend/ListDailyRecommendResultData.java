package com.melsatra.elecom.api.apiresult.recommend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;
import com.melsatra.elecom.model.Recommend.DailyRecommend;
import com.melsatra.elecom.model.Recommend.DailyRecommendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily feed: data.dailyRecommends is an array of {date, items[]}, newest day first. Also rebuilt
 * from the cached JSON (HomeFragment), so parsing must not depend on anything but the data.
 */
public class ListDailyRecommendResultData extends BaseApiResultData {

    public List<DailyRecommend> dailyRecommends;

    public ListDailyRecommendResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        dailyRecommends = new ArrayList<>();
        JSONArray days = data == null ? null : data.getJSONArray("dailyRecommends");
        if (days == null) {
            return;
        }
        for (int i = 0; i < days.size(); i++) {
            JSONObject day = days.getJSONObject(i);
            JSONArray items = day.getJSONArray("items");
            List<DailyRecommendItem> list = items == null ? new ArrayList<DailyRecommendItem>()
                    : items.toJavaList(DailyRecommendItem.class);
            dailyRecommends.add(new DailyRecommend(day.getString("date"), list));
        }
    }
}
