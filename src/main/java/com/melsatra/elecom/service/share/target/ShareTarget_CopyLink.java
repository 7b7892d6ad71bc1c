/*
 * Copy-link share target that is always reported as installed and gets null for the package and
 * the install tip from its constructor. A website share starts ShareLinkSuccessActivity with the
 * page URL and the thumbnail path and URL taken from ShareParamsWebSite.
 */
package com.melsatra.elecom.service.share.target;

import android.content.Intent;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.share.ShareParamsWebSite;
import com.melsatra.elecom.ui.display.WebviewPlayerActivity;
import com.melsatra.elecom.ui.share.ShareLinkSuccessActivity;

public class ShareTarget_CopyLink extends ShareTarget {

    public ShareTarget_CopyLink() {
        super("copy_link", R.string.copy_link_title, R.mipmap.ic_copy_link, null, null, 0);
    }

    @Override
    public boolean isInstalled() {
        return true;
    }

    @Override
    public void websiteShare(int eventId, ShareParamsWebSite simpleShareParams) {
        Intent intent = new Intent(simpleShareParams.mActivity, ShareLinkSuccessActivity.class);
        intent.putExtra("url", simpleShareParams.mUrl);
        intent.putExtra("thumbnailPath", simpleShareParams.mThumbnailPath);
        intent.putExtra("thumbnailUrl", simpleShareParams.mThumbnailUrl);
        // This extra is a marker: its key and its value are both the class name of
        // WebviewPlayerActivity.
        intent.putExtra(WebviewPlayerActivity.class.getName(), WebviewPlayerActivity.class.getName());
        simpleShareParams.mActivity.startActivity(intent);
    }
}
