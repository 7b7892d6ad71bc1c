/*
 * Wraps the LocalDirectory given at construction. There is no setter, so the reference cannot be
 * replaced afterwards.
 */
package com.melsatra.elecom.event;

import com.melsatra.elecom.model.local.LocalDirectory;

public class SwitchGalleryDirEvent {

    private LocalDirectory directory;

    public SwitchGalleryDirEvent(LocalDirectory directory) {
        this.directory = directory;
    }

    public LocalDirectory getDirectory() {
        return directory;
    }

}
