/*
 * RxJava Subscriber that passes each emitted result to onApiSuccess and any error to onApiError,
 * which does nothing unless overridden; completion is ignored.
 */
package com.melsatra.elecom.api.support;

import com.melsatra.elecom.api.apiresult.BaseApiResultData;

import rx.Subscriber;

public abstract class ApiSubscribe<T extends BaseApiResultData> extends Subscriber<T> {

	@Override
	public void onCompleted() {

	}

	@Override
	public void onError(Throwable e) {
		onApiError(e);
	}

	@Override
	public void onNext(T t) {
		onApiSuccess(t);
	}


	public abstract void onApiSuccess(T apiResult);


	public void onApiError(Throwable e) {
    
	}


}
