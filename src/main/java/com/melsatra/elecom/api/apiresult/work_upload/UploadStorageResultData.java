/*
 * Copies seven strings describing one upload target from the data object: region, bucket, key and
 * base URL, plus the key pair and security token.
 */
package com.melsatra.elecom.api.apiresult.work_upload;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;

/**
 * STS credentials and target of one log upload.
 */
public class UploadStorageResultData extends BaseApiResultData {

    public String region;
    public String appKey;
    public String secretKey;
    public String securityToken;
    public String bucket;
    public String key;
    public String baseUrl;

    public UploadStorageResultData(JSONObject data) {
        super(data);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Each field stays null on its own when its key is missing; nothing is checked here, so a
        // partial response reaches the caller as is.
        region = data.getString("region");
        appKey = data.getString("appKey");
        secretKey = data.getString("secretKey");
        securityToken = data.getString("securityToken");
        bucket = data.getString("bucket");
        key = data.getString("key");
        baseUrl = data.getString("baseUrl");
    }
}
