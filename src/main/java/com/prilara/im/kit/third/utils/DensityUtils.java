/*
 * Converts dp to pixels with the display density; for example, 16 dp at density 2.75 gives
 * round(44.0) = 44.
 */
package com.prilara.im.kit.third.utils;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
