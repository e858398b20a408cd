/*
 * Keeps one app-private SharedPreferences file, named sp_utils, in a static field that init sets,
 * and reads or writes strings, ints and booleans in it. Every getter and setter goes through that
 * field, so calling any of them before init throws NullPointerException.
 */
package com.solnorio.android.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences, read and written through static calls. {@link #init(Context)}
 * runs once when the application starts.
 */
public final class SpUtils {
    private static final String NAME = "sp_utils";
    /**
     * Null until init runs. Calling init again simply replaces it.
     */
    private static SharedPreferences preferences;

    private SpUtils() {
    }

    public static void init(Context context) {
        // The application context is used so the static field holds no activity.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // it already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
