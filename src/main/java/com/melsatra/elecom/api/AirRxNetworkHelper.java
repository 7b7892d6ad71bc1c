/*
 * Turns a raw InstaApiResult observable into one that emits a typed result object or an error.
 * pack runs the request on the IO scheduler, fails with a timeout if nothing arrives within 10
 * seconds, and moves emission to the Android main thread before unpacking. A result with code 0
 * has its data passed to the JSONObject constructor of resultClass and the new object is emitted;
 * any other code becomes an InstaApiError with the code, message and error data.
 */
package com.melsatra.elecom.api;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiResult;
import com.melsatra.elecom.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AirRxNetworkHelper {

    public static Logger logger = Logger.getLogger(AirRxNetworkHelper.class);

    public final static Observable pack(Observable<InstaApiResult> observable,
            final Class<? extends BaseApiResultData> resultClass) {
        // Order matters: subscribeOn puts the request on an IO thread, timeout raises a
        // TimeoutException if the first item or any later gap exceeds 10 seconds, and observeOn
        // before flatMap makes the unpacking and the constructor run on the main thread.
        return observable
                .subscribeOn(Schedulers.io())
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<InstaApiResult, Observable<?>>() {

                    @Override
                    public Observable<?> call(InstaApiResult apiResult) {
                        // Logs every raw result before it is checked, including failures.
                        logger.i("packInsta data:", apiResult.toString());
                        Observable resultObservable;
                        
                        // Only code 0 counts as success; every other code takes the error branch.
                        if (apiResult.code == 0) {
                            Object data = null;
                            try {
                                // resultClass needs a public constructor taking JSONObject. If
                                // that constructor is missing or throws, subscribers receive
                                // the exception as an error.
                                Constructor constructor = resultClass.getConstructor(JSONObject.class);
                                try {
                                    // A constructor that throws surfaces as an
                                    // InvocationTargetException wrapping its own exception, so
                                    // subscribers receive the wrapper rather than the original.
                                    data = constructor.newInstance(apiResult.data);
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                    // InstantiationException is raised when resultClass is
                                    // abstract.
                                    return Observable.error(e);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                    return Observable.error(e);
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                    return Observable.error(e);
                                }
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                                return Observable.error(e);
                            }
                            resultObservable = Observable.just(data);
                        } else {
                            // The error carries the server's code, errorMsg and errorData, so
                            // subscribers can tell failures apart by code.
                            Exception exception = new InstaApiError(apiResult.code, apiResult.errorMsg, apiResult.errorData);
                            resultObservable = Observable.error(exception);
                        }
                        return resultObservable;
                    }
                });
    }

}
