package com.melsatra.elecom.service.setting.setting_items;

import com.melsatra.elecom.event.RefreshSettingsEvent;
import com.melsatra.elecom.ui.setting.SettingFragment;
import com.melsatra.elecom.util.StrKit;

import org.greenrobot.eventbus.EventBus;

/**
 * One row of the settings list (SettingConfig). A row shows its primary text, an optional value
 * text, a switch when isSwitch(), and a red dot when hasUpdate(); a tap runs doAction.
 */
public abstract class SettingItem {

    protected int primaryTextResId;

    public String getPrimaryText() {
        return StrKit.getString(primaryTextResId);
    }

    /** Null means the row shows no value. */
    public String getValueText() {
        return null;
    }

    public boolean hasUpdate() {
        return false;
    }

    public boolean isSwitch() {
        return false;
    }

    public boolean isChecked() {
        return false;
    }

    public abstract void doAction(SettingFragment fragment);

    /** Redraws the settings list; post from the main thread. */
    protected void refresh() {
        EventBus.getDefault().post(new RefreshSettingsEvent());
    }
}
