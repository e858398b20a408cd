package com.prilara.im.base;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationUtils {
    private NotificationUtils() {
    }

    /** Whether the user lets the app post notifications. */
    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
