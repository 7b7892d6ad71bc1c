/*
 * Base for one row of the contact-us screen. Subclasses fill in the id, a string resource id for
 * the title and a value string in their constructors. The screen passes itself to doAction when
 * the row is used.
 */
package com.melsatra.elecom.service.setting.contact_items;

import com.melsatra.elecom.ui.setting.ContactUsActivity;

public abstract class ContactItem {
    public interface Ids {
        int email = 0;
        int phone = 1;
        int wechat = 2;
        int weibo = 3;
        int facebook = 4;
        int website = 5;
    }

    protected Integer id;
    /**
     * Holds an Android string resource id, not the title text itself.
     */
    protected int primaryTextResId;
    protected String valueText;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getPrimaryTextResId() {
        return primaryTextResId;
    }

    public void setPrimaryTextResId(int primaryTextResId) {
        this.primaryTextResId = primaryTextResId;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public abstract void doAction(ContactUsActivity activity);
}
