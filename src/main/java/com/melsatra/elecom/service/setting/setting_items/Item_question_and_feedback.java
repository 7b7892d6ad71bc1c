/*
 * Settings row for questions and feedback. The constructor sets only its label, and a tap starts
 * QuestionAndHelpActivity from the fragment with an intent that carries no extras.
 */
package com.melsatra.elecom.service.setting.setting_items;

import android.content.Intent;

import com.melsatra.elecom.R;
import com.melsatra.elecom.ui.setting.QuestionAndHelpActivity;
import com.melsatra.elecom.ui.setting.SettingFragment;

/**
 * Opens QuestionAndHelpActivity as the feedback form (without its isQuestionAndHelpActivity extra).
 */
public class Item_question_and_feedback extends SettingItem {

    public Item_question_and_feedback() {
        primaryTextResId = R.string.setting_question_and_feedback;
    }

    @Override
    public void doAction(SettingFragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), QuestionAndHelpActivity.class));
    }
}
