package com.melsatra.elecom.service.setting.setting_items;

import android.content.Intent;
import android.widget.Toast;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.service.meta.WebPageManager;
import com.melsatra.elecom.ui.common.WebPageActivity;
import com.melsatra.elecom.ui.setting.SettingFragment;

/**
 * A row that opens one of WebPageManager's pages (WebPageKey) in WebPageActivity. A page the
 * server updated shows a red dot until it is opened.
 */
public abstract class WebPageSettingItem extends SettingItem {

    protected String pageKey;

    @Override
    public boolean hasUpdate() {
        return WebPageManager.getInstance().isWebPageHasUpdate(pageKey);
    }

    @Override
    public void doAction(SettingFragment fragment) {
        String url = WebPageManager.getInstance().getWebPage(pageKey);
        if (url == null) {
            // The page addresses come from the server after launch (UpdateWebPage).
            Toast.makeText(fragment.getActivity(), R.string.web_page_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        AppValue.remove("WEBPAGE_UPDATE_" + pageKey);
        Intent intent = new Intent(fragment.getActivity(), WebPageActivity.class);
        intent.putExtra("title", getPrimaryText());
        intent.putExtra("url", url);
        fragment.startActivity(intent);
        refresh();
    }
}
