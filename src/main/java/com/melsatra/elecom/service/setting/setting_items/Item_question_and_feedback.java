package com.melsatra.elecom.service.setting.setting_items;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.meta.WebPageKey;

public class Item_question_and_feedback extends WebPageSettingItem {

    public Item_question_and_feedback() {
        primaryTextResId = R.string.setting_question_and_feedback;
        pageKey = WebPageKey.question_and_help;
    }
}
