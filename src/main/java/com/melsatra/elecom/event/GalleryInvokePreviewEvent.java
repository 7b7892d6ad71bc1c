/*
 * Exposes the work to preview as a public field, so anyone holding the event can reassign it.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.model.local.LocalWork;

public class GalleryInvokePreviewEvent {

    public LocalWork work;

    public GalleryInvokePreviewEvent(LocalWork work) {
        this.work = work;
    }
}
