/*
 * Converts dp to pixels, rounding to nearest: 3dp at density 1.5 gives 4.5, plus 0.5 is 5.0,
 * truncated to 5.
 */
package com.melsatra.elecom.util;

import android.content.Context;

public class DensityKit {

    public static int dip2px(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
