/*
 * Flattens grouped settings into one position-indexed row list. Each group occupies a title row
 * followed by one row per item. init builds the groups and then records the starting row of each
 * group in cache. getCount, isGroupTitle and getItem work from those starting rows. hasUpdate
 * reports whether any item in any group has an update.
 */
package com.melsatra.elecom.service.setting;

import com.melsatra.elecom.R;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.setting.setting_items.Item_about;
import com.melsatra.elecom.service.setting.setting_items.Item_auto_stop;
import com.melsatra.elecom.service.setting.setting_items.Item_clear_cache;
import com.melsatra.elecom.service.setting.setting_items.Item_facebook_binding;
import com.melsatra.elecom.service.setting.setting_items.Item_instruction_advanced;
import com.melsatra.elecom.service.setting.setting_items.Item_instruction_beginner;
import com.melsatra.elecom.service.setting.setting_items.Item_logo_choice;
import com.melsatra.elecom.service.setting.setting_items.Item_question_and_feedback;
import com.melsatra.elecom.service.setting.setting_items.Item_screen_reverse;
import com.melsatra.elecom.service.setting.setting_items.Item_seamless;
import com.melsatra.elecom.service.setting.setting_items.Item_shutter_voice;
import com.melsatra.elecom.service.setting.setting_items.Item_stitching_problem;
import com.melsatra.elecom.service.setting.setting_items.Item_storage_location;
import com.melsatra.elecom.service.setting.setting_items.SettingItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingConfig {

    public static final Logger logger = Logger.getLogger(SettingConfig.class);

    private static final SettingConfig instance = new SettingConfig();

    public static SettingConfig getInstance() {
        return instance;
    }

    private List<SettingGroup> groups = new ArrayList<>();

    /**
     * Keys are the row positions of group titles. The LinkedHashMap keeps them in ascending
     * insertion order, which getItem relies on when it scans for the first group whose range
     * covers a row. With the current data the groups take 2, 7, 3 and 5 rows, giving keys 0, 2, 9
     * and 12.
     */
    private Map<Integer, SettingGroup> cache = new LinkedHashMap<>();

    private SettingConfig() {
        init();
    }

    /**
     * Each group's count includes its title row, so the current data gives 2 + 7 + 3 + 5 = 17
     * rows.
     */
    public int getCount() {

        int count = 0;
        for (SettingGroup group : groups) {
            count += group.getCount();
        }
        return count;
    }

    public boolean isGroupTitle(int position) {
        Set<Integer> titlePositions = cache.keySet();
        return titlePositions.contains(position);
    }

    public Object getItem(int position) {

        Set<Integer> titlePositions = cache.keySet();
        for (Integer titlePosition : titlePositions) {
            SettingGroup group = cache.get(titlePosition);
            // Finds the first group whose rows end after the position. For position 10, the group
            // at 0 ends at 2 and the group at 2 ends at 9, but the group at 9 ends at 12. Row 10
            // is therefore item 10 - 9 - 1 = 0 of that group, the clear-cache item. Positions of
            // 17 or more return null.
            if (position < titlePosition + group.getCount()) {
                if (position == titlePosition) {
                    return group.getName();
                } else {
                    return group.getItem(position - titlePosition - 1);
                }
            }
        }

        return null;
    }

    private void init() {

        // Must run first, because the loop below reads the groups it fills.
        fillSettingData();

        int position = 0;
        for (int i = 0; i < groups.size(); i++) {
            SettingGroup group = groups.get(i);
            cache.put(position, group);
            // Moves past the title row and every item of this group to reach the next title
            // position.
            position += group.getCount();
        }
    }

    /**
     * The order of the groups and of the items within each group here is the order of rows shown.
     */
    private void fillSettingData() {

        SettingGroup group;
        SettingItem item;

        // 用户
        group = new SettingGroup(R.string.me);
        item = new Item_facebook_binding();
        group.addItem(item);
        addGroup(group);

        // 拍摄设置
        group = new SettingGroup(R.string.shooting_set);
        item = new Item_auto_stop();
        group.addItem(item);
        item = new Item_stitching_problem();
        group.addItem(item);
        item = new Item_seamless();
        group.addItem(item);
        item = new Item_shutter_voice();
        group.addItem(item);
        item = new Item_logo_choice();
        group.addItem(item);
        item = new Item_storage_location();
        group.addItem(item);
        addGroup(group);

        // APP设置
        group = new SettingGroup(R.string.app_set);
        item = new Item_clear_cache();
        group.addItem(item);
        item = new Item_screen_reverse();
        group.addItem(item);
        addGroup(group);

        // 其它设置
        group = new SettingGroup(R.string.other_set);
        item = new Item_instruction_beginner();
        group.addItem(item);
        item = new Item_instruction_advanced();
        group.addItem(item);
        item = new Item_question_and_feedback();
        group.addItem(item);
        item = new Item_about();
        group.addItem(item);
        addGroup(group);
    }

    private void addGroup(SettingGroup group) {
        groups.add(group);
    }

    /**
     * Stops at the first group that reports an update.
     */
    public boolean hasUpdate() {

        for (SettingGroup group : groups) {
            if (group.hasUpdate()) {
                return true;
            }
        }
        return false;
    }
}
