/*
 * Opens a website share's URL in whichever app handles ACTION_VIEW, after appending two query
 * parameters. isInstalled is always true because no package is required.
 */
package com.melsatra.elecom.service.share.target;

import android.content.Intent;
import android.net.Uri;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.share.ShareParamsWebSite;

/**
 * 使用浏览器打开的
 */
public class ShareTarget_OpenLink extends ShareTarget {

    public ShareTarget_OpenLink() {
        super("open_link", R.string.open_link_title, R.mipmap.ic_open_link, null, null, 0);
    }

    @Override
    public boolean isInstalled() {
        return true;
    }

    @Override
    public void websiteShare(int eventId, ShareParamsWebSite simpleShareParams) {
        // Worked example: a.com/p?x=1 becomes a.com/p?x=1&noad=true&ref=insta360air, while a.com/p
        // becomes a.com/p?noad=true&ref=insta360air. The params object's mUrl is rewritten in
        // place.
        if (simpleShareParams.mUrl.contains("?")) {
            simpleShareParams.mUrl = simpleShareParams.mUrl + "&noad=true&ref=insta360air";
        } else {
            simpleShareParams.mUrl = simpleShareParams.mUrl + "?noad=true&ref=insta360air";
        }
        Uri uri = Uri.parse(simpleShareParams.mUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        simpleShareParams.mActivity.startActivity(intent);
    }
}
