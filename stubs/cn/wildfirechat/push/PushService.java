/*
 * Stand-in for the IM SDK's push module (cn.wildfirechat.push, not served). No vendor push
 * service is reachable here, so none registers.
 */
package cn.wildfirechat.push;

import android.app.Application;
import android.content.Context;

public class PushService {
    private static String applicationId;

    public static void init(Application application, String applicationId) {
        PushService.applicationId = applicationId;
    }

    /** The ROM family the device runs: sys_emui, sys_miui, sys_vivo, sys_oppo or sys_other. */
    public static String getSystemType() {
        return RomUtils.getName();
    }

    /** Xiaomi's push. */
    public static class Xiaomi {
        /** Whether Xiaomi's push service runs on this device: no vendor push service runs here. */
        public static boolean isSupported(Context context) {
            return false;
        }
    }
}
