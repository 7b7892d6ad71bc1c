/*
 * Carries a ShareEditType in a public field. The constructor sets it, and since the field is not
 * final, any holder can reassign it.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.service.share.ShareEditType;

@SuppressWarnings("unused")
public class SwitchShareEditTypeEvent {

    public ShareEditType shareEditType;

    public SwitchShareEditTypeEvent(ShareEditType shareEditType) {
        this.shareEditType = shareEditType;
    }

}
