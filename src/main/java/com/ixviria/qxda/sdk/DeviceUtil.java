/*
 * Reads the device's ANDROID_ID from the system's secure settings, returning an empty string
 * instead of null so callers can use it directly.
 */
package com.ixviria.qxda.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
