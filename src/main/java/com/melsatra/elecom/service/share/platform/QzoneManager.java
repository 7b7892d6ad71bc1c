/*
 * Shares a local photo to QZone through the Tencent SDK, passing the image path and app name in a
 * Bundle and reporting the result to the caller's IUiListener.
 */
package com.melsatra.elecom.service.share.platform;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QzoneManager {

    /**
     * 分享照片到QQ空间(QZone)
     */
    public static void exeQzonePhotoShare(String photoPath, Activity context ,IUiListener iUiListener) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", photoPath);
        params.putString("appName", "Insta360Air");
        params.putInt("req_type", 5);
        params.putInt("cflag", 1);

        // A new Tencent instance is created on every call, from the fixed app id and the given
        // activity.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        tencent.shareToQQ(context, params, iUiListener);
    }
}
