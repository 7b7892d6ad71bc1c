package com.melsatra.elecom.event;

/**
 * Has no fields; posting the type itself is the whole signal.
 */
public class RefreshGalleryEvent {
}
