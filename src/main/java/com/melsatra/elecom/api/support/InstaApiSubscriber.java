/*
 * Sorts errors by type: InstaApiError goes to an overload that logs its code and message, and
 * anything else goes to onPlainError. Because onError is overridden here, the inherited
 * onApiError(Throwable) is never called from it.
 */
package com.melsatra.elecom.api.support;

import com.melsatra.elecom.api.apiresult.BaseApiResultData;
import com.melsatra.elecom.log.Logger;

public abstract class InstaApiSubscriber<T extends BaseApiResultData> extends ApiSubscribe<T> {

	private final static Logger logger = Logger.getLogger(InstaApiSubscriber.class, true);

	@Override
	public void onError(Throwable e) {
		if (e instanceof InstaApiError) {
			onApiError((InstaApiError) e);
		} else {
			onPlainError(e);
		}
	}

	public void onApiError(InstaApiError e) {
		logger.d("API ERROR --> " + e.errorCode + ", " + e.errorMsg);
	}

	public void onPlainError(Throwable e) {

	}
}
