package com.melsatra.elecom.model.fb;

import java.io.Serializable;

/**
 * Where a Facebook share goes: shareTo 0 = the user's timeline (with timeLine's audience),
 * 1 = a page.
 */
public class FbShareInfo implements Serializable {
    private int shareTo;
    private Page page;
    private TimeLine timeLine = new TimeLine("0", null);

    public int getShareTo() {
        return shareTo;
    }

    public Page getPage() {
        return page;
    }

    public TimeLine getTimeLine() {
        return timeLine;
    }

    public void setPage(Page page) {
        this.shareTo = 1;
        this.page = page;
    }

    public void setTimeLine(TimeLine timeLine) {
        this.shareTo = 0;
        this.timeLine = timeLine;
    }
}
