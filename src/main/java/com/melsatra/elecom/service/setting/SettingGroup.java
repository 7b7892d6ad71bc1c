/*
 * One titled section of the settings list. Its name is resolved from a string resource key on
 * every getName call. getCount adds one for the title row, so a group with n items reports n + 1.
 * getItem takes a zero-based index into the items alone, without the title row. hasUpdate is true
 * as soon as any item reports an update.
 */
package com.melsatra.elecom.service.setting;

import com.melsatra.elecom.service.setting.setting_items.SettingItem;
import com.melsatra.elecom.util.StrKit;

import java.util.ArrayList;
import java.util.List;

public class SettingGroup {

    private String name;
    private List<SettingItem> items = new ArrayList<>();

    private Integer nameKey;

    public SettingGroup(Integer nameKey) {
        this.nameKey = nameKey;
    }

    public String getName() {
        return StrKit.getString(nameKey);
    }

    public int getCount() {
        return items.size() + 1;
    }

    public void addItem(SettingItem item) {
        items.add(item);
    }

    public SettingItem getItem(int position) {
        return items.get(position);
    }

    public boolean hasUpdate() {

        for (SettingItem settingItem : items) {
            if (settingItem.hasUpdate()) {
                return true;
            }
        }
        return false;
    }
}
