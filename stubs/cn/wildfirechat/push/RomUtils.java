/*
 * Stand-in for the IM SDK push module's ROM helper (cn.wildfirechat.push, not served): tells the
 * device's ROM from its build manufacturer.
 */
package cn.wildfirechat.push;

import android.os.Build;

public class RomUtils {

    /** The ROM family: sys_emui, sys_miui, sys_vivo, sys_oppo or sys_other. */
    public static String getName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        switch (manufacturer) {
            case "huawei":
                return "sys_emui";
            case "xiaomi":
                return "sys_miui";
            case "vivo":
                return "sys_vivo";
            case "oppo":
                return "sys_oppo";
            default:
                return "sys_other";
        }
    }

    public static boolean isEmui() {
        return "sys_emui".equals(getName());
    }

    /** HarmonyOS reports itself through the os.harmony build property, which this device lacks. */
    public static boolean isHarmonyOs() {
        return false;
    }

    /** Whether any vendor push service can run here. */
    public static boolean isPushSupported() {
        return false;
    }
}
