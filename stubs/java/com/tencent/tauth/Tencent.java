// Stand-in for the Tencent open SDK Tencent. No QQ client here: shareToQQ records the params and
// keeps the listener (sPending) that QQ's answer would go to.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
    public static final List<Bundle> SENT = new ArrayList<>();
    public static IUiListener sPending;

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        SENT.add(params);
        sPending = listener;
    }
}
