/*
 * Holds the contact entries as an eagerly built singleton, filled once during class initialization
 * in the order email, phone, website. getItems returns the list itself rather than a copy, so
 * every caller shares it.
 */
package com.melsatra.elecom.service.setting;

import com.melsatra.elecom.service.setting.contact_items.ContactItem;
import com.melsatra.elecom.service.setting.contact_items.ContactItem_email;
import com.melsatra.elecom.service.setting.contact_items.ContactItem_phone;
import com.melsatra.elecom.service.setting.contact_items.ContactItem_website;

import java.util.ArrayList;
import java.util.List;

public class ContactConfig {

    private static final ContactConfig instance = new ContactConfig();

    private List<ContactItem> items = new ArrayList<>();

    public static ContactConfig getInstance() {
        return instance;
    }

    private ContactConfig() {
        init();
    }

    private void init() {
        items.add(new ContactItem_email());
        items.add(new ContactItem_phone());
        items.add(new ContactItem_website());
    }

    public List<ContactItem> getItems() {
        return items;
    }
}
