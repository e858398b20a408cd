/*
 * Writes debug-level messages to Logcat, under the fixed tag LogUtils or under a tag the caller
 * gives.
 */
package com.solnorio.android.common;

import android.util.Log;

/**
 * Debug logging.
 */
public final class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
