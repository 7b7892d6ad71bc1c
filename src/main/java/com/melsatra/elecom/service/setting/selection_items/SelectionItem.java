/*
 * Base for a single-choice setting. Subclasses supply the options and how the chosen value is read
 * and stored; this class matches options against the stored value and turns a pick into a store
 * followed by refresh events. Each kind has one shared instance, reached through getInstanceForId
 * and created on first request.
 */
package com.melsatra.elecom.service.setting.selection_items;

import com.melsatra.elecom.event.RefreshSettingsEvent;
import com.melsatra.elecom.event.RefreshSubSettingsEvent;
import com.melsatra.elecom.util.StrKit;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * A single-choice setting shown by SettingSelectionActivity (extra selectionId = one of Ids). The
 * chosen option's value is stored in AppValue by the subclass.
 */
public abstract class SelectionItem {

    /**
     * These values are the selectionId extras passed to the selection screen. An id with no case
     * below falls back to the storage location item.
     */
    public interface Ids {
        int storage_location = 0;
        int image_share_quality = 18;
    }

    /** One choice: the text shown and the value stored. */
    public static class Option {
        public final int textResId;
        public final String value;

        public Option(int textResId, String value) {
            this.textResId = textResId;
            this.value = value;
        }

        public String getText() {
            return StrKit.getString(textResId);
        }
    }

    private static SelectionItem_storage_location sStorageLocation;
    private static SelectionItem_image_share_quality sImageShareQuality;

    /**
     * Creates at most one instance of each kind under the class lock. Any unknown id, for example
     * 5, returns the storage-location item.
     */
    public static synchronized SelectionItem getInstanceForId(int id) {
        switch (id) {
            case Ids.image_share_quality:
                if (sImageShareQuality == null) sImageShareQuality = new SelectionItem_image_share_quality();
                return sImageShareQuality;
            case Ids.storage_location:
            default:
                if (sStorageLocation == null) sStorageLocation = new SelectionItem_storage_location();
                return sStorageLocation;
        }
    }

    protected int titleResId;

    public String getTitle() {
        return StrKit.getString(titleResId);
    }

    public abstract List<Option> getOptions();

    /** The value currently stored. */
    protected abstract String getSelectedValue();

    protected abstract void storeValue(String value);

    /**
     * equals is called on the option value, not on the stored value, so a null stored value
     * selects nothing instead of throwing.
     */
    public boolean isSelected(Option option) {
        return option.value.equals(getSelectedValue());
    }

    public boolean isEnabled(Option option) {
        return true;
    }

    /**
     * Returns null when the stored value matches no option, so the caller must allow for null.
     */
    public String getSelectedText() {
        for (Option option : getOptions()) {
            if (isSelected(option)) return option.getText();
        }
        return null;
    }

    /**
     * The value is stored first, so anything that reacts to the two refresh events already reads
     * the new value. The sub-settings screen and the main settings list are both told to redraw.
     */
    public void onOptionSelected(Option option) {
        storeValue(option.value);
        EventBus.getDefault().post(new RefreshSubSettingsEvent());
        EventBus.getDefault().post(new RefreshSettingsEvent());
    }
}
