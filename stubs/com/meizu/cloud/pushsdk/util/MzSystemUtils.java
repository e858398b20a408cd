/*
 * Stand-in for Meizu's push SDK (not served): tells a Meizu device by its brand.
 */
package com.meizu.cloud.pushsdk.util;

import android.os.Build;

public class MzSystemUtils {
    public static boolean isBrandMeizu() {
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
