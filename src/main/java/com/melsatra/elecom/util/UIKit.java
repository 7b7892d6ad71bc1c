/*
 * Switches a view between VISIBLE and GONE; isVisible counts only VISIBLE, so INVISIBLE reads as
 * hidden.
 */
package com.melsatra.elecom.util;

import android.view.View;

public class UIKit {

    /**
     * Visible or GONE.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
