/*
 * Passes the what code to BaseEvent and can also carry a WbCreateLiveResult. With the one-argument
 * constructor, getWeiboCreateLiveResult returns null.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.model.weibo.WbCreateLiveResult;

public class WbCreateLiveEvent extends BaseEvent {

    WbCreateLiveResult mWeiboCreateLiveResult;

    public WbCreateLiveEvent(int what) {
        super(what);
    }

    public WbCreateLiveEvent(int what, WbCreateLiveResult result) {
        super(what);
        mWeiboCreateLiveResult = result;
    }

    public WbCreateLiveResult getWeiboCreateLiveResult() {
        return mWeiboCreateLiveResult;
    }

}
