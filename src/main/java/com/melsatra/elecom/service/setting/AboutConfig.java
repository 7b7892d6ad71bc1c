/*
 * Holds the about-screen items as an eagerly built singleton, filled once during class
 * initialization. The display order is serial, firmware, app version, contact. getItems returns
 * the list itself, so a caller's changes are seen by every other caller.
 */
package com.melsatra.elecom.service.setting;

import com.melsatra.elecom.service.setting.about_items.AboutItem;
import com.melsatra.elecom.service.setting.about_items.AboutItem_app_version;
import com.melsatra.elecom.service.setting.about_items.AboutItem_contact;
import com.melsatra.elecom.service.setting.about_items.AboutItem_firmware;
import com.melsatra.elecom.service.setting.about_items.AboutItem_serial;

import java.util.ArrayList;
import java.util.List;

public class AboutConfig {

    private static final AboutConfig instance = new AboutConfig();

    private List<AboutItem> items = new ArrayList<>();

    public static AboutConfig getInstance() {
        return instance;
    }

    private AboutConfig() {
        init();
    }

    private void init() {
        items.add(new AboutItem_serial());
        items.add(new AboutItem_firmware());
        items.add(new AboutItem_app_version());
        items.add(new AboutItem_contact());
    }

    public List<AboutItem> getItems() {
        return items;
    }
}
