/*
 * Plain public holder for a response: an integer code, JSON data, an error message and JSON error
 * data, all four printed by toString.
 */
package com.melsatra.elecom.api.support;

import com.alibaba.fastjson.JSONObject;

public class InstaApiResult {

	public int code;

	public JSONObject data;

	public String errorMsg;

	public JSONObject errorData;

	@Override
	public String toString() {
		return "InstaApiResult{" +
				"code=" + code +
				", data=" + data +
				", errorMsg='" + errorMsg + '\'' +
				", errorData=" + errorData +
				'}';
	}
}
