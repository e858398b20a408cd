/*
 * Stand-in for OPPO's push SDK (not served): this device has no OPPO push service.
 */
package com.heytap.mcssdk;

import android.content.Context;

public class PushManager {
    public static boolean isSupportPush(Context context) {
        return false;
    }
}
