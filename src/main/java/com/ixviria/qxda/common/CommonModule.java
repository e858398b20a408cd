/*
 * Holds the application with its package name, version code, version name and debug flag in static
 * fields, which each init call sets together.
 */
package com.ixviria.qxda.common;

import android.app.Application;

/**
 * The app's identity for the shared modules.
 */
public final class CommonModule {
    private static Application application;
    private static String packageName;
    private static int versionCode;
    private static String versionName;
    private static boolean debug;

    private CommonModule() {
    }

    public static void init(Application app, String pkg, int code, String name, boolean isDebug) {
        application = app;
        packageName = pkg;
        versionCode = code;
        versionName = name;
        debug = isDebug;
    }

}
