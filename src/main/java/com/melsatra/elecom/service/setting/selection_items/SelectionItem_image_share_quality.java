/*
 * Share-quality choice that stores the quality as an int, while the base class works with strings.
 * Option values hold the quality as decimal text and are converted in both directions.
 */
package com.melsatra.elecom.service.setting.selection_items;

import com.melsatra.elecom.R;
import com.melsatra.elecom.app.AppValue;
import com.melsatra.elecom.util.AppConstants;

import java.util.Arrays;
import java.util.List;

/**
 * JPEG quality of shared photos (SETTING_PHOTO_SHARE_QUALITY), low 80 or high 100; high unless
 * chosen otherwise.
 */
public class SelectionItem_image_share_quality extends SelectionItem {

    private static final String KEY = AppValue.KEY.SETTING_PHOTO_SHARE_QUALITY;

    /**
     * High is listed first. Each option value is the decimal text of one of the two quality
     * constants.
     */
    private final List<Option> options = Arrays.asList(
            new Option(R.string.share_quality_high, String.valueOf(AppConstants.Constants.SHARE_PHOTO_QUALITY_HIGH)),
            new Option(R.string.share_quality_low, String.valueOf(AppConstants.Constants.SHARE_PHOTO_QUALITY_LOW)));

    SelectionItem_image_share_quality() {
        titleResId = R.string.share_quality;
    }

    @Override
    public List<Option> getOptions() {
        return options;
    }

    @Override
    protected String getSelectedValue() {
        // The stored int is read back and formatted, so it matches an option whenever it equals
        // one of the constants. With nothing stored, the high default is selected.
        return String.valueOf(getSelectedQuality());
    }

    @Override
    protected void storeValue(String value) {
        // value comes from an option, so parseInt always receives the decimal text of a constant.
        AppValue.setAsInt(KEY, Integer.parseInt(value));
    }

    public int getSelectedQuality() {
        return AppValue.getAsInt(KEY, AppConstants.Constants.SHARE_PHOTO_QUALITY_HIGH);
    }
}
