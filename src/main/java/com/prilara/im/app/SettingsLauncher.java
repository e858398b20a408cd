/*
 * Opens the system's details screen for this app, addressed by a package URI built from the
 * context's own package name. NEW_TASK lets it start from any context.
 */
package com.prilara.im.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system's settings of this app.
 */
public final class SettingsLauncher {
    private SettingsLauncher() {
    }

    public static void openAppSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
