/*
 * Parses a service-agreement JSON string into agreement URLs and update descriptions, each in
 * English and Chinese, plus a refresh code and a timestamp.
 */
package com.melsatra.elecom.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAgreement {

    public String service_agreement_en;  //协议地址(英文)
    public String service_agreement;     //协议地址(中文)
    public String desc_service_agreement_en;    //更新描述(英文)
    public String desc_service_agreement;       //更新描述(中文)
    public long timestamp;
    public int refresh_code;    //更新标识符

    public ServiceAgreement(String json) {
        // Fields are read in order, and a missing key or malformed JSON stops parsing, leaving the
        // remaining fields null or zero. The url and description objects both use the same two key
        // names.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject urlObject = jsonObject.getJSONObject("url");
            service_agreement_en = urlObject.getString("service_agreement_en");
            service_agreement = urlObject.getString("service_agreement");
            JSONObject descObject = jsonObject.getJSONObject("description");
            desc_service_agreement_en = descObject.getString("service_agreement_en");
            desc_service_agreement = descObject.getString("service_agreement");
            refresh_code = jsonObject.getInt("refresh_code");
            timestamp = jsonObject.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
