/*
 * Base for one row of the about screen. A subclass supplies a title, a value and an optional tip,
 * and the screen calls doAction with itself when the row is used. Subclasses fix the id in their
 * constructor and may override the getters to compute text on each call instead of reading the
 * fields.
 */
package com.melsatra.elecom.service.setting.about_items;

import com.melsatra.elecom.ui.setting.AboutActivity;

public abstract class AboutItem {
    /**
     * Row ids, set by each subclass constructor, run from 0 to 4.
     */
    public interface Ids {

        int serial = 0;
        int firmware = 1;
        int app_version = 2;
        int purchase = 3;
        int contact = 4;

    }

    protected Integer id;//see {@class Ids}
    protected String primaryText;
    protected String valueText;
    /**
     * Defaults to true, so a row counts as actionable unless a subclass clears it.
     */
    protected boolean hasAction = true;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public boolean isHasAction() {
        return hasAction;
    }

    public void setHasAction(boolean hasAction) {
        this.hasAction = hasAction;
    }

    /**
     * Null means the row has no tip. Subclasses return text here when they have something to flag.
     */
    public String getTip() {
        return null;
    }

    /**
     * Matches isHasAction here, but subclasses can override whether the action is displayed
     * separately from whether it is allowed.
     */
    public boolean showHasAction() {
        return hasAction;
    }

    public abstract void doAction(AboutActivity activity);
}
