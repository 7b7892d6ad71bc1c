/*
 * Applies shared threading and response unwrapping to service Observables. pack moves network work
 * onto IO threads and delivers on the Android main thread. packInsta adds a check on
 * InstaApiResult.code, turning code 0 into an emitted data value and any other code into an
 * InstaApiError. The typed variant builds a result-data object by reflection.
 */
package com.melsatra.elecom.api.packapi;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.elecom.api.apiresult.BaseApiResultData;
import com.melsatra.elecom.api.support.InstaApiError;
import com.melsatra.elecom.api.support.InstaApiResult;
import com.melsatra.elecom.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApiHelper {

    /**
     * Shared by the typed packInsta for its data and failure logs.
     */
    public static final Logger logger = Logger.getLogger(ApiHelper.class);

	/**
	 * Subscribing and unsubscribing run on the IO scheduler, and every emission is delivered on
	 * the main thread.
	 */
	public static final Observable pack( Observable observable ) {
        return observable.subscribeOn( Schedulers.io() )
                .unsubscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() );
	}

    /**
     * Like pack, but results are delivered on Schedulers.newThread instead of the main thread, so
     * the subscriber must not touch views directly.
     */
    public static final Observable packDownload( Observable observable ) {
        return observable.subscribeOn( Schedulers.io() )
                .unsubscribeOn( Schedulers.io() )
                .observeOn( Schedulers.newThread() );
    }

    /**
     * Untyped variant: on success it emits result.data as received, with no conversion.
     */
    public static final Observable packInsta( Observable<InstaApiResult> observable ) {

        return pack( observable ).flatMap( new Func1<InstaApiResult, Observable<?>>() {

            @Override
            public Observable<?> call(InstaApiResult result) {
                // The flatMap runs after observeOn, so this check executes on the main thread.
                // Code 0 means success; for example, code 1002 becomes an InstaApiError carrying
                // 1002.
                return result.code == 0 ? Observable.just( result.data ) : Observable.error( new InstaApiError(result.code, result.errorMsg, result.errorData ) );
            }

        } );

    }

    /**
     * Typed variant: resultClz must declare a public constructor that takes one JSONObject, and it
     * is called with result.data.
     */
    public static final Observable packInsta(Observable<InstaApiResult> observable, final Class<? extends BaseApiResultData> resultClz) {
        return pack(observable).flatMap(new Func1<InstaApiResult, Observable<?>>() {
            @Override
            public Observable<?> call(InstaApiResult result) {
                // The reflection and construction below also run on the main thread, because they
                // follow pack's observeOn.
                if (result.code == 0) {
                    BaseApiResultData resultData = null;
                    Constructor constructor = null;
                    try {
                        // getConstructor finds only public constructors, so a non-public one leads
                        // to NoSuchMethodException.
                        constructor = resultClz.getConstructor(JSONObject.class);
                        logger.i("zxz", "packInsta data: "+result.data);
                        try {
                            // If the constructor throws, InvocationTargetException is caught here,
                            // and resultData stays null.
                            resultData = (BaseApiResultData) constructor.newInstance(result.data);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        logger.d("packInsta Error",e.getMessage());
                        e.getMessage();
                    }
                    // Any failure above leaves resultData null, and the stream then fails with an
                    // IllegalStateException naming the class instead of emitting null.
                    return resultData != null ? Observable.just(resultData) : Observable.error(new IllegalStateException("packInsta: cannot create " + resultClz.getName()));
                } else {
                    // A non-zero code never reaches reflection; the server's code, message and
                    // error data go straight into InstaApiError.
                    return Observable.error(new InstaApiError(result.code, result.errorMsg, result.errorData));
                }
            }
        });
    }
}
