/*
 * Builds its one EditText child in code, stretched to fill the frame, and offers only a trimmed
 * read and a plain write of its text.
 */
package com.melsatra.elecom.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melsatra.elecom.event.EdittextChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A one-line input of the account screens (android:hint and android:inputType are taken from the
 * layout). Every change of its text posts an EdittextChangeEvent, on which the screens re-check
 * their OK button.
 */
public class AccountEditText extends FrameLayout {

    /**
     * The Android attribute namespace, under which attributes written as android:hint and
     * android:inputType in the layout are looked up.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final EditText mEditText;

    public AccountEditText(Context context) {
        this(context, null);
    }

    public AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        if (attrs != null) {
            // The resource id is tried first, since a hint given as a string resource has a
            // non-zero id; a literal hint has id 0 and is read as raw text below.
            int hintRes = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
            if (hintRes != 0) {
                mEditText.setHint(hintRes);
            } else if (attrs.getAttributeValue(ANDROID_NS, "hint") != null) {
                mEditText.setHint(attrs.getAttributeValue(ANDROID_NS, "hint"));
            }
            // TYPE_NULL (0) is the default that means the attribute was not given, so an explicit
            // input type of none is skipped too and the EditText keeps its default text input.
            int inputType = attrs.getAttributeIntValue(ANDROID_NS, "inputType", InputType.TYPE_NULL);
            if (inputType != InputType.TYPE_NULL) {
                mEditText.setInputType(inputType);
            }
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also runs for setText calls, so text set in code posts an event
                // too; the event carries no text, so receivers have to read the fields again.
                EventBus.getDefault().post(new EdittextChangeEvent());
            }
        });
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The text without leading and trailing blanks.
     */
    public String getText() {
        return mEditText.getText().toString().trim();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }
}
