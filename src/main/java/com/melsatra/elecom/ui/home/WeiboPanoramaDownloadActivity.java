/*
 * Reads a post address from the text field and, if it is not blank, passes it to a download dialog
 * through the dialog's arguments bundle. The back button only finishes the screen. download reads
 * the field that initUI looks up, so initUI must have run before the download button can do
 * anything.
 */
package com.melsatra.elecom.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.base.BaseActivity;
import com.melsatra.elecom.ui.base.LayoutId;
import com.melsatra.elecom.ui.view.dialog.AirWeiboPanoramaDownloadDialog;
import com.melsatra.elecom.util.AppConstants;

/**
 * Takes the address of a Weibo post holding a panorama and downloads that panorama into the
 * gallery (AirWeiboPanoramaDownloadDialog does the work).
 */
@LayoutId(R.layout.activity_weibo_panorama_download)
public class WeiboPanoramaDownloadActivity extends BaseActivity {
    private EditText mUrlEditText;

    @Override
    protected void initUI() {
        mUrlEditText = findViewById(R.id.weibo_panorama_url);
        findViewById(R.id.weibo_panorama_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.weibo_panorama_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void download() {
        // The text is trimmed, so input made only of spaces counts as empty and shows the hint
        // toast instead of starting a download.
        String url = mUrlEditText.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            toast(getString(R.string.weibo_panorama_url_hint));
            return;
        }
        AirWeiboPanoramaDownloadDialog dialog = new AirWeiboPanoramaDownloadDialog();
        Bundle args = new Bundle();
        // The address goes into the fragment's arguments bundle rather than a setter, so Android
        // restores it when it recreates the dialog.
        args.putString(AppConstants.Key.WEIBO_URL_FOR_PANORAMA_DOWNLOAD, url);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "weibo_panorama_download");
    }
}
