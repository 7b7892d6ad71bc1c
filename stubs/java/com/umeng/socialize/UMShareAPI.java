// Stand-in for Umeng social 6.x UMShareAPI: answers the pending ShareAction from the activity
// result (RESULT_OK result, RESULT_CANCELED cancel, other error).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class UMShareAPI {
    public static final List<ShareAction> SENT = new ArrayList<>();
    static ShareAction sPending;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * requestCode and data are ignored, and only the last shared action is answered, whereas Umeng
     * routes the result by requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareAction action = sPending;
        sPending = null;
        if (action == null || action.callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            action.callback.onResult(action.platform);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            action.callback.onCancel(action.platform);
        } else {
            action.callback.onError(action.platform, new Exception("share failed: " + resultCode));
        }
    }
}
