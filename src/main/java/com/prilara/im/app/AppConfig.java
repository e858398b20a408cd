/*
 * Holds static, process-wide values that the app sets through init and the setters, and that kit
 * code reads back. getHost returns null until init has run. isNightMode reads the stored
 * night_mode directly. It therefore reports dark only when the user picked 1, not when mode 0
 * follows a dark system.
 */
package com.prilara.im.app;

import android.app.Activity;
import android.app.Application;

import com.prilara.im.base.bean.AppConfigInfo;
import com.solnorio.android.common.SpUtils;

/**
 * The kit's view of the app: its host, build and config, and the night mode the theme screen
 * stores (night_mode: 0 system, 1 dark, 2 light).
 */
public final class AppConfig {
    private static Application application;
    private static AppHost host;
    private static boolean officialBuild;
    private static boolean debug;
    private static boolean secureChannel;
    private static String channel;
    private static String systemIdentifier;
    private static AppConfigInfo appConfigInfo;

    private AppConfig() {
    }

    /**
     * Must run before any call to getHost, since AppSettings dereferences the host directly.
     */
    public static void init(Application app, boolean isDebug, String channelName, boolean secure, AppHost appHost) {
        application = app;
        debug = isDebug;
        channel = channelName;
        secureChannel = secure;
        host = appHost;
    }

    public static AppHost getHost() {
        return host;
    }

    public static void setOfficialBuild(boolean official) {
        officialBuild = official;
    }

    public static void setAppConfigInfo(AppConfigInfo info) {
        appConfigInfo = info;
    }

    public static void setSystemIdentifier(String identifier) {
        systemIdentifier = identifier;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static boolean isNightMode() {
        return SpUtils.getInt("night_mode", 0) == 1;
    }

    /** Whether the activity can still show things. */
    public static boolean isActivityValid(Activity activity) {
        // Null counts as invalid, so callers can pass an activity that may be missing.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
