/*
 * A centred, full-width text row with 16 dp of padding on every side, showing the photo and video
 * counts through one format string.
 */
package com.melsatra.elecom.ui.gallery;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.util.SystemUtils;

/**
 * Last row of the gallery list: how many photos and videos it holds.
 */
public class GalleryFooterView extends TextView {

    public GalleryFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = SystemUtils.dp2px(16);
        setPadding(pad, pad, pad, pad);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCounts(int photos, int videos) {
        // The two counts fill the string's format arguments, photos first.
        setText(getContext().getString(R.string.gallery_footer_count, photos, videos));
    }
}
