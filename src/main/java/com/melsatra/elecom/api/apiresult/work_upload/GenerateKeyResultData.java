/*
 * Reads the upload target and the upload items the server generated, both bound to model classes
 * by fastjson.
 */
package com.melsatra.elecom.api.apiresult.work_upload;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;
import com.melsatra.elecom.model.upload.UploadItem;
import com.melsatra.elecom.model.upload.UploadStorage;

import java.util.ArrayList;
import java.util.List;

public class GenerateKeyResultData extends BaseApiResultData {

    public UploadStorage storage;
    public List<UploadItem> uploadItems;// one per md5 asked for

    public GenerateKeyResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        // storage is null when the key is missing.
        storage = data.getObject("storage", UploadStorage.class);
        // Always a new list, left empty when uploadItems is absent, so it can be iterated without
        // a null check.
        uploadItems = new ArrayList<>();
        JSONArray items = data.getJSONArray("uploadItems");
        if (items != null) {
            uploadItems.addAll(items.toJavaList(UploadItem.class));
        }
    }
}
