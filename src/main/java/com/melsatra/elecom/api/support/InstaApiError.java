/*
 * Unchecked exception that carries the API error code, message and JSON error data in public
 * fields; the message never reaches the superclass, so getMessage returns null.
 */
package com.melsatra.elecom.api.support;

import com.alibaba.fastjson.JSONObject;

/**
 * 错误
 *
 */
public class InstaApiError extends RuntimeException {
	public int errorCode;
	public String errorMsg;
	public JSONObject errorData;

	public InstaApiError(int errorCode, String errorMsg, JSONObject errorData) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
		this.errorData = errorData;
	}

	@Override
	public String toString() {
		return "InstaApiError{" +
				"errorCode=" + errorCode +
				", errorMsg='" + errorMsg + '\'' +
				", errorData=" + errorData +
				'}';
	}
}
