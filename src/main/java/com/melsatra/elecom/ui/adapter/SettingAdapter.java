/*
 * Presents SettingConfig's rows in a ListView using two view types: group titles, which are plain
 * strings and cannot be tapped, and SettingItem rows. The count, the items and each row's kind are
 * read from SettingConfig on every call, so the adapter keeps no copy of its own. An item row
 * shows either a switch or a value text with an arrow, plus a red dot when the item reports an
 * update.
 */
package com.melsatra.elecom.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melsatra.elecom.R;
import com.melsatra.elecom.service.setting.SettingConfig;
import com.melsatra.elecom.service.setting.setting_items.SettingItem;

/**
 * The settings list: SettingConfig's rows, a group title (String) or a SettingItem.
 */
public class SettingAdapter extends BaseAdapter {

    /**
     * These values double as view-type indices, so they have to stay within 0 to
     * getViewTypeCount() minus 1.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    private final Context mContext;
    private final SettingConfig mConfig;

    public SettingAdapter(Context context, SettingConfig config) {
        mContext = context;
        mConfig = config;
    }

    @Override
    public int getCount() {
        return mConfig.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mConfig.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Has to equal the number of TYPE_ constants so the ListView keeps separate recycle pools
        // and never hands a title view to an item row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mConfig.isGroupTitle(position) ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Group title rows cannot be tapped or highlighted.
        return !mConfig.isGroupTitle(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (getItemViewType(position) == TYPE_TITLE) {
            // convertView comes from the title pool, so a non-null view already has the title
            // layout.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_setting_title, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.setting_group_title)).setText((String) item);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_setting, parent, false);
        }
        SettingItem settingItem = (SettingItem) item;
        ((TextView) convertView.findViewById(R.id.setting_primary)).setText(settingItem.getPrimaryText());
        // Switch rows show no value text, and a null value from any item also hides the value
        // view.
        String value = settingItem.isSwitch() ? null : settingItem.getValueText();
        TextView valueView = convertView.findViewById(R.id.setting_value);
        valueView.setText(value);
        valueView.setVisibility(value == null ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.setting_red_dot).setVisibility(settingItem.hasUpdate() ? View.VISIBLE : View.GONE);
        CompoundButton switchView = convertView.findViewById(R.id.setting_switch);
        switchView.setVisibility(settingItem.isSwitch() ? View.VISIBLE : View.GONE);
        // The checked state is set even while the switch is hidden, so a recycled row never keeps
        // an earlier item's state.
        switchView.setChecked(settingItem.isChecked());
        convertView.findViewById(R.id.setting_arrow).setVisibility(settingItem.isSwitch() ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
