package com.melsatra.elecom.ui.display;

/**
 * Stands as a name only: the copy-link share puts this class's name in its intent, and
 * ShareLinkSuccessActivity reads it as the mark of a recommended work's link.
 */
public class WebviewPlayerActivity {
}
